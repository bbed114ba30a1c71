/*
 * Main client window: it builds its scene from the frame FXML with a new FXClientFrameController,
 * applies the global and system stylesheets and an optional watermark fill, and stores itself in a
 * static field that getInstance returns. When the user asks to close the window, the handler only
 * sets a flag. The overridden hide then reads the cached settings and either hides the window,
 * exits through the controller or opens the close-options UI; every other hide goes to the stage
 * as usual. Most public methods forward to the controller. rebuildRoot replaces this window with a
 * freshly built one that carries the same menu groups.
 */
package com.sf.framework.uishell.fx;

import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.facade.IWindowFacde;
import com.sf.framework.uishell.ClientTray;
import com.sf.framework.uishell.fx.controller.FXClientFrameController;
import com.sf.framework.uishell.fx.extend.FXClientInnerWindow;
import com.sf.framework.uishell.fx.extend.FXClientStage;
import com.sf.framework.uishell.fx.extend.InnerWindowCallback;
import com.sf.framework.util.system.FinalField;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.integration.clientrpc.domain.ClientMenuGroup;

import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.ImagePattern;
import javafx.stage.WindowEvent;

public class FXClientFrame extends FXClientStage implements IWindowFacde {


	/**
	 * 窗口关闭前的动作:隐藏
	 */
	public static final int ICON = 0;
	/**
	 * 窗口关闭前的动作:退出系统
	 */
	public static final int EXIT = 1;


	/**
	 * Cache key whose value "true" means the stored close action is applied without asking the
	 * user.
	 */
	public static final String CLOSE_ACTION_REMEMBER = "system.close.remember";

	/**
	 * Cache key holding the stored close action as the string form of ICON ("0") or EXIT ("1").
	 */
	public static final String DEFAULT_CLOSE_ACTION = "system.default.close";

	/**
	 * Assigned at the end of initialize, so it points to the most recently constructed frame until
	 * release clears it.
	 */
	private static FXClientFrame instance;
	private FXClientFrameController controller;

	private Scene scene;

	public FXClientFrame() {
		this.initialize();
	}

	public void rebuildRoot() {

		showGrayLayer();
		showProgress();

		// Constructing clf reassigns the static instance, so getInstance() a few lines below
		// returns clf, not this. The tray holder then moves to clf. Because no close request is
		// pending, this.hide() falls through to the plain stage hide.
		Platform.runLater(() -> {
			List<ClientMenuGroup> menugroup = controller.getMenugroup();
			FXClientFrame clf = new FXClientFrame();
			clf.loadMenus(menugroup);
			FXClientFrame.getInstance().loadMenuUI();
			ClientTray clientTray = ClientTray.getInstance();
			clientTray.setHolder(null);

			clientTray.setHolder(clf);

			clf.show();
			this.hide();

		});
		// runLater only queues the rebuild, so when this runs on the FX thread the collection
		// request comes before the new frame exists.
		System.gc();

	}


	/**
	 * 初始化窗体
	 */
	private void initialize() {
		this.resetSize();
		this.setMaximized(true);
		this.setTitle(FinalField.getWindowtitle());
		//icon
		WritableImage fxImage = FXUtil.getWindowIcon();
		this.getIcons().add(fxImage);
		Parent loadFXML = buildRoot();

		scene = new Scene(loadFXML);
		scene.getStylesheets().addAll(FXUtil.getGobalCssURL(), SystemContent
			.getFXCSS());

		// The watermark pattern is used only if the image loads; otherwise the scene keeps its
		// default fill.
		Image fxFill = FXUtil.getGobalFXImage("big_logo_watermark.png");
		if (null != fxFill) {
			scene.setFill(new ImagePattern(fxFill));
		}
		this.setScene(scene);
		//完成自定义行为 hide
		this.setOnCloseRequest(new EventHandler<WindowEvent>() {
			public void handle(WindowEvent event) {
				isCloseRequest = true;
			}
		});
		this.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				controller.resizeSplit();
			}
		});
		instance = this;
	}

	private Parent buildRoot() {
		ResourceBundle resourceBundle = GlobeResourceProvider
			.getResourceBundle();
		// The controller is created before loading and passed to the FXML loader, so the loaded
		// view is bound to this instance, which the frame keeps for forwarding.
		controller = new FXClientFrameController();
		Parent loadFXML = FXUtil.loadGobalFXML(FXClientUIConstant.CLIENT_FRAME_FXML,
			controller, resourceBundle);
		return loadFXML;
	}

	/**
	 * Set only by the close-request handler and cleared by the first hide that sees it, so each
	 * request takes the custom path once.
	 */
	private boolean isCloseRequest = false;

	private void resetSize() {

		setWidth(FXClientUIConstant.CLIENT_FRAME_SHOW_WIDTH);
		setHeight(FXClientUIConstant.CLIENT_FRAME_SHOW_HEIGHT);
		this.centerOnScreen();
	}

	@Override
	public void hide() {
		// Example: with remember "true" and action "0", setVisible(false) queues a second hide;
		// the flag is already cleared by then, so that call reaches super.hide. A missing or
		// unknown action falls to the close-options UI.
		if (this.isCloseRequest) {
			this.isCloseRequest = false;
			String closeActionRemember = SystemToolkit
				.getAppCacheConfig(CLOSE_ACTION_REMEMBER);
			if ("true".equals(closeActionRemember)) {
				String closeActionType = SystemToolkit
					.getAppCacheConfig(DEFAULT_CLOSE_ACTION);
				if (String.valueOf(ICON).equals(closeActionType)) {
					this.setVisible(false);
				} else if (String.valueOf(EXIT).equals(closeActionType)) {

					controller.doExit(true);
				} else {
					controller.showCloseConfigUI();
				}

			} else {
				controller.showCloseConfigUI();
			}
		} else {
			super.hide();
		}

	}

	@Override
	public void setVisible(boolean visible) {
		// Always runs on the FX thread. Showing restores the 800x600 centered size and
		// de-iconifies before show.
		Platform.runLater(() -> {
			if (visible) {
				this.resetSize();
				FXClientFrame.this.setIconified(false);
				FXClientFrame.this.show();
			} else {
				FXClientFrame.this.hide();
			}
		});
	}

	public static FXClientFrame getInstance() {
		return instance;
	}

	public FXClientFrameController getController() {
		return controller;
	}

	public void loadMenus(List<ClientMenuGroup> menugroup) {
		controller.loadMenus(menugroup);

	}

	public void selectedSubUI(FXClientInnerWindow fxClientInnerWindow) {

		controller.selectedSubUI(fxClientInnerWindow);
	}

	public void showModalInnerWindow(String title, Parent loadFXML) {
		this.showModalInnerWindow(title, loadFXML, null);
	}

	public void showModalInnerWindow(String title, Parent loadFXML, InnerWindowCallback callback) {
		controller.showModalInnerWindow(title, loadFXML, callback);
	}


	/**
	 * Passes true so the sub UI is created if needed; getSubUI passes false.
	 */
	public <T extends FXClientSubUI> T openSubUI(Class<T> subUIClass) {
		//打开窗体，并且实例化
		return controller.openSubUI(subUIClass, true);
	}

	/**
	 * 查找已有实例返回
	 */
	public <T extends FXClientSubUI> T getSubUI(Class<T> subUIClass) {
		return controller.openSubUI(subUIClass, false);
	}

	/**
	 * After this, getInstance returns null until another frame is constructed.
	 */
	public void release() {
		controller.release();
		instance = null;
	}

	public void loadMenuUI() {
		controller.loadMenuUI();
	}

	public void exit() {
		controller.doExit(false);
	}
}
