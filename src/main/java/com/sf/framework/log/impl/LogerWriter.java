/*
 * Runs on a background thread that, once per configured period, drains the pipeline and appends
 * the text to a log file in the configured directory. The file name is kept in the application
 * cache and moves to a higher serial once the file passes the size limit; a new name closes the
 * old writer and opens the new file. flushOutput and logFileClose share the instance lock, so
 * stopping cannot close the file in the middle of a write.
 */
package com.sf.framework.log.impl;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.system.SystemToolkit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * 
 * 写日志
 * 
 *
 */
public class LogerWriter implements Runnable{

	private static final String SYS_CURRENT_LOGNAME = "system.currLogFileName";
	
	private String logDir;
	
	private boolean runable;
	
	private LogPipeline logPipeline;
	
	private String currLogFilePath;
	
	private Writer out = null;

	/**
	 * Made during construction, so it gets the pipeline the factory has already stored. Errors
	 * logged here are queued and written in a later cycle.
	 */
	Logger logger = LoggerFactory.getLogger(getClass());
	
	public LogerWriter(LogPipeline logPipeline) {
		this.logPipeline = logPipeline;
		runable = true;
		initLogDir();
	}



	/**
	 * 按写入线程周期将管道中的日志写入文件，直到被停止
	 */
	@Override
	public void run() {
		if(LogConfig.getInstence().getTerminal() != LogConfig.FILE){
			return;
		}
		// The pipeline is drained before each sleep, so an entry waits about one timeout period at
		// most.
		while(isRunable()){
			try {
				flushOutput();
				Thread.sleep(LogConfig.getInstence().getTimeout());
			} catch (InterruptedException e) {
				logger.error(e);
			}
		}
	}

	private synchronized void flushOutput(){
		Iterator<String> iter = logPipeline.getLogs();
		if(iter != null && iter.hasNext()){
			try {
				String fullPath = getFullPath();
				// Files open in append mode, so a restart continues the existing file.
				if(out == null){
					currLogFilePath = fullPath;
					out = new BufferedWriter(new FileWriter(currLogFilePath,true));
				}else if(!fullPath.equals(currLogFilePath)){
					if(out != null){
						out.close();
					}
					currLogFilePath = fullPath;
					out = new BufferedWriter(new FileWriter(currLogFilePath,true));
				}
				do {
					out.write(iter.next());
				} while (iter.hasNext());
				out.flush();
			} catch (IOException e) {
				logger.error(e);
			}
		}
	}
	
	private synchronized void logFileClose() {
		if(out != null ){
			// Writes whatever is still queued before closing. The closed stream is dropped, so a
			// later flush opens the file again.
			flushOutput();
			try {
				out.close();
			}catch (IOException e) {
				logger.error(e);
			}
			out = null;
		}
	}
	
	/**
	 * 停止运行此线程
	 */
	public void stopRun() {
		runable = false;
		logFileClose();
	}

	/**
	 * 当此写工具被回收时确认是否整个日志信息都被刷新至日志文件
	 */
	protected void finalize() throws Throwable {
		logFileClose();
		super.finalize();
	}
	
	/**
	 * 是否允许日志写入线程被运行
	 * @return true,false
	 */
	public boolean isRunable() {
		return runable;
	}
	
	private void initLogDir(){
		logDir = LogConfig.getInstence().getLogPath();
		if(logDir != null){
			if(LogConfig.getInstence().isRelative()){
				//得到用户目录
				String dir = System.getProperty("user.dir");
				if(!dir.endsWith(File.separator)){
					dir = dir+File.separator;
				}
				// On Windows, forward slashes in the user directory become backslashes.
				if("\\".equals(File.separator)){
					dir = dir.replace("/", File.separator);
				}
				logDir = dir+logDir;
			}
			logDir = formatDir(logDir);
			File file = new File(logDir);
			if(!file.exists()){
				file.mkdirs();
			}
		}
	}

	/**
	 * Adds the trailing separator the path already uses: "logs/app" becomes "logs/app/". A path
	 * with neither slash nor backslash comes back unchanged.
	 */
	private String formatDir(String path) {
		if(path.indexOf("\\") != -1 && !path.endsWith("\\")){
			path = path+"\\";
		}else if(path.indexOf("/") != -1 && !path.endsWith("/")){
			path = path+"/";
		}
		return path;
	}
	
	private String getFullPath(){
		String filename = SystemToolkit.getAppCacheConfig(SYS_CURRENT_LOGNAME);
		filename = prepareLogFileName(filename);
		return logDir+File.separator+filename;
	}
	
	private String prepareLogFileName(String filename){
		if(filename == null){//首次被调用，直接把就写入到缓存中
			filename = "app_run_100000.log";
			SystemToolkit.putAppCacheConfig(SYS_CURRENT_LOGNAME, filename);
		}
		File file = new File(logDir+File.separator+filename);
		// Rollover with a 1024-byte limit: if app_run_100000.log is 1500 bytes, the serial between
		// the last underscore and ".log" becomes 100001, that name is cached, and the check
		// repeats until the file for the name is absent or within the limit.
		if(file.exists() && file.length() > LogConfig.getInstence().getLogFileSize()){
			int begin = filename.lastIndexOf("_")+1;
			int end   = filename.indexOf(".log",begin);
			long serial = Long.parseLong(filename.substring(begin, end));
			serial ++;
			filename = "app_run_"+serial+".log";
			SystemToolkit.putAppCacheConfig(SYS_CURRENT_LOGNAME, filename);
			filename = prepareLogFileName(filename);
		}
		return filename;
	}

	public String getLogDir() {
		return logDir;
	}

}
