/*
 * Drives a one-button alert: initialize sets the button text, the notice and the message, and can
 * swap the message label for a node supplied by the caller. OK passes the window and the ok result
 * to the callback, which decides what happens next.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.FXMsgResult;
import com.sf.framework.uishell.fx.controller.callback.FXMsgCallback;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class FXClientMsgBoxAlertController {
	@FXML
	private ResourceBundle resources;

	@FXML
	private URL location;

	@FXML
	private Button btnOK;

	@FXML
	private Label labelNotic;

	@FXML
	private Label txtContent;

	@FXML
	private VBox centerVBox;

	@FXML
	private Separator separator;

	private String notice;
	private String message;
	private FXMsgCallback callback;

	private Node customNode;

	public FXClientMsgBoxAlertController(String notice, String message, FXMsgCallback callback, Node customNode) {
		this.notice = notice;
		this.message = message;
		this.callback = callback;
		this.customNode = customNode;
	}

	@FXML
	void onOK(ActionEvent event) {
		// With no callback, OK does nothing, and the window is not closed here either.
		if (null == callback) {
			return;
		}
		Window window = btnOK.getScene().getWindow();
		callback.selected(window, FXMsgResult.ok);
	}

	@FXML
	void initialize() {
		String btnText = GlobeResourceProvider.getMessage("dialog.doneCancel");
		btnText = null == btnText ? "" : btnText;
		// The resource is split on '|', and its first part becomes the button text only when there
		// are at least two parts; for example "A|B" gives "A". Otherwise the FXML text stays.
		String[] split = btnText.split("\\|");
		if (split.length > 1) {
			btnOK.setText(split[0]);
		}
		labelNotic.setText(notice);
		txtContent.setText(message);
		// Only an empty notice hides the separator; a null notice leaves it shown.
		if ("".equals(notice)) {
			separator.setVisible(false);
		}
		// A custom node takes the place of the message label in the center box.
		if (null != customNode) {
			ObservableList<Node> children = centerVBox.getChildren();
			children.remove(txtContent);
			children.add(customNode);
		}
	}
}
