package com.sf.framework.core.task;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <p> 任务管理器 </p>
 */
public class TaskManager {
	
	private static final TaskManager _instance = new TaskManager();
	
	private Map<String, AbstractTimerTask> taskMap = new HashMap<>();
	
	private TaskManager() {
		
	}
	
	/**
	 * @return the single instance
	 */
	public static TaskManager getInstance() {
		return _instance;
	}
	
	/**
	 * 注册任务，进行管理
	 * @param taskName 任务名称
	 * @param task 任务
	 */
	public void registerTask(String taskName, AbstractTimerTask task) {
		this.taskMap.put(taskName, task);
	}
	
	/**
	 * 获取任务实例
	 * @param taskName 任务名称
	 * @return 任务实例
	 */
	public AbstractTimerTask getTaskHandle(String taskName) {
		return this.taskMap.get(taskName);
	}
	
	/**
	 * 注销所有任务
	 */
	public void destoryAllTask() {
		Set<Entry<String, AbstractTimerTask>> entrySet = taskMap.entrySet();
		for(Entry<String, AbstractTimerTask> entry : entrySet) {
			AbstractTimerTask value = entry.getValue();
			value.destory();
		}
	}
}
