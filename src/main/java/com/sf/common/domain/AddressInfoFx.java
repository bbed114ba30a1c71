package com.sf.common.domain;

/**
 * Address book entry shown in the client, copied property by property from AddressInfo.
 * isDefault is never null here: a null copied in reads as false.
 */
public class AddressInfoFx {

    /** 地址ID */
    private Long id;

    /** 地址类型：1 寄件人，2 收件人 */
    private Long addressType;

    /** 是否默认地址 */
    private boolean isDefault;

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

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = null != isDefault && isDefault.booleanValue();
    }
}
