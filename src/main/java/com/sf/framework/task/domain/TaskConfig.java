/*
 * Carries the settings of one task: its business code, load sizes, thread count, task class name
 * and load interval. The numeric settings are boxed so that null can mean "not given".
 * AbstractDataContainer.changeConfig copies only the non-null values of maxDataCount,
 * everyGroupCount and loadInterval.
 */
package com.sf.framework.task.domain;

public class TaskConfig {
    /**
     * 业务编码
     */
    private String bizCode;
    /**
     * 最大数据加载条数
     */
    private Integer maxDataCount;
    /**
     * 每组数据条数
     */
    private Integer everyGroupCount;
    /**
     * 线程数
     */
    private Integer threadCount;
    /**
     * 加载和处理类
     */
    private String taskClassName;
    /**
     * 定时任务加载时间，单位毫秒
     */
    private Long loadInterval;

    public Long getLoadInterval() {
        return loadInterval;
    }

    public void setLoadInterval(Long loadInterval) {
        this.loadInterval = loadInterval;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * changeConfig uses this as the count passed to loadData on each reload; null keeps the
     * container's current value.
     */
    public Integer getMaxDataCount() {
        return maxDataCount;
    }

    public void setMaxDataCount(Integer maxDataCount) {
        this.maxDataCount = maxDataCount;
    }

    /**
     * This is the group size passed to CollectionUtil.splitList; null keeps the current value.
     */
    public Integer getEveryGroupCount() {
        return everyGroupCount;
    }

    public void setEveryGroupCount(Integer everyGroupCount) {
        this.everyGroupCount = everyGroupCount;
    }

    public String getTaskClassName() {
        return taskClassName;
    }

    public void setTaskClassName(String taskClassName) {
        this.taskClassName = taskClassName;
    }
}
