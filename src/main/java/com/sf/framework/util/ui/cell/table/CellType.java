package com.sf.framework.util.ui.cell.table;

/**
 * 表格单元格类型
 */
public enum CellType {

    /**
     * 行号（从 1 开始）
     */
    rownum,

    /**
     * 降序行号（最后一行为 1）
     */
    rownumDesc,

    /**
     * 选择框
     */
    checkbox
}
