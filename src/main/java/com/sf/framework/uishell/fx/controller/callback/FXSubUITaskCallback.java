/*
 * Supplies FXSubUITask's work: call produces the result, and whenSuccessed and whenFailed are
 * no-op hooks a subclass may override.
 */
package com.sf.framework.uishell.fx.controller.callback;

import com.sf.framework.uishell.fx.FXClientSubUI;

/**
 * 子界面的Task类，简化异步操作过程<br>
 * 非线程安全，对UI的使用需要使用Platform.runLater
 * 
 * @param <T>
 */
public abstract class FXSubUITaskCallback<T> {

	protected void whenSuccessed(FXClientSubUI subUI, T result) {
	}

	protected void whenFailed(FXClientSubUI subUI, Throwable failed) {
	}

	public abstract T call(FXClientSubUI subUI) throws Exception;

}
