/*
 * Keeps the settings of the logged-in user: the notice and ads to show with their display sizes, a
 * flag that turns them off, the default shipper address choice and the last import folders. The
 * notice, ads and six Long size fields match QueryNoticeResult in name and type, so
 * BeanUtil.copyProperties from a result fills them. neverShowAd is a primitive, so a copy from a
 * source whose value is null leaves it unchanged. A new instance has neverShowAd false and every
 * other field null.
 */
package com.sf.common.domain.user;

import com.sf.common.domain.ClientAd;
import com.sf.common.domain.ClientNotice;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of the logged-in user, one per user store: the notice and ads to show, their sizes,
 * the chosen default shipper address and the last import folders.
 */
public class UserConfig implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -8235251395645564262L;

    /** 公告 */
    private ClientNotice notice;

    /** 广告 */
    private List<ClientAd> ads;

    /** 不再显示公告及广告 */
    private boolean neverShowAd;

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

    /** 默认寄件地址ID：null 未选择，小于等于 0 表示不用默认地址 */
    private Long defaultShipperAddressId;

    /** 批量导入路径 */
    private String batchImportPath;

    /** 第三方导入路径 */
    private String thirdImportPath;

    public ClientNotice getNotice() {
        return notice;
    }

    public void setNotice(ClientNotice notice) {
        this.notice = notice;
    }

    public List<ClientAd> getAds() {
        return ads;
    }

    public void setAds(List<ClientAd> ads) {
        this.ads = ads;
    }

    public boolean isNeverShowAd() {
        return neverShowAd;
    }

    /**
     * Being primitive, the flag has no unset state: a new config reads false, and that is the same
     * as a user having turned the ads back on.
     */
    public void setNeverShowAd(boolean neverShowAd) {
        this.neverShowAd = neverShowAd;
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

    public Long getAdCount() {
        return adCount;
    }

    public void setAdCount(Long adCount) {
        this.adCount = adCount;
    }

    /**
     * Three states matter here, so test for null first: unboxing to long in the unchosen state
     * throws NullPointerException, and a value of 0 or less must not be looked up as an address
     * id.
     */
    public Long getDefaultShipperAddressId() {
        return defaultShipperAddressId;
    }

    public void setDefaultShipperAddressId(Long defaultShipperAddressId) {
        this.defaultShipperAddressId = defaultShipperAddressId;
    }

    /**
     * The path is null until the first import stores one, so a file chooser that uses it as its
     * start folder needs a fallback.
     */
    public String getBatchImportPath() {
        return batchImportPath;
    }

    public void setBatchImportPath(String batchImportPath) {
        this.batchImportPath = batchImportPath;
    }

    public String getThirdImportPath() {
        return thirdImportPath;
    }

    public void setThirdImportPath(String thirdImportPath) {
        this.thirdImportPath = thirdImportPath;
    }
}
