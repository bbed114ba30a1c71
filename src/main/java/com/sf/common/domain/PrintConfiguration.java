/*
 * Groups the user's masking response and the template-list switch in one plain bean that is not
 * serializable.
 */
package com.sf.common.domain;

/**
 * Print settings of the logged-in user.
 */
public class PrintConfiguration {

    /** 脱敏配置 */
    private ClienPrintShieldInfoRsp shieldInfoConfig;

    /** 是否显示全部打印模板 */
    private boolean showAllPrintTemplate;

    /**
     * null until set, so callers check it before reading its rules.
     */
    public ClienPrintShieldInfoRsp getShieldInfoConfig() {
        return shieldInfoConfig;
    }

    public void setShieldInfoConfig(ClienPrintShieldInfoRsp shieldInfoConfig) {
        this.shieldInfoConfig = shieldInfoConfig;
    }

    /**
     * false by default until set to true.
     */
    public boolean isShowAllPrintTemplate() {
        return showAllPrintTemplate;
    }

    public void setShowAllPrintTemplate(boolean showAllPrintTemplate) {
        this.showAllPrintTemplate = showAllPrintTemplate;
    }
}
