/*
 * Collects a short questionnaire from the logged-in user and posts it as JSON over HTTPS through
 * ClientTransport. Both the submit and close buttons run saveConfig, which validates the form,
 * builds a UserQIInfo and sends it. The window is hidden only when saveConfig returns true, so a
 * failed check or a failed send leaves the form open. The 'other' check box controls whether its
 * free-text field can be edited.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.common.domain.user.UserQIInfo;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.uishell.fx.extend.StageCallback;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.resource.GsonUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.integration.clientrpc.domain.ClientUser;

import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public class UserQIInfoController {

    @FXML
    private RadioButton radioButton1;

    @FXML
    private RadioButton radioButton2;

    @FXML
    private CheckBox checkBox1;

    @FXML
    private CheckBox checkBox2;

    @FXML
    private CheckBox checkBox3;

    @FXML
    private CheckBox checkBox4;

    @FXML
    private CheckBox checkBox5;

    @FXML
    private CheckBox checkBox6;

    @FXML
    private CheckBox checkBox7;

    @FXML
    private TextField text1;

    @FXML
    private TextField text2;

    @FXML
    private TextField text3;

    @FXML
    private BorderPane borderPane;

    @FXML
    private VBox center;

    @FXML
    private ToggleGroup isRadioGroup;

    private StageCallback windowListener;

    @FXML
    void onClose(ActionEvent event) {
        if (saveConfig("2")) {
            borderPane.getScene().getWindow().hide();
        }
    }

    /**
     * Enables the free-text field only while the 'other' check box is selected.
     */
    @FXML
    void onOtherSumbit(ActionEvent event) {

        if (checkBox7.isSelected()) {
            text1.setDisable(false);
        } else {
            text1.setDisable(true);
        }
    }

    @FXML
    void onSubmit(ActionEvent event) {

        if (saveConfig("1")) {
            borderPane.getScene().getWindow().hide();
        }
    }

    /**
     * param is "1" from submit and "2" from close. Close records the shop answer as "0" whatever
     * the radio buttons show, but both paths still require a contact name and a contact way.
     */
    private boolean saveConfig(String param) {
        UserQIInfo userQiInfo = new UserQIInfo();
        // 平台账号
        StringBuffer shopCode = new StringBuffer();
        if (checkBox1.isSelected()) {
            shopCode.append("淘宝/天猫" + ",");
        }
        if (checkBox2.isSelected()) {
            shopCode.append("京东" + ",");
        }
        if (checkBox3.isSelected()) {
            shopCode.append("一号店" + ",");
        }
        if (checkBox4.isSelected()) {
            shopCode.append("唯品会" + ",");
        }
        if (checkBox5.isSelected()) {
            shopCode.append("阿里巴巴" + ",");
        }
        if (checkBox6.isSelected()) {
            shopCode.append("苏宁易购" + ",");
        }
        if (checkBox7.isSelected()) {
            String text1Value = text1.getText();
            if (!CommonUtil.isEmpty(text1Value)) {
                shopCode.append(text1Value);
            }
        }

        // Each selected platform name is followed by a comma, and the 'other' text is appended
        // last. A single trailing comma is cut, so boxes one and three give "first,third", and
        // boxes one and seven with text X give "first,X". If the 'other' text is empty, trimming
        // leaves only the earlier names.
        if (shopCode.toString().endsWith(",")) {
            shopCode.setLength(shopCode.length() - 1);
        }
        userQiInfo.setShopCode(shopCode.toString());

        // 联系人
        String text2Value = text2.getText();
        if (!CommonUtil.isEmpty(text2Value)) {
            userQiInfo.setContactName(text2Value);

        } else {
            // A missing contact name shows an alert and aborts before anything is sent; the
            // contact way check below works the same way.
            FXUtil.showAlert(SystemToolkit.getPluginMessage("B0101"));
            return false;
        }
        // 联系方式
        String text3Value = text3.getText();
        if (!CommonUtil.isEmpty(text3Value)) {
            userQiInfo.setContactWay(text3Value);
        } else {
        	
            FXUtil.showAlert(SystemToolkit.getPluginMessage("B0102"));
            return false;
        }
        if ("2".equals(param)) {
            userQiInfo.setIsOpenShop("0");// 不开店
        } else {
            // On submit, if neither radio button is selected, the shop answer is left unset.
            if (radioButton1.isSelected()) {
                userQiInfo.setIsOpenShop("1");
            }
            if (radioButton2.isSelected()) {
                userQiInfo.setIsOpenShop("0");
            }
        }
        userQiInfo.setCreateTime(new Date());
        // 从localcontext中拿到用户信息
        
        ClientUser clientUser = UserContent.getInstance().getUser();
        // User details come from the shared UserContent, so a user must be logged in before this
        // form is saved.
        userQiInfo.setPayCustId(clientUser.getCustCode());
        userQiInfo.setUserName(clientUser.getUsername());
        userQiInfo.setUserId(clientUser.getId().toString());
        try {
            // Any exception from the send shows an error whose text is looked up with the
            // exception message as the key, and returns false so the window stays open.
            Object sendData = ClientTransport.sendDataByHttps("/loginmgmt/guiUserqiInfoSave", GsonUtil.getInstance().toJson(userQiInfo));
            System.out.println(sendData);
        } catch (Exception e) {

            e.printStackTrace();
            FXUtil.showError(SystemToolkit.getPluginMessage(e.getMessage()));
            return false;
        }
        return true;
    }

    @FXML
    void initialize() {
        center.setAlignment(Pos.CENTER);
    }

    public StageCallback getWindowListener() {

        return windowListener;
    }

}
