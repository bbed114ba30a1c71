/*
 * Shows an item as a yes or no text. Booleans map directly; other values are parsed as integers,
 * where 1 is yes, any other non-negative number is no and a negative number gives a blank. E.g.
 * "1" shows yes, "0" shows no and "-1" shows nothing. The texts come from framework plugin
 * messages unless they are passed to the constructor.
 */
package com.sf.framework.util.ui.cell;

import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.SystemToolkit;

import javafx.scene.control.TableCell;

public class YesOrNoTableCell<S, T> extends TableCell<S, T> {

    private String YES = SystemToolkit.getPluginJarMessage("framework", "A0156");
    private String NO = SystemToolkit.getPluginJarMessage("framework", "A0157");

    public YesOrNoTableCell() {

    }

    public YesOrNoTableCell(String yesStr, String noStr) {
        YES = yesStr;
        NO = noStr;
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        if (!empty && null != item) {
            setText(getText(item));
        }
    }

    private String getText(T item) {
        if (item == null) {
            return NO;
        }
        if (item instanceof Boolean) {
            return ((Boolean) item) ? YES : NO;
        }
        String text = item.toString();
        Integer code = CommonUtil.toInt(text);

        if (code < 0) {
            return "";
        } else {
            return 1 == code ? YES : NO;
        }

    }

}
