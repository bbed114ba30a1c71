/*
 * Implements Logger by turning each call into one text entry. A level filter runs first; then the
 * entry is built from the level name, a bracketed timestamp, the class name and the message,
 * followed by any exception with its stack trace. Every debug, info, warn and error overload
 * passes to one private method with its LogConfig level number. The entry goes to standard output
 * or into the shared pipeline, depending on the output target captured when the logger was
 * created.
 */
package com.sf.framework.log.impl;

import com.sf.framework.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 日志封装类
 * 
 *
 */
public class LogerEncapsule implements Logger {

	private final static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
	
	private String className;
	
	/**
	 * Read once in the constructor, so later changes to the LogConfig target do not affect loggers
	 * that already exist.
	 */
	private int terminal;
	
	private LogPipeline logPipeline;

	public LogerEncapsule(String className,LogPipeline logPipeline) {
		this.className = className;
		this.logPipeline = logPipeline;
		terminal = LogConfig.getInstence().getTerminal();
	}

	private void appendLogInfo(int level,String levelName,Throwable throwable,String message){
		// Lower numbers are more severe, so an entry passes when its level is at or below the
		// configured one. With the default INFO (6), WARN (4) is kept and DEBUG (7) is dropped.
		// The configured level is read again on every call.
		if(level <= LogConfig.getInstence().getLogLevel()){
			StringBuilder builder = new StringBuilder();
			builder.append(levelName).append(" [");
			// The shared format is not thread-safe, so threads take turns with it.
			synchronized (df) {
				builder.append(df.format(new Date())).append("] ");
			}
			builder.append(className).append(": ");
			// When there is a message, it gets its own line and the trace follows it. Without one,
			// the trace starts right after the class name.
			if(message != null){
				builder.append(message).append("\n");
				printThrowToBuffer(throwable,builder);
			}else {
				printThrowToBuffer(throwable,builder);
			}
			if(terminal == LogConfig.CONSOLE){
				System.out.print(builder.toString());
			}else if(terminal == LogConfig.FILE){
				// In file mode with no pipeline, as for loggers created before the writer started,
				// the entry is dropped.
				if(logPipeline != null){
					logPipeline.appendLog(builder.toString());
				}
			}
		}
	}
	

	/**
	 * Adds the exception's toString on one line, then one tab-indented "at" line for each stack
	 * frame, and nothing for a null throwable. Causes are not expanded.
	 */
	private void printThrowToBuffer(Throwable throwable,StringBuilder buffer) {
		if(throwable != null){
			buffer.append(throwable.toString()).append("\n");
			StackTraceElement[]trace = throwable.getStackTrace();
	        for (int i=0; i < trace.length; i++)
	        	buffer.append("\tat ").append(trace[i]).append("\n");
		}
	}



	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#debug(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void debug(Throwable throwable, String message) {
		appendLogInfo(LogConfig.DEBUG,"DEBUG",throwable,message);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#debug(java.lang.Throwable)
	 */
	@Override
	public void debug(Throwable throwable) {
		appendLogInfo(LogConfig.DEBUG,"DEBUG",throwable,null);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#debug(java.lang.String)
	 */
	@Override
	public void debug(String message) {
		appendLogInfo(LogConfig.DEBUG,"DEBUG",null,message);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#error(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void error(Throwable throwable, String message) {
		appendLogInfo(LogConfig.ERROR,"ERROR",throwable,message);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#error(java.lang.Throwable)
	 */
	@Override
	public void error(Throwable throwable) {
		appendLogInfo(LogConfig.ERROR,"ERROR",throwable,null);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#error(java.lang.String)
	 */
	@Override
	public void error(String message) {
		appendLogInfo(LogConfig.ERROR,"ERROR",null,message);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#info(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void info(Throwable throwable, String message) {
		appendLogInfo(LogConfig.INFO,"INFO",throwable,message);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#info(java.lang.Throwable)
	 */
	@Override
	public void info(Throwable throwable) {
		appendLogInfo(LogConfig.INFO,"INFO",throwable,null);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#info(java.lang.String)
	 */
	@Override
	public void info(String message) {
		appendLogInfo(LogConfig.INFO,"INFO",null,message);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#warn(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void warn(Throwable throwable, String message) {
		appendLogInfo(LogConfig.WARN,"WARN",throwable,message);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#warn(java.lang.Throwable)
	 */
	@Override
	public void warn(Throwable throwable) {
		appendLogInfo(LogConfig.WARN,"WARN",throwable,null);
	}

	/**
	 * (non-Javadoc)
	 * @see com.sf.framework.log.Logger#warn(java.lang.String)
	 */
	@Override
	public void warn(String message) {
		appendLogInfo(LogConfig.WARN,"WARN",null,message);
	}

}
