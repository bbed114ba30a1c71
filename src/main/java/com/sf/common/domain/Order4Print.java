/*
 * Extends the order row with seven print-only String properties, each a plain getter and setter
 * with no checks, and inherits every order field, orignData and the serializable form of
 * OrderCfgFx. Because it subclasses OrderCfgFx, an instance can be passed wherever an OrderCfgFx
 * is expected.
 */
package com.sf.common.domain;

/**
 * Order as printed. The extra properties are read by name by CustomPrintSettingsUtil.
 */
public class Order4Print extends OrderCfgFx {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 9033230369769601087L;

    /** 月结卡号 */
    private String custCode;

    /** 签回单运单号 */
    private String returnTrackingNo;

    /** 第三方付款地区 */
    private String thirdPayCustCodeDeptCode;

    /** 业务类型名称 */
    private String expressTypeStr;

    /** 运费 */
    private String printFreightFee;

    /** 费用合计 */
    private String totalCost;

    /** 保价费用 */
    private String printInsureServiceFee;

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getReturnTrackingNo() {
        return returnTrackingNo;
    }

    public void setReturnTrackingNo(String returnTrackingNo) {
        this.returnTrackingNo = returnTrackingNo;
    }

    public String getThirdPayCustCodeDeptCode() {
        return thirdPayCustCodeDeptCode;
    }

    public void setThirdPayCustCodeDeptCode(String thirdPayCustCodeDeptCode) {
        this.thirdPayCustCodeDeptCode = thirdPayCustCodeDeptCode;
    }

    /**
     * Text name of the business type, kept apart from the inherited Integer expressType; setting
     * one does not change the other.
     */
    public String getExpressTypeStr() {
        return expressTypeStr;
    }

    public void setExpressTypeStr(String expressTypeStr) {
        this.expressTypeStr = expressTypeStr;
    }

    /**
     * Fees here are Strings, so whatever text is set is kept as is; nothing parses or adds them,
     * and totalCost is not computed from the other fees.
     */
    public String getPrintFreightFee() {
        return printFreightFee;
    }

    public void setPrintFreightFee(String printFreightFee) {
        this.printFreightFee = printFreightFee;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getPrintInsureServiceFee() {
        return printInsureServiceFee;
    }

    public void setPrintInsureServiceFee(String printInsureServiceFee) {
        this.printInsureServiceFee = printInsureServiceFee;
    }
}
