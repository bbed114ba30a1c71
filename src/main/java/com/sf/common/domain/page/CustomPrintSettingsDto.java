package com.sf.common.domain.page;

import java.io.Serializable;
import java.util.List;

/**
 * Custom print settings of one template, kept in the user store and found by printTemplate.
 */
public class CustomPrintSettingsDto implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -3505867366048879446L;

    /** 打印模板文件名 */
    private String printTemplate;

    /** 按顺序打印的订单属性名 */
    private List<String> printMap;

    public String getPrintTemplate() {
        return printTemplate;
    }

    public void setPrintTemplate(String printTemplate) {
        this.printTemplate = printTemplate;
    }

    public List<String> getPrintMap() {
        return printMap;
    }

    public void setPrintMap(List<String> printMap) {
        this.printMap = printMap;
    }
}
