package com.sf.framework.facade;

/**
 * Window abstraction whose only operation is toggling visibility.
 */
public interface IWindowFacde {
	
	/**
	 * 窗口属性设置.
	 * 
	 * @param visible 是否可见 true|false
	 */
	public void setVisible(boolean visible);
	
}
