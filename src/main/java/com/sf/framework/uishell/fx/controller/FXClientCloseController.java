/*
 * Shows a close-choice overlay inside the main frame and acts on the choice. show adds a gray
 * layer and the closeUI box to the frame controller's root AnchorPane. onOK saves the selected
 * action and the remember flag to the app cache config, then either calls doExit(false) or removes
 * the overlay and hides the frame. Because the constructor needs the frame controller, FXMLLoader
 * cannot create this class by default, so it must be given as an instance or through a controller
 * factory.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * This class is a controller for Client FXML.
 * This template shows us how to use dependancy injection in JavaFX: With the @FXML
 * annotation we inject defined object in a Pane to this declared controller.
 *
 */
public class FXClientCloseController {
    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Button btnOK;

    @FXML
    private RadioButton rbMin;

    @FXML
    private CheckBox checkboxRemember;

    @FXML
    private RadioButton rbClose;

    @FXML
    private VBox closeUI;

    @FXML
    private ToggleGroup r1;

    private FXClientFrameController frameController;
    /**
     * 置灰层
     */
    private Pane grayLayer = new Pane();

    /**
     * These values are stored as radio-button user data and saved as the default close action.
     */
    public static final String ICON = "0";
    public static final String EXIT = "1";


    public FXClientCloseController(FXClientFrameController frameController) {
        this.frameController = frameController;
    }

    @FXML
    void initialize() {
        // 多语言化
        rbMin.setText(SystemToolkit.getPluginMessage("appClose.item01"));
        rbMin.setUserData(ICON);
        rbClose.setText(SystemToolkit.getPluginMessage("appClose.item02"));
        rbClose.setUserData(EXIT);
        checkboxRemember.setText(SystemToolkit.getPluginMessage("appClose.remember.tip"));
        btnOK.setText(GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|")[0]);
        // Preselecting a radio button means r1 has a selected toggle when onOK reads it, as long
        // as both buttons belong to r1.
        rbMin.setSelected(true);
    }

    @FXML
    void onOK(ActionEvent event) {
        Object userData = r1.getSelectedToggle().getUserData();
        // Both settings are saved before acting, including when the application then exits.
        SystemToolkit.putAppCacheConfig(FXClientFrame.CLOSE_ACTION_REMEMBER, String.valueOf(checkboxRemember.isSelected()));
        SystemToolkit.putAppCacheConfig(FXClientFrame.DEFAULT_CLOSE_ACTION, String.valueOf(userData));
        // Any value other than EXIT, that is ICON, removes the overlay and hides the frame without
        // exiting.
        if (EXIT.equals(userData)) {
            frameController.doExit(false);
        } else {
            this.hide();
            FXClientFrame.getInstance().setVisible(false);
        }
    }

    private void hide() {
        AnchorPane root = frameController.getRoot();
        ObservableList<Node> children = root.getChildren();
        // Removing a node that is not present does nothing, so hide is harmless when the overlay
        // is not shown.
        children.remove(grayLayer);
        children.remove(closeUI);
    }

    public void show() {
        AnchorPane root = frameController.getRoot();
        ObservableList<Node> children = root.getChildren();
        if (children.contains(grayLayer)) {
            return;
        }
        // The gray layer is added before closeUI so that the box is drawn above it.
        children.add(grayLayer);
        FXUtil.layoutAnchorPane(grayLayer);
        children.add(closeUI);
        FXUtil.layoutAnchorPane(closeUI, null, 50d, null, 50d);
    }
}
