package com.sf.framework.facade;

/**
 * Window facade that adds dialog display and an auto-login check.
 */
public interface IDialogFacde extends IWindowFacde {

	/**
	 * 显示对话框方法
	 */
	public void showDialog();
	
	/**
	 * 启动自动登录方法
	 * @return 启动是否成功
	 */
	public boolean isAutoLogin();
	
}
