/*
 * Lets the user pick the interface locale from a combo box and applies it on confirm. initialize
 * fills the combo with the system locale list plus the stored locale, keeps that stored locale in
 * initValue and preselects it. onConfirm closes the window and calls saveConfig, which compares
 * the selection with initValue. Before login the choice is stored locally and the login window is
 * swapped for a new one; after login the server must accept the change first, and only then is it
 * stored locally and the main frame rebuilt.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.facade.IDialogFacde;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.ClientTray;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.combobox.ClientComboBox;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.StringConverter;

/**
 * This class is a controller for Client FXML.
 * This template shows us how to use dependancy injection in JavaFX: With the @FXML
 * annotation we inject defined object in a Pane to this declared controller.
 */
public class ClientChangeLanguageController {
    private Logger logger = LoggerFactory.getLogger(ClientChangeLanguageController.class);

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private ClientComboBox<Locale> comboboxLanguage;

    @FXML
    private Label changeNotes;

    /**
     * Locale loaded in initialize; saveConfig uses it to detect "no change" and to restore the
     * selection after a failed server save, so initialize must run before saveConfig.
     */
    private Locale initValue;

    @FXML
    void onConfirm(ActionEvent event) {
        FXUtil.closeWindow(comboboxLanguage);
        saveConfig();
    }

    @FXML
    void onCancel(ActionEvent event) {
        FXUtil.closeWindow(comboboxLanguage);
    }

    @FXML
    void initialize() {
        List<Locale> locales = SystemLanguageUtil.getSystemLocale();
        initValue = SystemLanguageUtil.loadLanguage();
        // The stored locale may be missing from the system list; adding it lets the select call
        // below find and show it.
        if (!locales.contains(initValue)) {
            locales.add(initValue);
        }
        comboboxLanguage.getItems().addAll(locales);
        // 显示国家化名字
        comboboxLanguage.setCellFactory(listView -> new ListCell<Locale>() {
            @Override
            protected void updateItem(Locale item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so the text is cleared first; an empty or null cell would
                // otherwise keep the previous locale's name.
                setText(null);
                if (null != item && !empty) {
                    setText(item.getDisplayName());
                }
            }
        });
        comboboxLanguage.setConverter(new StringConverter<Locale>() {
            @Override
            public String toString(Locale object) {
                return object.getDisplayName();
            }

            @Override
            public Locale fromString(String string) {
                // Maps typed text back to a locale by display name; if two locales share a display
                // name, the earlier one in the list wins.
                return CommonUtil.findFirst(locales, t -> t.getDisplayName().equals(string));
            }
        });
        FXUtil.initLanguageCombobox(comboboxLanguage, locales);
        comboboxLanguage.getSelectionModel().select(initValue);
        // Once a user is logged in, the changeNotes label is taken out of its parent, so it only
        // shows before login.
        if (UserContent.getInstance().isLogin()) {
            FXUtil.removeByParent(changeNotes);
        }
    }


    private void saveConfig() {
        Locale selectedItem = comboboxLanguage.getSelectionModel().getSelectedItem();
        // 没有发生变化 直接返回
        if (initValue.equals(selectedItem)) {
            return;
        }
        // Reached only when the selection differs from initValue, e.g. nothing selected; the JVM
        // default locale is then used instead.
        if (null == selectedItem) {
            selectedItem = Locale.getDefault();
        }
        // Before login there is no server to notify, so the choice is saved and resources rebuilt
        // right away.
        if (!UserContent.getInstance().isLogin()) {
            SystemLanguageUtil.saveLanguage(selectedItem);
            SystemLanguageUtil.rebuildLanguageResource(selectedItem);
            // 隐藏旧登录框，创建新登录框
            FXClientLoginFrame oldLogin = FXClientLoginFrame.getInstance();
            IDialogFacde loginDialog = new FXClientLoginFrame(false);
            ClientTray tray = ClientTray.getInstance().initTrayIcon();
            tray.setHolder(null);
            tray.setHolder(loginDialog);
            // The old login window is hidden only after the tray holder points at the new one.
            oldLogin.hide();
            loginDialog.showDialog();
        } else {
            // The local save, resource rebuild and root rebuild all run only if the server call
            // succeeded and saveLanguage returns true.
            if (this.saveLanguageOnServer(selectedItem)) {
                if (SystemLanguageUtil.saveLanguage(selectedItem)) {
                    SystemLanguageUtil.rebuildLanguageResource(selectedItem);
                    FXClientFrame.getInstance().rebuildRoot();
                }

            } else {
                // 重置
                comboboxLanguage.getSelectionModel().select(initValue);
            }
        }
    }

    /**
     * Returns true whenever sendData does not throw; any exception is logged, an error is shown
     * and false is returned.
     */
    boolean saveLanguageOnServer(Locale selectedItem) {
        try {
            ClientTransport.sendData("/loginmgmt/saveLanguage", selectedItem);
            return true;
        } catch (Exception e) {
            logger.error(e, "saveLanguageOnServer err");
            FXUtil.showError4Failed();
            return false;
        }
    }
}
