package com.sf.common.domain.queryNotice;

import java.io.Serializable;
import java.util.Date;

/**
 * Id and date of one notice or ad held by the client.
 */
public class QueryNoticeDetail implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 6268337750520175523L;

    /** ID */
    private Long id;

    /** 公告的更新时间或广告的创建时间 */
    private Date date;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
