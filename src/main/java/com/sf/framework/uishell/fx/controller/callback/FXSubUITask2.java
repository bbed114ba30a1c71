/*
 * Follows the same lifecycle as FXSubUITask but is built from a supplier and two consumers instead
 * of a callback subclass. The supplier runs in call. When the task ends, the success or failure
 * consumer receives the outcome and then the sub UI's progress is hidden.
 */
package com.sf.framework.uishell.fx.controller.callback;

import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.util.system.ThrowableSupplier;

import java.util.function.Consumer;

import javafx.concurrent.Task;

public final class FXSubUITask2<T> extends Task<T> {

	private FXClientSubUI subUI;
	private ThrowableSupplier<T> call;
	private Consumer<T> success;
	private Consumer<Throwable> failed;

	/**
	 * 让FXSubUI的任务变得清晰，不需要重写类
	 * 
	 * @param fxClientSubUI
	 * @param call
	 * @param success
	 * @param failed
	 */
	public FXSubUITask2(FXClientSubUI fxClientSubUI, ThrowableSupplier<T> call, Consumer<T> success,
			Consumer<Throwable> failed) {
		this.subUI = fxClientSubUI;
		this.call = call;
		this.success = success;
		this.failed = failed;
		subUI.showProgress();
	}

	@Override
	protected void scheduled() {
	}

	private void finallyRun() {
		subUI.hideProgress();
	}

	@Override
	protected void succeeded() {
		// If get or the success consumer throws, that exception goes to the failure consumer
		// instead.
		try {
			T t = get();
			// Either consumer may be null; a null consumer just skips that outcome, and progress
			// is still hidden.
			if (null != success) {
				success.accept(t);
			}
		} catch (Exception e) {
			if (null != failed) {
				failed.accept(e);
			}
		}
		finallyRun();
	}

	@Override
	protected void failed() {
		Throwable exception = getException();
		if (null != failed) {
			failed.accept(exception);
		}
		finallyRun();
	}

	@Override
	protected T call() throws Exception {
		return call.get();
	}

}
