/*
 * Answers yes or no for a given FXMsgResult through choose.
 */
package com.sf.framework.uishell.fx.controller.callback;

import com.sf.framework.uishell.fx.FXMsgResult;

public interface FXSubUIConfirmCallback {
	boolean choose(FXMsgResult result);
}
