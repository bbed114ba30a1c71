/*
 * Contract for claiming batches of stored task entities and recording their processing results
 * afterwards.
 */
package com.sf.framework.task.cachemanager;

import com.sf.framework.task.domain.BaseEntityClient;

import java.util.List;

public interface ITaskCacheManager<T extends BaseEntityClient> {

    public List<T> loadData(int count);

    //处理结果重置
    public void resetData(List<T> data);
}
