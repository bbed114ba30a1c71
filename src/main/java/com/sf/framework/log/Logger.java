package com.sf.framework.log;

/**
 * 
 * 日志
 * 
 *
 */
public interface Logger {

	
	/**
	 * 调试日志
	 * @param throwable 异常
	 * @param message 调试日志
	 */
	public void debug(Throwable throwable,String message);

	/**
	 * 调试日志
	 * @param throwable 异常
	 */
	public void debug(Throwable throwable);

	/**
	 * 调试日志
	 * @param message 调试日志
	 */
	public void debug(String message);



	/**
	 * 系统信息日志
	 * @param throwable 异常
	 * @param message 系统信息日志
	 */
	public void info(Throwable throwable,String message);

	/**
	 * 系统信息日志
	 * @param throwable 异常
	 */
	public void info(Throwable throwable);

	/**
	 * 系统信息日志
	 * @param message 系统信息日志
	 */
	public void info(String message);



	/**
	 * 系统警告日志
	 * @param throwable 异常
	 * @param message 系统警告日志
	 */
	public void warn(Throwable throwable,String message);

	/**
	 * 系统警告日志
	 * @param throwable 异常
	 */
	public void warn(Throwable throwable);

	/**
	 * 系统警告日志
	 * @param message 系统警告日志
	 */
	public void warn(String message);



	/**
	 * 系统错误日志
	 * @param throwable 异常
	 * @param message 系统错误日志
	 */
	public void error(Throwable throwable,String message);

	/**
	 * 系统错误日志
	 * @param throwable 异常
	 */
	public void error(Throwable throwable);

	/**
	 * 系统错误日志
	 * @param message 系统错误日志
	 */
	public void error(String message);
	
}
