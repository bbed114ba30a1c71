/*
 * Shows Long or Integer items as text in a Label graphic and leaves negative values blank, e.g. 5
 * shows "5" and -1 shows nothing. Empty cells and other item types show nothing.
 */
package com.sf.framework.util.ui.cell;

import com.sf.framework.util.lang.CommonUtil;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;

public class IntegerTableCell<S, T> extends TableCell<S, T> {

    Label txt = new Label();

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            if (item instanceof Long || item instanceof Integer) {
                Long value = CommonUtil.toLong(item);
                txt.setText(value.toString());
                // Integer.MIN_VALUE is negative too, so any value below zero gives an empty label.
                if (value == Integer.MIN_VALUE || value < 0) {
                    txt.setText("");
                }
                setGraphic(txt);
            } else {
                setText(null);
                setGraphic(null);
            }
        }
    }

}
