/*
 * Answers a QueryNotice after login with the new notice, the new ads, the ids of ads the client
 * should drop, and the sizes and paging of the display. Every number is a wrapper Long with no
 * default, so each one can be null when the sender left it out. Unboxing a null into a primitive
 * long throws NullPointerException. The notice, ads and six size fields have the same names and
 * types as those in UserConfig, so BeanUtil.copyProperties can carry them across by name.
 */
package com.sf.common.domain.queryNotice;

import com.sf.common.domain.ClientAd;
import com.sf.common.domain.ClientNotice;

import java.io.Serializable;
import java.util.List;

/**
 * Notice and ads sent after login, with the ids of ads to remove and the display sizes.
 */
public class QueryNoticeResult implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 5124112808120615842L;

    /** 新公告 */
    private ClientNotice notice;

    /** 失效的广告ID */
    private List<Long> invalidIds;

    /** 新广告 */
    private List<ClientAd> ads;

    /** 公告宽度 */
    private Long noticeWidth;

    /** 公告高度 */
    private Long noticeHeight;

    /** 广告宽度 */
    private Long adWidth;

    /** 广告高度 */
    private Long adHeight;

    /** 广告翻页间隔 */
    private Long adTrunpageInterval;

    /** 广告数量 */
    private Long adCount;

    public ClientNotice getNotice() {
        return notice;
    }

    public void setNotice(ClientNotice notice) {
        this.notice = notice;
    }

    /**
     * Returns the list as held, or null when it was never set, so a caller must check for null
     * before it loops over the ids.
     */
    public List<Long> getInvalidIds() {
        return invalidIds;
    }

    public void setInvalidIds(List<Long> invalidIds) {
        this.invalidIds = invalidIds;
    }

    /**
     * Same as invalidIds: null unless setAds was called, and an empty list is a separate case from
     * null.
     */
    public List<ClientAd> getAds() {
        return ads;
    }

    public void setAds(List<ClientAd> ads) {
        this.ads = ads;
    }

    public Long getNoticeWidth() {
        return noticeWidth;
    }

    public void setNoticeWidth(Long noticeWidth) {
        this.noticeWidth = noticeWidth;
    }

    public Long getNoticeHeight() {
        return noticeHeight;
    }

    public void setNoticeHeight(Long noticeHeight) {
        this.noticeHeight = noticeHeight;
    }

    public Long getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(Long adWidth) {
        this.adWidth = adWidth;
    }

    public Long getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(Long adHeight) {
        this.adHeight = adHeight;
    }

    public Long getAdTrunpageInterval() {
        return adTrunpageInterval;
    }

    public void setAdTrunpageInterval(Long adTrunpageInterval) {
        this.adTrunpageInterval = adTrunpageInterval;
    }

    /**
     * Returns a Long that may be null; using it as a loop bound or in arithmetic unboxes it and
     * throws NullPointerException on null.
     */
    public Long getAdCount() {
        return adCount;
    }

    public void setAdCount(Long adCount) {
        this.adCount = adCount;
    }
}
