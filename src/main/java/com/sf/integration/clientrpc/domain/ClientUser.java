/*
 * Serializable record of a logged-in user: id, name, card number, role, pilot-customer flag,
 * export password and number-distribution flag. Each field has a plain getter and setter with no
 * checks, and wrapper types let any of them be null.
 */
package com.sf.integration.clientrpc.domain;

import java.io.Serializable;

/**
 * Logged-in user, sent in the login reply and kept in the user store for offline login.
 */
public class ClientUser implements Serializable {

    /**
     * Fixed serial id; keep it unchanged so stored users still deserialize.
     */
    private static final long serialVersionUID = -1294802454394665944L;

    /** 用户ID */
    private Long id;

    /** 用户名 */
    private String username;

    /** 月结卡号 */
    private String custCode;

    /** 用户类型：1 月结，5 国际计重，19 计重 */
    private Long roleId;

    /** 客户经理上门客户：1 为是 */
    private Long isPilotcustomer;

    /** 导出密码，空表示无密码 */
    private String exportPassword;

    /** 是否分配单号 */
    private Integer isDistributeNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    /**
     * The Long is returned unchecked, so values other than the listed role codes pass through.
     */
    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * Only 1 marks such a customer; a null Long must be checked before unboxing.
     */
    public Long getIsPilotcustomer() {
        return isPilotcustomer;
    }

    public void setIsPilotcustomer(Long isPilotcustomer) {
        this.isPilotcustomer = isPilotcustomer;
    }

    public String getExportPassword() {
        return exportPassword;
    }

    public void setExportPassword(String exportPassword) {
        this.exportPassword = exportPassword;
    }

    /**
     * An Integer, unlike the Long flags here, so compare it with Integer or int values.
     */
    public Integer getIsDistributeNo() {
        return isDistributeNo;
    }

    public void setIsDistributeNo(Integer isDistributeNo) {
        this.isDistributeNo = isDistributeNo;
    }
}
