/*
 * Declares an empty class with no fields or methods.
 */
package com.sf.framework.uishell.fx;

public class FXClientMsgBox {

}
