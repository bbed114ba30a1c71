/*
 * Covers the window of a given node or FXClientStage with a gray layer and a progress indicator
 * while a supplier runs. It then passes the result or the error to optional consumers. Unlike the
 * sub-UI tasks, it removes the cover before the consumers run.
 */
package com.sf.framework.uishell.fx.controller.callback;

import com.sf.framework.uishell.fx.extend.FXClientStage;
import com.sf.framework.util.system.ThrowableSupplier;
import com.sf.framework.util.ui.FXUtil;

import java.util.function.Consumer;

import javafx.concurrent.Task;
import javafx.scene.Node;
import javafx.stage.Window;

/**
 * 在所属窗口上显示遮盖和进度的任务
 *
 * @param <T>
 */
public class FXWindowTask<T> extends Task<T>  {

	private Object obj;
	private ThrowableSupplier<T> call;
	private Consumer<T> success;
	private Consumer<Throwable> failed;

	/**
	 *
	 * @param obj Node或 Stage
	 * @param call
	 * @param success
	 * @param failed
	 */
	public FXWindowTask(Object obj, ThrowableSupplier<T> call, Consumer<T> success, Consumer<Throwable> failed) {
		this.obj = obj;
		this.call = call;
		this.success = success;
		this.failed = failed;
		show();
	}

	/**
	 * Does nothing when the target resolves to no FXClientStage, so the task still runs without
	 * any cover.
	 */
	void show(){
		FXClientStage fs = getFXClientStage(obj);
		if (null != fs) {
			fs.showGrayLayer();
			fs.showProgress();
		}
	}

	void hide(){
		// The target is resolved again at hide time rather than being kept from show.
		FXClientStage fs = getFXClientStage(obj);
		if (null != fs) {
			fs.hideGrayLayer();
			fs.hideProgress();
		}
	}

	/**
	 * A Node is resolved to its window, and the recursive call accepts that window only if it is
	 * an FXClientStage. Any other object, including null, yields null.
	 */
	private FXClientStage getFXClientStage(Object o) {
		FXClientStage fs = null;
		if (o instanceof FXClientStage) {
			fs = (FXClientStage) o;
		}else if (o instanceof Node) {
			Window window = FXUtil.getWindow((Node) o);
			if (null!=window) {
				fs  =getFXClientStage(window);
			}
		}
		return fs;
	}

	@Override
	protected void scheduled() {
	}

	private void finallyRun() {
		hide();
	}

	@Override
	protected void succeeded() {
		finallyRun();
		// An exception from get or from the success consumer is handed to the failure consumer, if
		// one is given.
		try {
			T t = get();
			if (null != success) {
				success.accept(t);
			}
		} catch (Exception e) {
			if (null != failed) {
				failed.accept(e);
			}
		}
	}

	@Override
	protected void failed() {
		finallyRun();
		Throwable exception = getException();
		if (null != failed) {
			failed.accept(exception);
		}
	}

	@Override
	protected T call() throws Exception {
		return call.get();
	}

}
