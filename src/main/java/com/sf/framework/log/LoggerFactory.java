/*
 * Keeps one factory for the whole process: it reads the log.* settings into LogConfig and, when
 * output goes to a file, starts the background writer with its shared pipeline. init must run
 * before handing out loggers that should write to file, because each logger captures the pipeline
 * and output target when it is created. writerThreadDestory stops the writer and flushes what is
 * still queued.
 */
package com.sf.framework.log;

import com.sf.framework.log.impl.LogConfig;
import com.sf.framework.log.impl.LogPipeline;
import com.sf.framework.log.impl.LogerEncapsule;
import com.sf.framework.log.impl.LogerWriter;
import com.sf.framework.util.system.SystemToolkit;

/**
 * 
 * 日志工厂
 * 
 *
 */
public class LoggerFactory {
	
	private static LoggerFactory _loggerFactory;
	
	private LogPipeline logPipeline;
	
	private LogerWriter loggerWriter;
	
	/**
	 * 得到实例
	 * @return 日志工厂
	 */
	public static LoggerFactory getInstance(){
		if(_loggerFactory == null){
			_loggerFactory = new LoggerFactory();
		}
		return _loggerFactory;
	}
	
	/**
	 * 得到日志管道.
	 * @return 日志管道
	 */
	public LogPipeline getLogPipeline() {
		return logPipeline;
	}

	
	
	
	/**
	 * 日志写入工具
	 * @return 日志写入工具
	 */
	public LogerWriter getLoggerWriter() {
		return loggerWriter;
	}



	/**
	 * 初始化工厂
	 */
	public void init(){
		// Each setting is applied only when it is present and not blank, so a missing key keeps
		// the LogConfig default; a value that is not a number makes the parse throw and ends init.
		String logCfgItem = SystemToolkit.getSysConfig("log.terminal");
		if(logCfgItem != null && logCfgItem.trim().length() > 0){
			LogConfig.getInstence().setTerminal(Integer.parseInt(logCfgItem.trim()));
		}
		
		logCfgItem = SystemToolkit.getSysConfig("log.level");
		if(logCfgItem != null && logCfgItem.trim().length() > 0){
			LogConfig.getInstence().setLogLevel(Integer.parseInt(logCfgItem.trim()));
		}
		
		logCfgItem = SystemToolkit.getSysConfig("log.relative");
		if(logCfgItem != null && logCfgItem.trim().length() > 0){
			// Any value other than "true", in any letter case, gives false.
			LogConfig.getInstence().setRelative(Boolean.valueOf(logCfgItem.trim()).booleanValue());
		}
		
		logCfgItem = SystemToolkit.getSysConfig("log.filepath");
		if(logCfgItem != null && logCfgItem.trim().length() > 0){
			LogConfig.getInstence().setLogPath(logCfgItem.trim());
		}
		
		logCfgItem = SystemToolkit.getSysConfig("log.filesize");
		if(logCfgItem != null && logCfgItem.trim().length() > 0){
			// Set in kilobytes and stored in bytes, so a value of 512 becomes 524288.
			LogConfig.getInstence().setLogFileSize(Long.parseLong(logCfgItem.trim())*1024);
		}
		
		logCfgItem = SystemToolkit.getSysConfig("log.timeout");
		if(logCfgItem != null && logCfgItem.trim().length() > 0){
			LogConfig.getInstence().setTimeout(Long.parseLong(logCfgItem.trim()));
		}
		
		logCfgItem = SystemToolkit.getSysConfig("log.maxcount");
		if(logCfgItem != null && logCfgItem.trim().length() > 0){
			LogConfig.getInstence().setMaxCount(Integer.parseInt(logCfgItem.trim()));
		}
		if(LogConfig.getInstence().getTerminal() == LogConfig.FILE){
			writerThreadRun();
		}
	}
	
	/**
	 * The pipeline is stored before the writer is built, so the writer's own logger, made during
	 * its construction, already gets this pipeline. The thread is a daemon and does not keep the
	 * JVM running.
	 */
	private void writerThreadRun() {
		logPipeline = new LogPipeline();
		loggerWriter = new LogerWriter(logPipeline);
		Thread logThread = new Thread(loggerWriter);
		logThread.setDaemon(true);
		logThread.start();
	}

	
	
	
	/**
	 * 关闭日志写入线程
	 */
	public void writerThreadDestory() {
		if(LogConfig.getInstence().getTerminal() == LogConfig.FILE){
			if(loggerWriter != null){
				loggerWriter.stopRun();
			}
		}
	}

	/**
	 * 得到日志对象
	 * @param cls 被使用日志的类
	 * @return log 日志
	 */
	public static Logger getLogger(Class cls) {
		// Returns a new wrapper on every call. Before init, or when output is not FILE, the
		// pipeline it gets is null.
		return new LogerEncapsule(cls.getName(), LoggerFactory.getInstance().getLogPipeline());
	}
}
