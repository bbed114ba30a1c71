/*
 * Serializable bean pairing the login id with the notice and ad state the client holds; it has no
 * logic beyond getters and setters.
 */
package com.sf.common.domain.login;

import com.sf.common.domain.queryNotice.QueryNotice;

import java.io.Serializable;

/**
 * Request sent as JSON once login has succeeded.
 */
public class Request4AfterLogin implements Serializable {

    private static final long serialVersionUID = -416108958104605142L;

    /** 登录返回的 id */
    private Object id;

    /** 本地公告及广告 */
    private QueryNotice noticeReuqest;

    /**
     * Typed Object, so whatever value login returned is kept and sent back without conversion.
     */
    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public QueryNotice getNoticeReuqest() {
        return noticeReuqest;
    }

    public void setNoticeReuqest(QueryNotice noticeReuqest) {
        this.noticeReuqest = noticeReuqest;
    }
}
