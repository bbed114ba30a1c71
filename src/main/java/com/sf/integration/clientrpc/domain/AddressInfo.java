/*
 * Serializable holder of an address book entry's id, type and default flag, each a nullable
 * wrapper with a plain getter and setter and no checks.
 */
package com.sf.integration.clientrpc.domain;

import java.io.Serializable;

/**
 * Address book entry sent after login.
 */
public class AddressInfo implements Serializable {

    /**
     * Fixed serial id keeps already serialized entries readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -6635969937457606423L;

    /** 地址ID */
    private Long id;

    /** 地址类型：1 寄件人，2 收件人 */
    private Long addressType;

    /** 是否默认地址 */
    private Boolean isDefault;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddressType() {
        return addressType;
    }

    public void setAddressType(Long addressType) {
        this.addressType = addressType;
    }

    /**
     * Returns the Boolean as stored, so check for null before unboxing it.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
