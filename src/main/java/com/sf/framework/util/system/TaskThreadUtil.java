package com.sf.framework.util.system;

import com.sf.framework.task.AbstractTask;

/**
 * 任务线程工具类
 */
public final class TaskThreadUtil {

    private TaskThreadUtil() {
    }

    /**
     * 在新的守护线程（以任务名命名）中运行任务，不阻塞调用线程
     *
     * @param task
     */
    public static void startTask(AbstractTask<?> task) {
        Thread thread = new Thread(task::start);
        if (task.getTaskName() != null) {
            thread.setName(task.getTaskName());
        }
        thread.setDaemon(true);
        thread.start();
    }
}
