/*
 * Holds one order row as mutable bean properties, one getter and setter pair per field with no
 * checks or conversion, so each object-typed setter accepts null and stores the value as given.
 * Flags come in two shapes: Integer flags can be null as well as 0 or 1, while int flags default
 * to 0 and can never be null. Outcome fields (placeSuccess, remark, rownum) sit beside the order
 * data, and orignData holds values keyed by property name in a map that starts empty rather than
 * null.
 */
package com.sf.common.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Order row used by the Excel and print helpers. Property names are the ones those helpers pass
 * as strings (jCompany, dTel, isCod, ...), read and written through getXxx/setXxx built from the
 * name. Masked properties are written back as strings, so they are String here.
 */
public class OrderCfgFx implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 7512076004050159726L;

    /** 用户订单号 */
    private String orderId;

    /** 运单号 */
    private String mailNo;

    /** 子单号 */
    private String childNos;

    /** 条码信息，有值时表示运单已签收 */
    private String barCode;

    /** 寄件公司 */
    private String jCompany;

    /** 寄件方联系人 */
    private String jContact;

    /** 寄件方联系电话 */
    private String jTel;

    /** 寄件方详细地址 */
    private String jAddress;

    /** 收件方公司名称 */
    private String dCompany;

    /** 收件方联系人 */
    private String dContact;

    /** 收件方联系电话 */
    private String dTel;

    /** 收件方手机号码 */
    private String dMobile;

    /** 收件方详细地址 */
    private String dAddress;

    /** 付款方式，3 为到付 */
    private Integer payMethod;

    /** 第三方付月结卡号 */
    private String thirdPayCustCode;

    /** 托寄物内容 */
    private String cargo;

    /** 托寄物数量 */
    private String cargoCount;

    /** 件数 */
    private String parcelQuantity;

    /** 实际重量 */
    private String actualWeight;

    /** 计费重量 */
    private String chargeableWeight;

    /** 业务类型 */
    private Integer expressType;

    /** 是否电商加急，1 为是 */
    private Integer isUrgent;

    /** 是否代收货款，1 为是 */
    private Integer isCod;

    /** 代收货款金额 */
    private String codFee;

    /** 是否保价，1 为是 */
    private Integer isInsure;

    /** 保价金额 */
    private String insureFee;

    /** 包装费 */
    private String bagging;

    /** 其它费用 */
    private String otherFee;

    /** 是否自取，1 为是 */
    private Integer isSelfPickUp;

    /** 是否签回单，1 为是 */
    private Integer isReturnReceipt;

    /** 是否定时派送，1 为是 */
    private Integer isTimingDelivery;

    /** 派送日期 */
    private String deliveryDate;

    /** 派送时段 */
    private String deliveryTime;

    /** 是否电子验收，1 为是 */
    private int isEleAcceptance;

    /** 是否保单配送，1 为是 */
    private int isPolicy;

    /** 是否拍照验证，1 为是 */
    private int isPhotoVerification;

    /** 是否保鲜服务，1 为是 */
    private int isFresh;

    /** 是否易碎件，1 为是 */
    private int isFragile;

    /** 1 为是 */
    private int isHairyCrab;

    /** 1 为是 */
    private int isBill;

    /** 收件员 */
    private String employee;

    /** 寄方签名 */
    private String senderSign;

    /** 寄件日期 */
    private String sendTime;

    /** MSG，1 为是 */
    private Integer isSendMSG;

    /** 寄方客户备注 */
    private String senderRemark;

    /** 长 */
    private String cargoLength;

    /** 宽 */
    private String cargoWidth;

    /** 高 */
    private String cargoHeight;

    /** 自定义字段1 */
    private String custField1;

    /** 自定义字段2 */
    private String custField2;

    /** 自定义字段3 */
    private String custField3;

    /** 是否POD */
    private boolean pod;

    /** 是否下单成功 */
    private boolean placeSuccess;

    /** 下单结果描述：属性名到错误信息的 JSON，或一段文字 */
    private String remark;

    /** 导入时所在行号，-1 表示没有行号 */
    private Integer rownum;

    /** 脱敏前的原值，键为属性名 */
    private Map<String, Object> orignData = new HashMap<String, Object>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    /**
     * A single String rather than a list; how several child numbers are joined is decided by
     * whoever sets it.
     */
    public String getChildNos() {
        return childNos;
    }

    public void setChildNos(String childNos) {
        this.childNos = childNos;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * The accessor capitalizes the j, so a lookup that upper-cases the first letter of jCompany
     * finds getJCompany; JavaBeans introspection instead reports this property as JCompany,
     * because the first two letters after get are both upper case.
     */
    public String getJCompany() {
        return jCompany;
    }

    public void setJCompany(String jCompany) {
        this.jCompany = jCompany;
    }

    public String getJContact() {
        return jContact;
    }

    public void setJContact(String jContact) {
        this.jContact = jContact;
    }

    public String getJTel() {
        return jTel;
    }

    public void setJTel(String jTel) {
        this.jTel = jTel;
    }

    public String getJAddress() {
        return jAddress;
    }

    public void setJAddress(String jAddress) {
        this.jAddress = jAddress;
    }

    /**
     * Same naming as the sender side: dCompany is read and written through getDCompany and
     * setDCompany, so name-built lookups use the capitalized D.
     */
    public String getDCompany() {
        return dCompany;
    }

    public void setDCompany(String dCompany) {
        this.dCompany = dCompany;
    }

    public String getDContact() {
        return dContact;
    }

    public void setDContact(String dContact) {
        this.dContact = dContact;
    }

    public String getDTel() {
        return dTel;
    }

    public void setDTel(String dTel) {
        this.dTel = dTel;
    }

    /**
     * Only the receiver side has a separate mobile number; the sender side carries just jTel.
     */
    public String getDMobile() {
        return dMobile;
    }

    public void setDMobile(String dMobile) {
        this.dMobile = dMobile;
    }

    public String getDAddress() {
        return dAddress;
    }

    public void setDAddress(String dAddress) {
        this.dAddress = dAddress;
    }

    /**
     * Integer, so it is null until set; nothing here limits it to known codes such as 3.
     */
    public Integer getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Integer payMethod) {
        this.payMethod = payMethod;
    }

    public String getThirdPayCustCode() {
        return thirdPayCustCode;
    }

    public void setThirdPayCustCode(String thirdPayCustCode) {
        this.thirdPayCustCode = thirdPayCustCode;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    /**
     * Counts, quantities and weights are Strings, so no numeric check happens here and text such
     * as "abc" is kept as given.
     */
    public String getCargoCount() {
        return cargoCount;
    }

    public void setCargoCount(String cargoCount) {
        this.cargoCount = cargoCount;
    }

    public String getParcelQuantity() {
        return parcelQuantity;
    }

    public void setParcelQuantity(String parcelQuantity) {
        this.parcelQuantity = parcelQuantity;
    }

    public String getActualWeight() {
        return actualWeight;
    }

    public void setActualWeight(String actualWeight) {
        this.actualWeight = actualWeight;
    }

    public String getChargeableWeight() {
        return chargeableWeight;
    }

    public void setChargeableWeight(String chargeableWeight) {
        this.chargeableWeight = chargeableWeight;
    }

    /**
     * An Integer code only; Order4Print adds expressTypeStr for the name, and nothing keeps the
     * two in step.
     */
    public Integer getExpressType() {
        return expressType;
    }

    public void setExpressType(Integer expressType) {
        this.expressType = expressType;
    }

    /**
     * Integer flags return null when unset; unboxing that null into an int, as in getIsUrgent() ==
     * 1, throws NullPointerException, so callers test for null or compare with equals.
     */
    public Integer getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(Integer isUrgent) {
        this.isUrgent = isUrgent;
    }

    public Integer getIsCod() {
        return isCod;
    }

    public void setIsCod(Integer isCod) {
        this.isCod = isCod;
    }

    /**
     * Nothing here ties codFee to isCod: either can be set without the other, and the amount is
     * stored as text.
     */
    public String getCodFee() {
        return codFee;
    }

    public void setCodFee(String codFee) {
        this.codFee = codFee;
    }

    public Integer getIsInsure() {
        return isInsure;
    }

    public void setIsInsure(Integer isInsure) {
        this.isInsure = isInsure;
    }

    public String getInsureFee() {
        return insureFee;
    }

    /**
     * As with codFee, insureFee is independent of isInsure in this class.
     */
    public void setInsureFee(String insureFee) {
        this.insureFee = insureFee;
    }

    public String getBagging() {
        return bagging;
    }

    public void setBagging(String bagging) {
        this.bagging = bagging;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public Integer getIsSelfPickUp() {
        return isSelfPickUp;
    }

    public void setIsSelfPickUp(Integer isSelfPickUp) {
        this.isSelfPickUp = isSelfPickUp;
    }

    public Integer getIsReturnReceipt() {
        return isReturnReceipt;
    }

    public void setIsReturnReceipt(Integer isReturnReceipt) {
        this.isReturnReceipt = isReturnReceipt;
    }

    public Integer getIsTimingDelivery() {
        return isTimingDelivery;
    }

    public void setIsTimingDelivery(Integer isTimingDelivery) {
        this.isTimingDelivery = isTimingDelivery;
    }

    /**
     * Date and time slot are free Strings with no format check, kept apart from the
     * isTimingDelivery flag.
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * int flags such as this one default to 0 and can never be null; passing a null Integer to the
     * setter throws NullPointerException while it is unboxed at the call.
     */
    public int getIsEleAcceptance() {
        return isEleAcceptance;
    }

    public void setIsEleAcceptance(int isEleAcceptance) {
        this.isEleAcceptance = isEleAcceptance;
    }

    public int getIsPolicy() {
        return isPolicy;
    }

    public void setIsPolicy(int isPolicy) {
        this.isPolicy = isPolicy;
    }

    public int getIsPhotoVerification() {
        return isPhotoVerification;
    }

    public void setIsPhotoVerification(int isPhotoVerification) {
        this.isPhotoVerification = isPhotoVerification;
    }

    public int getIsFresh() {
        return isFresh;
    }

    public void setIsFresh(int isFresh) {
        this.isFresh = isFresh;
    }

    public int getIsFragile() {
        return isFragile;
    }

    public void setIsFragile(int isFragile) {
        this.isFragile = isFragile;
    }

    public int getIsHairyCrab() {
        return isHairyCrab;
    }

    public void setIsHairyCrab(int isHairyCrab) {
        this.isHairyCrab = isHairyCrab;
    }

    public int getIsBill() {
        return isBill;
    }

    public void setIsBill(int isBill) {
        this.isBill = isBill;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getSenderSign() {
        return senderSign;
    }

    public void setSenderSign(String senderSign) {
        this.senderSign = senderSign;
    }

    /**
     * A String, not a Date, so any text is kept.
     */
    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The accessor keeps MSG upper case, so a name-built lookup must start from isSendMSG exactly.
     */
    public Integer getIsSendMSG() {
        return isSendMSG;
    }

    public void setIsSendMSG(Integer isSendMSG) {
        this.isSendMSG = isSendMSG;
    }

    public String getSenderRemark() {
        return senderRemark;
    }

    public void setSenderRemark(String senderRemark) {
        this.senderRemark = senderRemark;
    }

    /**
     * Dimensions are Strings with no unit or number check.
     */
    public String getCargoLength() {
        return cargoLength;
    }

    public void setCargoLength(String cargoLength) {
        this.cargoLength = cargoLength;
    }

    public String getCargoWidth() {
        return cargoWidth;
    }

    public void setCargoWidth(String cargoWidth) {
        this.cargoWidth = cargoWidth;
    }

    public String getCargoHeight() {
        return cargoHeight;
    }

    public void setCargoHeight(String cargoHeight) {
        this.cargoHeight = cargoHeight;
    }

    /**
     * Custom fields are free text, stored as given.
     */
    public String getCustField1() {
        return custField1;
    }

    public void setCustField1(String custField1) {
        this.custField1 = custField1;
    }

    public String getCustField2() {
        return custField2;
    }

    public void setCustField2(String custField2) {
        this.custField2 = custField2;
    }

    public String getCustField3() {
        return custField3;
    }

    public void setCustField3(String custField3) {
        this.custField3 = custField3;
    }

    /**
     * The accessors are named getPOD and setPOD while the field is pod, so a lookup must use POD;
     * this boolean uses the get prefix, unlike isPlaceSuccess.
     */
    public boolean getPOD() {
        return pod;
    }

    public void setPOD(boolean pod) {
        this.pod = pod;
    }

    /**
     * Defaults to false, so a row reads as not placed until setPlaceSuccess(true) is called.
     */
    public boolean isPlaceSuccess() {
        return placeSuccess;
    }

    public void setPlaceSuccess(boolean placeSuccess) {
        this.placeSuccess = placeSuccess;
    }

    /**
     * One field carries either form, so a reader cannot assume the text parses as JSON.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Integer, so besides -1 it can also be null when never set.
     */
    public Integer getRownum() {
        return rownum;
    }

    public void setRownum(Integer rownum) {
        this.rownum = rownum;
    }

    /**
     * Returns the live map itself, not a copy, so entries put through it change this row; it
     * starts as an empty HashMap and is null only after setOrignData(null).
     */
    public Map<String, Object> getOrignData() {
        return orignData;
    }

    /**
     * Stores the given map reference without copying, so later changes by the caller show through
     * here; the earlier map and its entries are dropped, and null makes getOrignData return null.
     */
    public void setOrignData(Map<String, Object> orignData) {
        this.orignData = orignData;
    }
}
