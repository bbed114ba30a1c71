/*
 * Runs the work of an FXSubUITaskCallback as a JavaFX Task while the sub UI shows its progress.
 * The constructor turns progress on and call delegates to the callback. When the task ends,
 * succeeded or failed passes the outcome to whenSuccessed or whenFailed and then hides progress.
 */
package com.sf.framework.uishell.fx.controller.callback;

import com.sf.framework.uishell.fx.FXClientSubUI;

import javafx.concurrent.Task;

public final class FXSubUITask<T> extends Task<T> {

	private FXSubUITaskCallback<T> callback;
	private FXClientSubUI subUI;

	public FXSubUITask(FXClientSubUI fxClientSubUI, FXSubUITaskCallback<T> callback) {
		this.subUI = fxClientSubUI;
		this.callback = callback;
		// Progress is shown as soon as the task is built, before it is scheduled or started.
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
		// An exception from get or from whenSuccessed itself is handed to whenFailed, and progress
		// is hidden either way.
		try {
			T t = get();
			callback.whenSuccessed(subUI, t);
		} catch (Exception e) {
			callback.whenFailed(subUI, e);
		}
		finallyRun();
	}

	@Override
	protected void failed() {
		Throwable exception = getException();
		callback.whenFailed(subUI, exception);
		finallyRun();
	}

	@Override
	protected T call() throws Exception {
		return callback.call(subUI);
	}

}
