package com.sf.common.domain;

import java.io.Serializable;

/**
 * One masking rule: the order property it masks, the pattern and replacement, and the pay
 * method, express type and service it applies to. An empty criterion matches every order.
 */
public class ClienPrintShieldInfo implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 9103603927846577513L;

    /** 要脱敏的订单属性名 */
    private String propertyKey;

    /** 匹配规则 */
    private String regx;

    /** 替换内容 */
    private String replacement;

    /** 付款方式 */
    private Long payMethod;

    /** 业务类型 */
    private Long expressType;

    /** 增值服务：COD、INSURE、TDELIVERY */
    private String services;

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public String getRegx() {
        return regx;
    }

    public void setRegx(String regx) {
        this.regx = regx;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public Long getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(Long payMethod) {
        this.payMethod = payMethod;
    }

    public Long getExpressType() {
        return expressType;
    }

    public void setExpressType(Long expressType) {
        this.expressType = expressType;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }
}
