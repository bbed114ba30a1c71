/*
 * Holds one page of a paged query: the rows in data, plus six int counters that place the page
 * within the whole result. Nothing here computes the counters or checks them against each other or
 * against the size of data, so whoever fills the object sets each one. A new instance has an empty
 * data list and every counter at 0, so a pageIndex of 0 marks a response that was never filled.
 */
package com.sf.common.domain.page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged query, read as JSON. pageIndex counts from 1, as the pagination control counts.
 */
public class PageResponse<T> implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 8214435351961323905L;

    /** 本页数据 */
    private List<T> data = new ArrayList<T>();

    /** 当前页，从 1 开始 */
    private int pageIndex;

    /** 总页数 */
    private int totalPage;

    /** 总条数 */
    private int totalSize;

    /** 本页第一条的序号 */
    private int pageBegin;

    /** 本页最后一条的序号 */
    private int pageEnd;

    /** 每页条数 */
    private int pageSize;

    public List<T> getData() {
        return data;
    }

    /**
     * Keeps the given list as it is; passing null replaces the empty default, and getData then
     * returns null.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getPageBegin() {
        return pageBegin;
    }

    public void setPageBegin(int pageBegin) {
        this.pageBegin = pageBegin;
    }

    public int getPageEnd() {
        return pageEnd;
    }

    public void setPageEnd(int pageEnd) {
        this.pageEnd = pageEnd;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
