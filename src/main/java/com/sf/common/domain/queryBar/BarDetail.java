/*
 * Carries one scan record of a waybill: when and where it was scanned, its status, and who signed
 * for it and when. The class only has plain getters and setters and checks nothing. The Date
 * fields are held by reference, so getBarTm and setBarTm hand out and keep the very object passed
 * in, and a caller that changes that Date changes this record too.
 */
package com.sf.common.domain.queryBar;

import java.io.Serializable;
import java.util.Date;

/**
 * One route record of a waybill.
 */
public class BarDetail implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 3134924534112260749L;

    /** 运单号 */
    private String mailno;

    /** 扫描时间 */
    private Date barTm;

    /** 地点 */
    private String location;

    /** 状态 */
    private String status;

    /** 签收人 */
    private String signatory;

    /** 签收时间 */
    private Date signaTm;

    public String getMailno() {
        return mailno;
    }

    public void setMailno(String mailno) {
        this.mailno = mailno;
    }

    public Date getBarTm() {
        return barTm;
    }

    public void setBarTm(Date barTm) {
        this.barTm = barTm;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSignatory() {
        return signatory;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    /**
     * Nothing here sets signaTm together with signatory, so either one can be null while the other
     * is set.
     */
    public Date getSignaTm() {
        return signaTm;
    }

    public void setSignaTm(Date signaTm) {
        this.signaTm = signaTm;
    }
}
