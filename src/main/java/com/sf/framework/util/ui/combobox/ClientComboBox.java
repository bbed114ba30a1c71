package com.sf.framework.util.ui.combobox;

import javafx.scene.control.ComboBox;

/**
 * 客户端下拉框（可在 FXML 中声明）
 *
 * @param <T>
 */
public class ClientComboBox<T> extends ComboBox<T> {

    public ClientComboBox() {
        super();
    }
}
