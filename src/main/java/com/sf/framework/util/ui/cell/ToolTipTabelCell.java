/*
 * Displays String, Double or Integer items as text in a Label, with a tooltip repeating the same
 * text. Empty cells and other types, such as Long, are cleared.
 */
package com.sf.framework.util.ui.cell;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;

/**
 * 显示内容并带提示信息的表格单元格
 *
 * @param <S>
 * @param <T>
 */
public class ToolTipTabelCell<S, T> extends TableCell<S, T> {

    Label txt = new Label();
    private static Logger logger = LoggerFactory.getLogger(ToolTipTabelCell.class);

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        logger.error(String.valueOf(item));

        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            if (item instanceof String) {
                String text = (String) item;
                setValueToolTips(text);
            } else if (item instanceof Double) {
                // Doubles use Java's default formatting, e.g. 3.0 shows "3.0" and ten million
                // shows "1.0E7".
                String text = String.valueOf(item);
                setValueToolTips(text);
            } else if (item instanceof Integer) {
            	String text = String.valueOf(item);
            	setValueToolTips(text);
            } else {
                // The label's tooltip is cleared too, since the same Label is reused when the cell
                // later shows another item.
                setText(null);
                setGraphic(null);
                txt.setTooltip(null);
            }
        }
    }

    private void setValueToolTips(String text) {
        txt.setText(text);
        setGraphic(txt);
        txt.setTooltip(new Tooltip(text));
    }
}
