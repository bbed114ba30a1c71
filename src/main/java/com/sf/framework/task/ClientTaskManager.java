/*
 * Keeps the number of running copies of each configured task in line with the task configuration,
 * rechecked after a fixed delay. Each check reads the configuration map and, for each entry,
 * starts or stops copies until the count in the task's shared queue matches the configured thread
 * count. It then pushes the configuration into that task's data container. Finally it stops every
 * copy of any key that has left the configuration. taskSet remembers the keys seen so far, and it
 * is touched only from the synchronized check, which runs on the scheduler's single thread.
 */
package com.sf.framework.task;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.domain.TaskConfig;
import com.sf.framework.task.factory.TaskBeanFactory;
import com.sf.framework.util.system.TaskConfigUtil;
import com.sf.framework.util.system.TaskThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClientTaskManager {

    private static Logger logger = LoggerFactory.getLogger(ClientTaskManager.class);

    /**
     * Every configuration key seen so far, used to detect keys that later disappear.
     */
    private Set<String> taskSet = new HashSet<String>();

    /**
     * Milliseconds. It is read only when doScheduler runs, so setConfigCheckDelay must be called
     * before that.
     */
    private int configCheckDelay = 10 * 60 * 1000; // 任务配置检查间隔 默认是10分钟

    public void doScheduler() throws Exception {
        Scheduler.getInstance().scheduleWithFixedDelay(configChecker, configCheckDelay);
    }

    public void setConfigCheckDelay(int configCheckDelay) {
        this.configCheckDelay = configCheckDelay;
    }

    private Runnable configChecker = new Runnable() {
        @Override
        public synchronized void run() {
            try {
                execute();
            } catch (Exception e) {
                logger.error(e, "===========TaskManager sch err:");
            }
        }

        private void execute() {
            Map<String, TaskConfig> confMap = TaskConfigUtil.getConfigMap();
            // With a missing or empty map nothing is started or stopped, so running tasks keep
            // going.
            if (confMap == null || confMap.size() == 0) {
                return;
            }
            // Adding the current keys first means removeTask only stops keys that are absent from
            // this map.
            checkTaskConfig(confMap);
            removeTask(confMap);
        }
    };

    @SuppressWarnings("unchecked")
    private void removeTask(Map<String, TaskConfig> confMap) {

        List<String> toRemove = new ArrayList<String>();

        // Keys are collected first and removed afterwards, because removing from taskSet while
        // iterating over it would throw ConcurrentModificationException.
        for (String key : taskSet) {
            if (!confMap.containsKey(key)) {
                toRemove.add(key);
            }
        }

        for (String key : toRemove) {
            taskSet.remove(key);
            // 获取任务实体
            AbstractTask<?> originTask = TaskBeanFactory.getOrignBean(key);
            if (originTask != null) {
                ConcurrentLinkedQueue<AbstractTask<?>> taskQueue = originTask.getTaskQueue();
                if (taskQueue != null && taskQueue.size() > 0) {
                    // This loop ends only because each stop() removes that copy from the shared
                    // queue, so peek moves on to the next copy.
                    while (!taskQueue.isEmpty()) {
                        // 停止掉任务
                        taskQueue.peek().stop();
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void checkTaskConfig(Map<String, TaskConfig> confMap) {
        for (Map.Entry<String, TaskConfig> e : confMap.entrySet()) {

            String key = e.getKey();
            TaskConfig config = e.getValue();
            // 保存此类类型的任务
            taskSet.add(key);

            // 获取配置的任务线程数量
            int maxThreadCount = config.getThreadCount();

            AbstractTask<?> originTask = TaskBeanFactory.getOrignBean(config.getTaskClassName());

            // With no prototype, an empty queue stands for zero running copies, so all configured
            // copies are started.
            Queue<AbstractTask<?>> taskQueue = new ConcurrentLinkedQueue<AbstractTask<?>>();
            if (originTask != null) {
                // 获取当前跑的此类型任务
                taskQueue = originTask.getTaskQueue();
            }

            // 配置的最大任务数 大于 当前已有的任务数 则需要启动新的任务
            if (maxThreadCount > taskQueue.size()) {
                // Example: threadCount 3 with 1 running gives toStart 2, and the pre-decrement
                // loop runs twice, once with 1 and once with 0.
                int toStart = maxThreadCount - taskQueue.size();
                while (--toStart >= 0) {
                    // 获取新创建的Task
                    AbstractTask<?> task = TaskBeanFactory.getBean(config.getTaskClassName());
                    if (task == null) {
                        // Starting stops for this check when no bean is available. The next check
                        // tries again.
                        break;
                    }
                    // 启动任务
                    TaskThreadUtil.startTask(task);
                }
                // 配置的任务数小于当前任务数 则需要停止多余的任务
            } else if (maxThreadCount < taskQueue.size()) {
                // Example: threadCount 1 with 3 running gives toStop 2, so the head copy is
                // stopped twice, each stop removing that copy from the queue.
                int toStop = taskQueue.size() - maxThreadCount;
                while (--toStop >= 0) {
                    if (!taskQueue.isEmpty()) {
                        taskQueue.peek().stop();
                    }
                }
            }
            // 设置配置信息
            originTask = TaskBeanFactory.getOrignBean(config.getTaskClassName());
            if (originTask != null) {
                originTask.getDataContainer().changeConfig(config);
            }
        }
    }

}
