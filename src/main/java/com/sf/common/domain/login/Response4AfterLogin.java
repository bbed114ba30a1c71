/*
 * Serializable bean with no logic of its own, holding the notice and ad result, the address book
 * and the print template flag.
 */
package com.sf.common.domain.login;

import com.sf.common.domain.queryNotice.QueryNoticeResult;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to Request4AfterLogin: new notice and ads, the address book and the print template switch.
 */
public class Response4AfterLogin implements Serializable {

    private static final long serialVersionUID = -7678794040241450666L;

    /** 公告及广告 */
    private QueryNoticeResult noticeResponse;

    /** 地址簿 */
    private List<AddressInfo> address;

    /** 是否显示全部打印模板 */
    private boolean showAllPrintTemplate;

    public QueryNoticeResult getNoticeResponse() {
        return noticeResponse;
    }

    public void setNoticeResponse(QueryNoticeResult noticeResponse) {
        this.noticeResponse = noticeResponse;
    }

    /**
     * Returns null unless set, with no empty list put in its place; AddressInfoFx copies each
     * entry property by property, turning a null isDefault into false.
     */
    public List<AddressInfo> getAddress() {
        return address;
    }

    public void setAddress(List<AddressInfo> address) {
        this.address = address;
    }

    /**
     * A primitive boolean, so a reply that leaves the field out reads as false.
     */
    public boolean isShowAllPrintTemplate() {
        return showAllPrintTemplate;
    }

    public void setShowAllPrintTemplate(boolean showAllPrintTemplate) {
        this.showAllPrintTemplate = showAllPrintTemplate;
    }
}
