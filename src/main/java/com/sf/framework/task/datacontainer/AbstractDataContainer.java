/*
 * Hands out batches of records to worker threads from a shared queue, and refills the queue from
 * the subclass's loadData when it runs dry. getData takes a queued batch without locking. Only
 * when the queue is empty does it enter the synchronized reloadData, which loads up to
 * maxDataCount records, splits them with CollectionUtil.splitList, returns the first group and
 * queues the rest. changeConfig may change the three volatile settings from another thread, and
 * the new values apply from the next reload.
 */
package com.sf.framework.task.datacontainer;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.task.domain.BaseEntityClient;
import com.sf.framework.task.domain.TaskConfig;
import com.sf.framework.util.lang.CollectionUtil;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractDataContainer<T extends BaseEntityClient> {
    private static Logger logger = LoggerFactory.getLogger(AbstractDataContainer.class);
    // 默认最大加载数量，可以外部修改
    private volatile int maxDataCount = 1000;
    // 拆分数据时的一组数量，可以外部修改
    private volatile int everyGroupCount = 100;
    // 定时任务等待时间
    private volatile long loadInterval = 6000L;
    // 待处理的数据列表
    private Queue<List<T>> data = new LinkedBlockingQueue<>();

    public List<T> getData() {
        // The queue is a LinkedBlockingQueue, so this poll needs no lock. getData never returns
        // null: on an empty queue the caller blocks inside reloadData until data arrives.
        List<T> result = data.poll();
        if (result == null) {
            result = reloadData();
        }
        return result;
    }

    private synchronized List<T> reloadData() {
        logger.info("reloadData begin. " + Thread.currentThread().getName());
        // Polls again under the lock because a thread that waited here may find groups queued by
        // the thread that reloaded before it; without this recheck it would load a second time.
        List<T> result = data.poll();
        // 如果还是等于空，说明真的已经没数据了
        if (result == null) {
            List<T> loaded = null;
            // Repeats until loadData yields a non-empty list. An exception is logged and treated
            // like an empty result, and each empty round waits loadInterval milliseconds before
            // trying again.
            do {
                try{
                    loaded = loadData(maxDataCount);
                }catch (Exception e){
                    logger.error(e,"");
                }
                if (loaded == null || loaded.isEmpty()) {
                    logger.debug("there is no data. " + Thread.currentThread().getName());
                    sleep(loadInterval);
                }
            } while (loaded == null || loaded.isEmpty());
            logger.info("load count:"+loaded.size() +". "+ Thread.currentThread().getName());
            List<List<T>> groups = CollectionUtil.splitList(loaded, everyGroupCount);
            // 取第一组
            result = groups.get(0);
            // 其他组放进容器
            if (groups.size() > 1) {
                // Later getData calls take these remaining groups, one per call, before another
                // load is needed.
                data.addAll(groups.subList(1, groups.size()));
            }
        }
        logger.info("reloadData end. " + Thread.currentThread().getName());
        return result;
    }

    /**
     * 处理异常后，重新将数据放进容器，进行下次重试
     *
     * @param dataList
     */
    public abstract void resetData(List<T> dataList);

    /**
     * 加载待处理的数据
     *
     * @param num
     * @return
     */
    public abstract List<T> loadData(int num);


    private void sleep(long interval) {
        // An interrupt only ends the wait early and is logged, and the load loop then keeps going.
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            logger.error(e,"sleep exception." + Thread.currentThread().getName());
        }
    }

    /**
     * 更改配置，此方法仅用于更新配置，不能新增配置项
     *
     * @param config
     */
    public void changeConfig(TaskConfig config) {
        Integer maxDataCount = config.getMaxDataCount();
        Integer everyGroupCount = config.getEveryGroupCount();
        Long loadInterval = config.getLoadInterval();
        // A null setting in the config leaves the current value unchanged, so a partial TaskConfig
        // updates only what it carries.
        if (maxDataCount != null)
            this.maxDataCount = maxDataCount;
        if (everyGroupCount != null)
            this.everyGroupCount = everyGroupCount;
        if (loadInterval != null)
            this.loadInterval = loadInterval;
    }
}
