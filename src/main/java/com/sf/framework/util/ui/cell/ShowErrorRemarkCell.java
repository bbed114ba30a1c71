/*
 * Displays a String item in a Label with a tooltip of the same text, first turning error codes
 * into messages through GlobeResourceProvider. Empty cells and non-String items clear the text and
 * graphic.
 */
package com.sf.framework.util.ui.cell;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;

/**
 * 显示错误备注的表格单元格，错误编码会转换为对应的提示信息显示。
 *
 * @param <S>
 * @param <T>
 */
public class ShowErrorRemarkCell<S, T> extends TableCell<S, T> {

    Label txt = new Label();
    private static Logger logger = LoggerFactory.getLogger(ShowErrorRemarkCell.class);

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
                // matches needs the whole string to fit: one leading code letter such as P, B or
                // S, followed only by digits. E.g. "B1024" is converted, while "B1024 x" or "P" is
                // shown as it is.
                if (text.matches("^([P|B|S][0-9]+)$")) {
                    //错误编码转换为提示信息
                    setValueToolTips(GlobeResourceProvider.getMessage(text));
                } else {
                    setValueToolTips(text);
                }
            } else {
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
