/*
 * Holds the base state shared by every record a task processes: an id, creation and processing
 * times, a processing count, a status, a success flag and a pair of success and failure mode
 * strings. Subclasses add their own fields. The constructors fill in the identity and timestamps,
 * so each new instance starts with an id, both times set, a count and status of 0, and dealSucc
 * false.
 */
package com.sf.framework.task.domain;

import com.sf.framework.util.lang.CommonUtil;

import java.util.Date;

public abstract class BaseEntityClient {
    /**
     * 记录ID
     */
    protected String id;

    /**
     * 创建时间
     */
    protected Date createTm;

    /**
     * 执行时间
     */
    protected Date dealTm;

    /**
     * 执行次数
     */
    protected int dealnum = 0;

    /**
     * 当前状态
     */
    protected int status = 0;

    /**
     * 当前处理是否成功
     */
    protected boolean dealSucc;

    /**
     * 成功后处理方式
     */
    protected String sucprocssmode;
    /**
     * 失败后处理方式
     */
    protected String failprocssmode;

    public BaseEntityClient() {
        // Delegates with the default mode strings "1" and "CONTINUE", and the two-argument
        // constructor does the rest.
        this("1","CONTINUE");
    }

    public BaseEntityClient(String sucProcessMode, String failProcessMode) {
        // Each instance gets a fresh id from CommonUtil.getUUID, which setId can later overwrite.
        this.id = CommonUtil.getUUID();
        this.createTm = new Date();
        // dealTm starts as the same Date object as createTm, not a copy, until setDealTm replaces
        // it.
        this.dealTm = createTm;
        this.sucprocssmode = sucProcessMode;
        this.failprocssmode = failProcessMode;
        this.dealSucc = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDealnum() {
        return dealnum;
    }

    public void setDealnum(int dealnum) {
        this.dealnum = dealnum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSucprocssmode() {
        return sucprocssmode;
    }

    public void setSucprocssmode(String sucprocssmode) {
        this.sucprocssmode = sucprocssmode;
    }

    public String getFailprocssmode() {
        return failprocssmode;
    }

    public void setFailprocssmode(String failprocssmode) {
        this.failprocssmode = failprocssmode;
    }

    public boolean isDealSucc() {
        return dealSucc;
    }

    public void setDealSucc(boolean dealSucc) {
        this.dealSucc = dealSucc;
    }

    public Date getCreateTm() {
        return createTm;
    }

    public void setCreateTm(Date createTm) {
        this.createTm = createTm;
    }

    public Date getDealTm() {
        return dealTm;
    }

    public void setDealTm(Date dealTm) {
        this.dealTm = dealTm;
    }
}
