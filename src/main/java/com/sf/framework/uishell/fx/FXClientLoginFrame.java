/*
 * Login window: a non-resizable stage built from the login FXML with an FXLoginController that
 * receives the auto-login flag. Minimizing hides it, and a close request shuts the whole
 * application down through ApplicationContent. The static instance is set near the end of
 * construction. If the controller reports single-user auto-login, login starts right away inside
 * the constructor, before the window is ever shown.
 */
package com.sf.framework.uishell.fx;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.facade.IDialogFacde;
import com.sf.framework.facade.IWindowFacde;
import com.sf.framework.uishell.fx.controller.FXLoginController;
import com.sf.framework.uishell.fx.extend.FXClientStage;
import com.sf.framework.util.system.FinalField;
import com.sf.framework.util.ui.FXUtil;

import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;
import javafx.stage.WindowEvent;

public class FXClientLoginFrame extends FXClientStage implements IWindowFacde, IDialogFacde {
	private static FXClientLoginFrame instance;
	private FXLoginController controller;
	/**
	 * Used as both minimum and initial height, while MAX_WIDTH caps the width.
	 */
	public static final int HEIGHT_BASE = 260;
	public static final int MAX_WIDTH = 332;
	private boolean autoLogin;

	public FXClientLoginFrame(boolean autoLogin) {
		this.autoLogin = autoLogin;
		this.initialize();
	}

	private void initialize() {
		// Any switch to iconified hides the stage, so a minimized login window disappears instead
		// of staying in the taskbar.
		this.iconifiedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
			                    Boolean newValue) {

				if (newValue) {
					hide();
				}
			}
		});
		this.setOnCloseRequest(new EventHandler<WindowEvent>() {
			public void handle(WindowEvent event) {
				ApplicationContent.getInstance().destory(true);


			}
		});
		this.setResizable(false);
		// 标题设置
		this.setTitle(FinalField.getWindowtitle());

		//icon
		WritableImage fxImage = FXUtil.getWindowIcon();
		this.getIcons().add(fxImage);

		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
		controller = new FXLoginController();
		controller.setAutoLogin(autoLogin);
		Parent loadFXML = FXUtil.loadGobalFXML(FXClientUIConstant.CLIENT_LOGIN_FRAME_FXML
			, controller, resourceBundle);

		Scene scene = new Scene(loadFXML);

		scene.getStylesheets().add(FXUtil.getGobalCssURL());
		this.setScene(scene);
		//默认宽度
		this.setMaxWidth(MAX_WIDTH);
		this.setMinHeight(HEIGHT_BASE);
		this.setHeight(HEIGHT_BASE);
		this.centerOnScreen();
		instance = this;
		// Checked only after the scene and static instance are in place, so the login started here
		// can already reach the window through getInstance.
		if (controller.isSingleUserAutoLogin()) {
			controller.login(true);
		}
	}

	@Override
	public void setVisible(boolean visible) {

		Platform.runLater(() -> {
			if (visible) {
				FXClientLoginFrame.this.setIconified(false);
				// The controller's show runs before the stage is shown, on the FX thread.
				controller.show();
				FXClientLoginFrame.this.show();
			} else {
				FXClientLoginFrame.this.hide();
			}
		});
	}

	public static FXClientLoginFrame getInstance() {
		return instance;
	}

	@Override
	public void showDialog() {
		this.setVisible(true);

	}


	@Override
	public boolean isAutoLogin() {
		return controller.isAutoLogin();
	}


	/**
	 * Clears only the static reference; unlike the main frame, the controller is not released
	 * here.
	 */
	public void release() {
		instance = null;
	}

	public void exit() {
		controller.exit();
	}

}
