/*
 * Four result values: ok, cancel, yes and no.
 */
package com.sf.framework.uishell.fx;

public enum FXMsgResult {
	ok, cancel, yes, no;
}
