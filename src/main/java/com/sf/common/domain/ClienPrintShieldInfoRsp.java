/*
 * Carries the masking settings as a plain bean: a map of ClienPrintShieldInfo rules, a boolean
 * flag and a string switch, each with an unchecked getter and setter that store and return values
 * as given.
 */
package com.sf.common.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * Masking settings sent at login as JSON.
 */
public class ClienPrintShieldInfoRsp implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -7115616192489516363L;

    /** 脱敏规则 */
    private Map<String, ClienPrintShieldInfo> printShields;

    /** 是否已按新版设置 */
    private boolean setConfig;

    /** 查询是否脱敏，只有 "0" 表示不脱敏 */
    private String searchShield;

    public Map<String, ClienPrintShieldInfo> getPrintShields() {
        return printShields;
    }

    public void setPrintShields(Map<String, ClienPrintShieldInfo> printShields) {
        this.printShields = printShields;
    }

    public boolean isSetConfig() {
        return setConfig;
    }

    public void setSetConfig(boolean setConfig) {
        this.setConfig = setConfig;
    }

    /**
     * Returns the String itself despite the is prefix, so callers compare the text: only "0" means
     * no masking, and null or any other value means masking.
     */
    public String isSearchShield() {
        return searchShield;
    }

    public void setSearchShield(String searchShield) {
        this.searchShield = searchShield;
    }
}
