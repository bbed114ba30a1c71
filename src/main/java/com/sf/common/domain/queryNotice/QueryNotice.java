package com.sf.common.domain.queryNotice;

import java.io.Serializable;
import java.util.List;

/**
 * The notice and ads the client already holds, so the server sends only what changed.
 */
public class QueryNotice implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -8653420832996944359L;

    /** 本地公告 */
    private QueryNoticeDetail notice;

    /** 本地广告 */
    private List<QueryNoticeDetail> ads;

    public QueryNoticeDetail getNotice() {
        return notice;
    }

    public void setNotice(QueryNoticeDetail notice) {
        this.notice = notice;
    }

    public List<QueryNoticeDetail> getAds() {
        return ads;
    }

    public void setAds(List<QueryNoticeDetail> ads) {
        this.ads = ads;
    }
}
