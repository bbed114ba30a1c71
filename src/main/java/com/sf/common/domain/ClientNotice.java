/*
 * Holds one notice as a serializable bean whose getters and setters store and return each value as
 * given, with no checks.
 */
package com.sf.common.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Notice sent after login and kept in the user store.
 */
public class ClientNotice implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 1396300906468683472L;

    /** 公告ID */
    private Long id;

    /** 标题 */
    private String title;

    /** 内容（HTML） */
    private String content;

    /** 更新时间 */
    private Date updateTm;

    /** 生效时间 */
    private Date beginTm;

    /** 失效时间 */
    private Date endTm;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returned exactly as set; no HTML escaping or checking happens here.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getUpdateTm() {
        return updateTm;
    }

    public void setUpdateTm(Date updateTm) {
        this.updateTm = updateTm;
    }

    /**
     * Dates are stored and returned as the same mutable object, so changing a Date after setting
     * or getting it changes the notice; nothing here checks that beginTm is before endTm.
     */
    public Date getBeginTm() {
        return beginTm;
    }

    public void setBeginTm(Date beginTm) {
        this.beginTm = beginTm;
    }

    public Date getEndTm() {
        return endTm;
    }

    public void setEndTm(Date endTm) {
        this.endTm = endTm;
    }
}
