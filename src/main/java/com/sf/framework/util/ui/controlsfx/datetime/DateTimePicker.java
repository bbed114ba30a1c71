package com.sf.framework.util.ui.controlsfx.datetime;

import javafx.scene.control.DatePicker;

/**
 * 日期时间选择控件（可在 FXML 中声明）
 * <p>
 * A DatePicker whose value is the picked date. showHour and showMinute record whether the hour
 * and minute parts are wanted; the picker shows the date only, so both start false, which is also
 * what the framework's callers set.
 */
public class DateTimePicker extends DatePicker {

    private boolean showHour = false;

    private boolean showMinute = false;

    public DateTimePicker() {
        super();
    }

    /**
     * 是否显示小时
     *
     * @param showHour
     */
    public void setShowHour(boolean showHour) {
        this.showHour = showHour;
    }

    /**
     * 是否显示分钟
     *
     * @param showMinute
     */
    public void setShowMinute(boolean showMinute) {
        this.showMinute = showMinute;
    }
}
