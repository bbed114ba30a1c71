package com.sf.framework.util.ui.cell;

import com.sf.framework.util.system.FinalField;

import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;

public class ExpressTypeTabelCell<S, T> extends TableCell<S, T> {

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        setTooltip(null);
        // Strings and Integers are both looked up as string keys, e.g. Integer 3 becomes "3".
        // Other types, null items and empty rows clear the text and tooltip.
        if (null != item && !empty) {
            if (item instanceof String) {
                String key = (String) item;
                showProductName(key);
            } else if (item instanceof Integer) {
                Integer integer = (Integer) item;
                showProductName(String.valueOf(integer));
            } else {
                setText(null);
                setTooltip(null);
            }
        }
    }

    private void showProductName(String key) {
        String product = FinalField.getExpressTypesByKey(key);
        // A missing or blank product name clears the cell instead of showing the raw key.
        if (product != null && !"".equals(product.trim())) {
            setText(product);
            setTooltip(new Tooltip(product));
        } else {
            setText(null);
            setGraphic(null);
            setTooltip(null);
        }
    }
}
