/*
 * Base loop for worker tasks. start registers the instance in a shared queue, then repeatedly
 * takes a batch from the data container, passes it to dealWith and resets any non-null batch
 * through the cache manager, until stop clears the running flag. Copies made by getObject are
 * shallow, so the copies of one prototype share its taskQueue, container and cache manager. The
 * queue therefore lists the running copies, and its size is their count. The cache manager is
 * obtained during construction by calling the subclass's getCacheManager.
 */
package com.sf.framework.task;

import com.sf.framework.exception.OfflineException;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.cachemanager.ITaskCacheManager;
import com.sf.framework.task.datacontainer.AbstractDataContainer;
import com.sf.framework.task.domain.BaseEntityClient;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractTask<T extends BaseEntityClient> implements Cloneable {

    protected static Logger logger = LoggerFactory.getLogger(AbstractTask.class);

    /**
     * Used only in the start and stop log messages.
     */
    private String taskName;

    /**
     * Volatile so that a stop() from the scheduler thread is seen by the looping thread, which
     * checks the flag only between batches.
     */
    private volatile boolean running = true;

    @SuppressWarnings("unchecked")
    private ConcurrentLinkedQueue<AbstractTask<?>> taskQueue = new ConcurrentLinkedQueue<AbstractTask<?>>();
    
    /**
     * Set by a virtual call while the object is being built, before subclass fields are
     * initialized.
     */
    protected ITaskCacheManager<T> taskCacheManager = this.getCacheManager();

    protected abstract ITaskCacheManager<T> getCacheManager();

    private AbstractDataContainer<T> container = new DataContainer();

    protected AbstractDataContainer<T> getDataContainer() {
        return container;
    }

    /**
     * An inner class bound to the instance that created it, so every clone's shared container
     * reads and resets through the original instance's taskCacheManager.
     */
    private class DataContainer extends AbstractDataContainer<T> {
        @Override
        public void resetData(List<T> data) {
            // 重置状态
            taskCacheManager.resetData(data);
        }

        @Override
        public List<T> loadData(int count) {
            return taskCacheManager.loadData(count);
        }
    }
    public void start() {
         // 开启任务，并加入任务队列
         logger.info("start a task：" + taskName);
         taskQueue.add(this);
            while (running) {
                List<T> data = null;
                try {
                    // 从数据容器中取数据
                    data = getDataContainer().getData();
                    // 处理数据
                    dealWith(data);
                } catch (Exception e) {
                    logger.error(e, this.getClass().getName() + "run exception");
                } finally {
                    // The reset runs in finally, so a claimed batch is still released when
                    // dealWith throws.
                    if (data != null) {
                        // 重置数据，失败时最多重试3次，每次间隔15秒
                        resetData(data);
                    }
                }
            }
            logger.info("stop a task：" + taskName);
    }

    protected void resetData(List<T> data) {
        int attempt = 0;
        // Up to three attempts, with a 15-second sleep after each failure, including the third. A
        // batch that fails all three attempts holds the thread about 45 seconds and stays claimed
        // until loadByCount picks it up again.
        while (++attempt <= 3) {
            // 重置状态
            try {
                getDataContainer().resetData(data);
                break;
            } catch (Exception e) {
                // 重置失败情况下sleep 15秒
                logger.error(e, "reset status error");
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e1) {
                    logger.error(e1,"");
                }
            }
        }
    }

    public void stop() {
        if (running) {
            running = false;
        }
        // The copy leaves the shared queue at once, even while its loop is still finishing the
        // current batch. Running counts therefore drop before the thread actually ends.
        taskQueue.remove(this);
    }

    public abstract void dealWith(List<T> data) throws OfflineException;

    /**
     * Each call returns a new shallow copy sharing taskQueue, container and taskCacheManager with
     * this instance. The copy starts running even when this instance was stopped.
     */
    @SuppressWarnings("unchecked")
    public AbstractTask<T> getObject() throws Exception {
        AbstractTask<T> task = (AbstractTask<T>) clone();
        task.running = true;
        return task;
    }

    public Class<?> getObjectType() {
        return getClass();
    }

    public final boolean isSingleton() {
        return false;
    }

    /**
     * Final, so subclasses cannot change the shallow copying that getObject relies on.
     */
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public ConcurrentLinkedQueue<AbstractTask<?>> getTaskQueue() {
        return taskQueue;
    }
}
