/*
 * Drives a password prompt: it shows the given notice, and on confirm passes the typed text to the
 * callback, while cancel only closes the window. Pressing Enter in the field works the same as
 * confirm.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.util.ui.FXUtil;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyCode;

public class FXClientInputPasswordController {
    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Label noticeLabel;

    @FXML
    private PasswordField passwordField;
    
    private String notice;
    
    private Consumer<String> callback;

    public FXClientInputPasswordController(String notice,Consumer<String> callback) {
    	this.notice = notice;
    	this.callback = callback;
	}

	@FXML
    void onConfirm(ActionEvent event) {
		// The window is closed before the callback runs. A null callback just closes it.
		FXUtil.closeWindow(passwordField);
		if(null != callback) {
			String text = passwordField.getText();
			callback.accept(text);
		}
    }

    @FXML
    void onCancel(ActionEvent event) {
    	FXUtil.closeWindow(passwordField);

    }

    @FXML
    void initialize() {
    	noticeLabel.setText(notice);
    	passwordField.setOnKeyReleased(e->{
			if (KeyCode.ENTER.equals(e.getCode())) {
				// A null event is passed because onConfirm never reads it.
				onConfirm(null);
			}
		});
    }
}
