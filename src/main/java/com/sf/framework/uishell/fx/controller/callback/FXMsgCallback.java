/*
 * Receives the window and the chosen FXMsgResult once a selection is made.
 */
package com.sf.framework.uishell.fx.controller.callback;

import com.sf.framework.uishell.fx.FXMsgResult;

import javafx.stage.Window;

public interface FXMsgCallback {
	void selected(Window window, FXMsgResult result);
}
