/*
 * Called with the inner window before it hides; the modal window treats false as a veto.
 */
package com.sf.framework.uishell.fx.extend;

public interface InnerWindowCallback {
	boolean beforeHide(FXClientInnerWindow window);
}
