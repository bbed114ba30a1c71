/*
 * Queue of formatted log text that logging threads append to and the writer thread drains.
 */
package com.sf.framework.log.impl;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 日志管道
 * 
 *
 */
public class LogPipeline {
	
	private Integer lock = new Integer(0);
	
	private List<String> logBuffer = new LinkedList<String>();

	/**
	 * 添加缓存日志
	 * @param logInfo 添加缓存日志
	 */
	public void appendLog(String logInfo) {
		synchronized (lock) {
			logBuffer.add(logInfo);
		}
	}
	
	/**
	 * 得到日志
	 * @return 日志
	 */
	public Iterator<String> getLogs(){
		Iterator<String> logs = null;
		synchronized (lock) {
			if(!logBuffer.isEmpty()){
				logs = logBuffer.iterator();
				// The whole list goes to the caller and is replaced with a new one, so no other
				// thread adds to what the iterator walks. A null result means nothing was queued.
				logBuffer = new LinkedList<String>();
			}
		}
		return logs;
	}
	
}
