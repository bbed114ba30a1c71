package com.sf.framework.log.impl;

/**
 * 
 * 日志配置
 * 
 *
 */
public class LogConfig {
	
	/**
	 * Eagerly created single instance read by all loggers and the writer.
	 */
	private static LogConfig config = new LogConfig();
	
	private LogConfig(){
		
	}

	public static LogConfig getInstence(){
		return config;
	}
	
	/**
	 * 致命错误
	 */
	public final static int FATAL = 0;
	
	/**
	 * 错误日志
	 */
	public final static int ERROR = 3;
	
	/**
	 * 警告日志
	 */
	public final static int WARN  = 4;
	
	/**
	 * 提示日志
	 */
	public final static int INFO  = 6;
	
	/**
	 * 调试日志
	 */
	public final static int DEBUG = 7;
	
	/**
	 * 控制台
	 */
	public final static int CONSOLE = 0;
	
	/**
	 * 文件
	 */
	public final static int FILE    = 1;
	
	/**
	 * 设置写入线程墙钟周期
	 */
	private long timeout = 1000L;
	
	/**
	 * 设置日志路径
	 */
	private String logPath = "c:/";
	
	/**
	 * 设置日志级别
	 */
	private int logLevel = INFO;
	
	/**
	 * 设置日志文件大小限制，单位：字节.
	 */
	private long logFileSize  = 1024;
	
	/**
	 * 输出地点
	 */
	private int terminal;
	
	/**
	 * 是否设定日志文件的父目录是基于jvm启动的当前目录（user.dir）.
	 */
	private boolean relative;
	
	
	/**
	 * 日志池滚动量
	 */
	private int maxCount;
	

	/**
	 * 设置写入线程墙钟周期
	 * @param timeout 写入线程墙钟周期
	 */
	public void setTimeout(long timeout) {
		// Milliseconds the writer thread sleeps between flushes.
		this.timeout = timeout;
	}

	/**
	 * 得到写入线程墙钟周期
	 * @return 写入线程墙钟周期
	 */
	public long getTimeout() {
		return timeout;
	}

	/**
	 * 设置日志路径
	 * @param logPath 日志路径
	 */
	public void setLogPath(String logPath) {
		// Used as given unless relative is true, in which case it is appended to user.dir.
		this.logPath = logPath;
	}

	/**
	 * 得到日志路径
	 * @return 日志路径
	 */
	public String getLogPath() {
		return logPath;
	}

	/**
	 * 设置日志级别
	 * @param logLevel 日志级别
	 */
	public void setLogLevel(int logLevel) {
		// A message is kept when its level number is <= this value, so smaller is more severe.
		// With INFO (6), DEBUG (7) is dropped and WARN (4) kept.
		this.logLevel = logLevel;
	}

	/**
	 * 得到日志级别
	 * @return 日志级别
	 */
	public int getLogLevel() {
		return logLevel;
	}

	/**
	 * 设置日志文件大小限制，单位：字节.
	 * @param logFileSize 日志文件大小
	 */
	public void setLogFileSize(long logFileSize) {
		// In bytes. LoggerFactory passes the configured kilobytes times 1024.
		this.logFileSize = logFileSize;
	}

	/**
	 * 得到日志文件大小限制.单位：字节.
	 * @return 日志文件大小
	 */
	public long getLogFileSize() {
		return logFileSize;
	}

	/**
	 * 输出地点
	 * @return CONSOLE 控制台，FILE 文件
	 */
	public int getTerminal() {
		return terminal;
	}

	/**
	 * 设置输出地点
	 * @param terminal CONSOLE 控制台，FILE 文件
	 */
	public void setTerminal(int terminal) {
		// Defaults to 0, which equals CONSOLE; only FILE (1) starts the writer thread. Each logger
		// reads this once at construction.
		this.terminal = terminal;
	}

	/**
	 * 是否设定日志文件的父目录是基于jvm启动的当前目录（user.dir）.
	 * @return true,false
	 */
	public boolean isRelative() {
		return relative;
	}

	/**
	 * 设定日志文件的父目录是基于jvm启动的当前目录（user.dir）.
	 * @param relative true,false
	 */
	public void setRelative(boolean relative) {
		this.relative = relative;
	}

	/**
	 * 得到日志池滚动量
	 * @return 日志池滚动量
	 */
	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * 设置日志池滚动量
	 * @param maxCount 日志池滚动量
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	
}
