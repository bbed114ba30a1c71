package com.sf.framework.uishell.fx.controller;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.util.system.SystemToolkit;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
 * This class is a controller for Client FXML.
 * This template shows us how to use dependancy injection in JavaFX: With the @FXML
 * annotation we inject defined object in a Pane to this declared controller.
 *
 */
public class FXClientAboutController {
    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Button btnOK;
    @FXML
    private Label labelRight2;

    @FXML
    private Label labelRight3;

    @FXML
    private Label labelCopyright;

    @FXML
    private Label labelRight1;

    @FXML
    void onOK(ActionEvent event) {
        // Hides the window that holds the button.
        btnOK.getScene().getWindow().hide();
    }

    @FXML
    void initialize() {
        labelRight1.setText(GlobeResourceProvider.getMessage("about.appname"));
        String version = SystemToolkit.getApplicationVersion();
        labelRight2.setText(GlobeResourceProvider.getMessage("about.version", version));
        labelRight3.setText(GlobeResourceProvider.getMessage("about.copyright"));
        labelCopyright.setText(GlobeResourceProvider.getMessage("about.copyrighten"));
        // dialog.doneCancel holds labels separated by '|' and the first one is used. split takes a
        // regex, so the pipe is escaped. Text without '|' is used whole.
        btnOK.setText(GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|")[0]);
    }
}
