/*
 * Drives a yes/no confirmation dialog whose controls are injected from FXML. The constructor
 * stores the title, body and callback, and initialize fills the labels and button captions. Each
 * button handler passes its FXMsgResult and the dialog's window to the callback. initialize also
 * removes the cancel button from the button row, so only yes and no are shown.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.uishell.fx.FXMsgResult;
import com.sf.framework.uishell.fx.controller.callback.FXMsgCallback;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

public class FXClientMsgBoxConfirmController {

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private HBox btnContainer;

    @FXML
    private Button btnCancel;

    @FXML
    private Label labelNotic;

    @FXML
    private Button btnNo;

    @FXML
    private Label txtContent;

    @FXML
    private Separator separator;

    @FXML
    private Button btnYes;
    
    //标题
    private String notice;
    
    //内容
    private String message;
    
    private FXMsgCallback callback;

    public FXClientMsgBoxConfirmController(String notice, String message,FXMsgCallback callback) {

        this.notice = notice;
        this.message = message;
        this.callback = callback;
    }


    @FXML
    void onYes(ActionEvent event) {

        call(FXMsgResult.yes);
    }


    @FXML
    void onNo(ActionEvent event) {

        call(FXMsgResult.no);
    }


    @FXML
    void onCancel(ActionEvent event) {

        call(FXMsgResult.cancel);
    }
    
    /**
     * With no callback a click does nothing. The window is found through btnYes's scene, so the
     * dialog must already be showing in a scene.
     */
    private void call(FXMsgResult r){
        
        if(null == callback) {return;}
        Window window = btnYes.getScene().getWindow();
        callback.selected(window, r);
    }


    @FXML
    void initialize() {

        String btnText = GlobeResourceProvider.getMessage("dialog.yesnocancel");
        btnText = null == btnText ? "" : btnText ;
        // Captions come from one message split on '|'. Three or more parts set yes, no and cancel
        // in that order; fewer parts, including a missing message turned into an empty string,
        // keep the current texts.
        String[] split = btnText.split("\\|");

        if(split.length > 2) { 
            btnYes.setText(split[0]);
            btnNo.setText(split[1]);
            btnCancel.setText(split[2]);
        }
        
        labelNotic.setText(notice);
        txtContent.setText(message);
        btnContainer.getChildren().remove(btnCancel);
        // Only an empty title hides the separator; a null title leaves it shown.
        if("".equals(notice)) {
            separator.setVisible(false);
        }
    }

}
