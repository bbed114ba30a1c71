/*
 * Carries one user's questionnaire answers along with who sent them and when. Every field is a
 * String except createTime, including isOpenShop, which holds the text "1" or "0" rather than a
 * boolean. Because of this, BeanUtil.setPropertyValue can fill each text field straight from a
 * parsed value with no conversion. createTime is a Date kept by reference and is not copied.
 */
package com.sf.common.domain.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Answers of the user questionnaire, sent as JSON.
 */
public class UserQIInfo implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -8887445194736996904L;

    /** 平台账号 */
    private String shopCode;

    /** 联系人 */
    private String contactName;

    /** 联系方式 */
    private String contactWay;

    /** 是否开店：1 开店，0 不开店 */
    private String isOpenShop;

    /** 创建时间 */
    private Date createTime;

    /** 月结卡号 */
    private String payCustId;

    /** 用户名 */
    private String userName;

    /** 用户ID */
    private String userId;

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    /**
     * The value is text, so compare it as "1".equals(getIsOpenShop()); that test is also false for
     * null, and any value other than "1" counts as not opening a shop.
     */
    public String getIsOpenShop() {
        return isOpenShop;
    }

    public void setIsOpenShop(String isOpenShop) {
        this.isOpenShop = isOpenShop;
    }

    /**
     * Returns the stored Date itself, so changing it changes this record.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getPayCustId() {
        return payCustId;
    }

    public void setPayCustId(String payCustId) {
        this.payCustId = payCustId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * userId is a String, so ids are compared with equals, never with ==.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
