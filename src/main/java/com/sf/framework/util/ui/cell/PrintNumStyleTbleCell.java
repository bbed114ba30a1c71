/*
 * Shows Long or Integer items as the cell's text, blank for negative values, with positive values
 * in red and the rest in black. E.g. 3 shows "3" in red, 0 shows "0" in black, and -2 shows
 * nothing. Empty cells and other item types are cleared.
 */
package com.sf.framework.util.ui.cell;

import com.sf.framework.util.lang.CommonUtil;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;

public class PrintNumStyleTbleCell<S, T> extends TableCell<S, T> {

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
                String text = null;
                if (value == Integer.MIN_VALUE || value < 0) {
                    text = "";
                } else {
                    text = value.toString();
                }
                txt.setText(text);
                // The colour follows the number, not the text, so a blanked negative value is
                // still set to black.
                if (value > 0) {
                    this.setTextFill(Color.RED);
                } else {
                    this.setTextFill(Color.BLACK);
                }
                setText(text);
            } else {
                setText(null);
                setGraphic(null);
            }
        }
    }

}
