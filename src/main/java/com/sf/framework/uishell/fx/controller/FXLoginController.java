/*
 * Drives a JavaFX login window: it labels the controls, handles the remembered-user list, proxy
 * settings and a verification-code image, then logs in on a background Task. login builds a
 * request map with an MD5-hashed password and either posts it over HTTPS to handleData, or, when
 * remoteLogin is false, loads the cached user and menus from the local user cache. handleData
 * stores session, user, configuration and menu data in shared singletons, refreshes cached
 * notices, ads and menus, then starts scheduled tasks, after which switchToMainFrame swaps the
 * login stage for the main frame on the FX thread. Failures flow back through handleExcepiton to
 * alerts, while the isLogin property drives a gray overlay and a progress indicator during the
 * attempt.
 */
package com.sf.framework.uishell.fx.controller;

import com.db4o.query.Predicate;
import com.google.gson.Gson;
import com.sf.common.biz.AreaMgrBiz;
import com.sf.common.domain.ClienPrintShieldInfoRsp;
import com.sf.common.domain.ClientAd;
import com.sf.common.domain.ClientNotice;
import com.sf.common.domain.ClientUserLevelRsp;
import com.sf.common.domain.Order4ZdPrint;
import com.sf.common.domain.login.Request4AfterLogin;
import com.sf.common.domain.login.Response4AfterLogin;
import com.sf.common.domain.queryNotice.QueryNotice;
import com.sf.common.domain.queryNotice.QueryNoticeDetail;
import com.sf.common.domain.queryNotice.QueryNoticeResult;
import com.sf.common.domain.user.UserConfig;
import com.sf.common.domain.util.ReturnTwo;
import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.AbstractTransportHandle;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.core.transport.ITransportHandle;
import com.sf.framework.core.transport.impl.HttpTransporter;
import com.sf.framework.dbcache.ICacheManager;
import com.sf.framework.exception.MessageRuntimeException;
import com.sf.framework.exception.OperationException;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.main.HandShake;
import com.sf.framework.task.ClientTaskManager;
import com.sf.framework.uishell.ClientTray;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.uishell.fx.FXClientUIConstant;
import com.sf.framework.uishell.fx.extend.StageCallback;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.image.ImageUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.ExportPasswordUtil;
import com.sf.framework.util.system.ExpressTypeCache;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.system.UserUtil;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.combobox.ClientComboBox;
import com.sf.integration.clientrpc.domain.ClientMenuGroup;
import com.sf.integration.clientrpc.domain.ClientMenuItem;
import com.sf.integration.clientrpc.domain.ClientUser;
import com.sf.integration.clientrpc.domain.Customer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.codec.digest.DigestUtils;

public class FXLoginController implements ITransportHandle {

	/**
	 * Per-instance logger; the Task inner classes also log through it.
	 */
	private Logger logger = LoggerFactory.getLogger(FXLoginController.class);

	@FXML
	private ResourceBundle resources;

	@FXML
	private AnchorPane container;

	@FXML
	private URL location;

	@FXML
	private TextField txtProxyURL;

	@FXML
	private Label labelProxy;

	@FXML
	private Label labelProxyPort;

	@FXML
	private Label labelProxyUser;

	@FXML
	private TextField txtProxyUser;

	@FXML
	private Button btnProxy;

	@FXML
	private CheckBox cbUseProxy;

	@FXML
	private Label labelProxyURL;

	@FXML
	private CheckBox cbAutoLogin;

	@FXML
	private PasswordField txtProxyPwd;

	@FXML
	private Button btnConfirm;

	@FXML
	private Label labelPassword;

	@FXML
	private Button btnCancel;

	@FXML
	private Button btnLogin;

	@FXML
	private TextField txtProxyPort;

	@FXML
	private ImageView ivLogo;

	@FXML
	private Label labelUser;

	@FXML
	private ClientComboBox<String> txtUser;

	@FXML
	private Tab tbProxy;

	@FXML
	private CheckBox cbRemember;

	@FXML
	private Label labelProxyPwd;

	@FXML
	private PasswordField txtPassword;

	/**
	 * Menu groups for the main frame, set either from the server reply in handleData or by
	 * loadOfflineMenus, then read by updateOfflineMenuGroup and switchToMainFrame.
	 */
	private List<ClientMenuGroup> menugroup;

	@FXML
	private HBox hboxLine3;

	@FXML
	private HBox hboxVerifyCode;

	@FXML
	private TextField txtVerifyCode;

	@FXML
	private ImageView imageVerifyCode;

	@FXML
	private Label labelVerifyCode;

	@FXML
	private VBox vboxCenter;

	/**
	 * Set by initUserList when the default user has auto-login enabled in the app cache; exposed
	 * only through its getter and setter.
	 */
	private boolean isSingleUserAutoLogin = false;

	/**
	 * Flipped by showProxy; a listener in initOther resizes the window on every change.
	 */
	private BooleanProperty isProxyShow = new SimpleBooleanProperty(false);

	/**
	 * Bound to the remember-password checkbox; cacheInfo reads it to decide whether the plain
	 * password is stored.
	 */
	private BooleanProperty isRememberPWD = new SimpleBooleanProperty(false);

	/**
	 * Bound to the auto-login checkbox, unlike the plain autoLogin field, which only controls
	 * whether initUserList may turn auto-login on.
	 */
	private BooleanProperty isAutoLogin = new SimpleBooleanProperty(false);

	private BooleanProperty isUseProxy = new SimpleBooleanProperty(false);

	/**
	 * True while a login Task runs; the gray overlay and the progress indicator have their
	 * visibility bound to it.
	 */
	private BooleanProperty isLogin = new SimpleBooleanProperty(false);

	/**
	 * Read only inside initialize, so setAutoLogin must be called before the FXML is loaded for it
	 * to affect initUserList.
	 */
	private boolean autoLogin;

	@FXML
	private Button btnLanguage;

	@FXML
	private Label labelLanguage;

	/**
	 * Request parameters of the last login attempt; after a remote login it also holds the
	 * unhashed password under "resPass" for cacheInfo.
	 */
	private HashMap<String, Object> userMap;

	private ProgressIndicator progressNode;

	@FXML
	void onProxyConfirm(ActionEvent event) {

	}

	@FXML
	void onLogin(ActionEvent event) {
		// true selects the remote HTTPS login rather than the offline cache login.
		login(true);
	}

	@FXML
	void onCancel(ActionEvent event) {
		exit();
	}

	@FXML
	void onShowProxy(ActionEvent event) {
		showProxy();
	}

	@FXML
	void onChangeLanguage(ActionEvent event) {
		changeLanguage();
	}

	@FXML
	void initialize() {
		// menu language
		String strUser = SystemToolkit.getPluginJarMessage("system", "regDialog.username");// username
		String strPWD = SystemToolkit.getPluginJarMessage("system", "loginDialog.password");// password
		String strRemember = SystemToolkit.getPluginJarMessage("system", "loginDialog.rempwd");// remember password
		String strAutoLogin = SystemToolkit.getPluginJarMessage("system", "loginDialog.auto");// auto login
		String strLogin = SystemToolkit.getPluginJarMessage("system", "loginDialog.doLogin");// login
		String strProxyTitle = SystemToolkit.getPluginJarMessage("system", "setup.network");// proxy
		String strProxyURL = SystemToolkit.getPluginJarMessage("system", "setup.network.proxy.host");// proxy URL
		String strProxyPort = SystemToolkit.getPluginJarMessage("system", "setup.network.proxy.port");// proxy port
		String strEnableProxy = SystemToolkit.getPluginJarMessage("system", "setup.network.proxy");// enable proxy
		String strProxyNotice = SystemToolkit.getPluginJarMessage("system", "network.lable");// proxy notice
		// The message holds both button captions separated by "|"; index 0 is confirm and index 1
		// is cancel.
		String strProxyConfirm = SystemToolkit.getPluginMessage("dialog.doneCancel").split("\\|")[0];// confirm
		String strCancel = SystemToolkit.getPluginMessage("dialog.doneCancel").split("\\|")[1];// cancel
		String strLanguageTip = SystemToolkit.getPluginJarMessage("framework", "A0327");// Login page language settings
		labelUser.setText(strUser);
		labelPassword.setText(strPWD);
		labelProxyUser.setText(strUser);
		labelProxyPwd.setText(strPWD);
		labelProxyURL.setText(strProxyURL);
		labelProxyPort.setText(strProxyPort);
		labelProxy.setText(strProxyNotice);
		cbRemember.setText(strRemember);
		cbAutoLogin.setText(strAutoLogin);
		cbUseProxy.setText(strEnableProxy);
		btnLogin.setText(strLogin);
		btnCancel.setText(strCancel);
		btnConfirm.setText(strProxyConfirm);
		tbProxy.setText(strProxyTitle);

		btnProxy.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		btnProxy.setBackground(Background.EMPTY);

		Image topImage = FXUtil.getGobalFXImage("title.jpg");
		ivLogo.setImage(topImage);
		Image gobalFXImage = FXUtil.getGobalFXImage("setup.png");
		// A missing image leaves the button with no graphic, and since it shows only graphics it
		// then appears empty.
		if (null != gobalFXImage) {
			btnProxy.setGraphic(new ImageView(gobalFXImage));
		}
		labelProxy.setOnMouseMoved(event -> {
			labelProxy.setCursor(Cursor.HAND);
			labelProxy.setUnderline(true);
		});

		labelProxy.setOnMouseExited(event -> labelProxy.setUnderline(false));

		labelProxy.setOnMouseClicked(event -> showProxy());

		btnLanguage.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		btnLanguage.setBackground(Background.EMPTY);
		Image languageImg = FXUtil.getGobalFXImage("setLanguage.png");
		if (null != languageImg) {
			ImageView imgView = new ImageView(languageImg);
			imgView.setFitWidth(12d);
			imgView.setFitHeight(12d);
			btnLanguage.setGraphic(imgView);
		}
		btnLanguage
				.setTooltip(new Tooltip(GlobeResourceProvider.getMessage("local.set.title")));

		labelLanguage.setText(strLanguageTip);
		labelLanguage.setOnMouseMoved(event -> {
			labelLanguage.setCursor(Cursor.HAND);
			labelLanguage.setUnderline(true);
		});
		
		labelLanguage.setOnMouseExited(event -> labelLanguage.setUnderline(false));
		labelLanguage.setOnMouseClicked(event -> changeLanguage());

		// initOther must run before initUserList: its selection listener fills the password when
		// initUserList selects the default user, and its auto-login listener ticks remember when
		// auto-login is set.
		initOther();
		initUserList(autoLogin);

		// The overlay and the indicator are added after the FXML children, so they sit on top of
		// the form while isLogin is true.
		Pane grayLayer = new Pane();
		grayLayer.setStyle("-fx-background-color:gray;");
		grayLayer.setOpacity(0.25d);
		container.getChildren().add(grayLayer);
		FXUtil.layoutAnchorPane(grayLayer);
		grayLayer.visibleProperty().bind(isLogin);

		progressNode = new ProgressIndicator();
		// Recenters the indicator each time its visibility changes; the bound value comes from
		// isLogin.
		progressNode.visibleProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				progressShow(newValue);
			}
		});
		container.getChildren().add(progressNode);
		progressNode.visibleProperty().bind(isLogin);
		isLogin.set(false);
		// The verification-code row starts out of the layout and only returns when the server
		// sends an image.
		initVerifyCode();
	}

	/**
	 * Passes true to the application content's destory call.
	 */
	public void exit() {
		ApplicationContent.getInstance().destory(true);
	}

	private void showProxy() {
		boolean b = isProxyShow.get();
		isProxyShow.set(!b);
	}

	private void changeLanguage() {
		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
		ClientChangeLanguageController controller = new ClientChangeLanguageController();
		Parent loadGobalFXML = FXUtil.loadGobalFXML(FXClientUIConstant.CLIENT_CHANGE_LANGUAGE, controller, resourceBundle);
		FXUtil.showWindow(SystemToolkit.getPluginMessage("local.set.title"), loadGobalFXML, false);
	}

	/**
	 * Clicking the image requests a new code from the server.
	 */
	void initVerifyCode() {
		hideVerifyCode();
		imageVerifyCode.setOnMouseClicked(event -> updateVerifyCode());
	}

	void hideVerifyCode() {
		// Removing the row from vboxCenter, rather than hiding it, also frees its height;
		// isVerifyCodeEnable tests this membership.
		vboxCenter.getChildren().remove(hboxVerifyCode);
	}

	void showVerifyCode() {
		// The guard avoids adding the same node twice, which JavaFX rejects; the row goes back at
		// index 2 of vboxCenter and the window grows by the extra height.
		if (!isVerifyCodeEnable()) {
			vboxCenter.getChildren().add(2, hboxVerifyCode);
			computeAndResizeWindow();
		}
	}

	private boolean isVerifyCodeEnable() {
		return vboxCenter.getChildren().contains(hboxVerifyCode);
	}

	void disableVerifyCode(boolean disable) {
		hboxVerifyCode.setDisable(disable);
	}

	void updateVerifyCode() {
		// The row stays disabled until the request ends, so repeated clicks cannot start parallel
		// requests; succeeded and failed both re-enable it.
		disableVerifyCode(true);
		Task<String> loadVerifyCodeTask = new Task<String>() {

			@Override
			protected void succeeded() {
				disableVerifyCode(false);
				try {
					String base64 = get();
					updateVerifyCode(base64);
				} catch (InterruptedException | ExecutionException e) {
					logger.error(e, "updateVerifyCode err");
				}
			}

			@Override
			protected void failed() {
				disableVerifyCode(false);
				Throwable exception = getException();
				if (null != exception) {
					logger.error(exception, "updateVerifyCode err");
				}
				FXUtil.showError("获取验证码失败!");
			}

			@Override
			protected String call() throws Exception {
				// The server reply is converted to a string and treated as a base64-encoded image
				// in succeeded.
				Object sendData = ClientTransport.sendDataByHttps("/VerifyCode", null);
				return CommonUtil.toString(sendData);
			}
		};
		new Thread(loadVerifyCodeTask).start();
	}

	/**
	 * Decodes base64 into an AWT image and converts it for the ImageView; a decode error is logged
	 * and the previous image stays.
	 */
	void updateVerifyCode(String imageBase64) {
		try {
			BufferedImage decodeBASE64 = ImageUtil.decodeBASE64(imageBase64);
			WritableImage fxImage = SwingFXUtils.toFXImage(decodeBASE64, null);
			imageVerifyCode.setImage(fxImage);
		} catch (IOException e) {
			logger.error(e, "updateVerifyCode(image) err");
		}
	}

	/**
	 * Called from handleData on the login worker thread; an empty image string leaves the form
	 * unchanged, and otherwise the call re-posts itself to the FX thread before touching the
	 * layout.
	 */
	void checkVerifyCode(String imageBASE64) {
		if (CommonUtil.isNotEmpty(imageBASE64)) {
			if (!Platform.isFxApplicationThread()) {
				Platform.runLater(() -> {
					checkVerifyCode(imageBASE64);
				});
				return;
			}
			showVerifyCode();
			updateVerifyCode(imageBASE64);
		}
	}

	/**
	 * Centers the indicator by translation, e.g. a 400x300 container and a 50x50 indicator give a
	 * translation of (175, 125); nothing happens on hide.
	 */
	private void progressShow(boolean isShow) {
		if (isShow) {
			double width = container.getWidth();
			double height = container.getHeight();
			double w = progressNode.getWidth();
			double h = progressNode.getHeight();
			progressNode.setTranslateX(width / 2.0 - w / 2.0);
			progressNode.setTranslateY(height / 2.0 - h / 2.0);
		}
	}

	private void initOther() {
		isProxyShow.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> computeAndResizeWindow());

		// While auto-login is on, the remember box is disabled, and turning auto-login on also
		// ticks it, so auto-login always comes with a stored password.
		isRememberPWD.bind(cbRemember.selectedProperty());
		isAutoLogin.bind(cbAutoLogin.selectedProperty());
		cbRemember.disableProperty().bind(isAutoLogin);
		isAutoLogin.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					cbRemember.setSelected(newValue);
				}
			}
		});

		// Each user picked in the combo box loads that user's stored password, if any.
		txtUser.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			public void changed(ObservableValue<? extends String> ov, String t, String newUser) {
				fetchPassword(newUser);
			}
		});

		isUseProxy.bind(cbUseProxy.selectedProperty());
		// Enabled exactly while the proxy checkbox is unticked; the four proxy fields below bind
		// their disable state to it.
		BooleanBinding proxyDisabled = new BooleanBinding() {
			{
				bind(isUseProxy);
			}

			@Override
			protected boolean computeValue() {
				return !isUseProxy.get();
			}
		};
		
		isUseProxy.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
			    // Unticking clears the proxy fields; ticking refills them from the app cache, so
			    // the cache keeps the last confirmed values until setupNetwork overwrites them.
			    if (!newValue) {
                    txtProxyURL.setText(""); 
                    txtProxyPort.setText(""); 
                    txtProxyUser.setText(""); 
                    txtProxyPwd.setText(""); 
                }else{
                    // 设置代理
                    String _proxyServer = null;
                    String _proxyHost = SystemToolkit.getAppCacheConfig("proxyHost");

                    String _proxyPort = SystemToolkit.getAppCacheConfig("proxyPort");

                    String _proxyUserName = SystemToolkit.getAppCacheConfig("proxyUserName");
                    String _proxyPassword = SystemToolkit.getAppCacheConfig("proxyPassword");
                    // _proxyServer is null here, so the port comes from the cached proxyPort key.
                    setFieldText(txtProxyPort, _proxyServer, _proxyPort);
                    txtProxyURL.setText(_proxyHost);
                    if (_proxyUserName != null && !"".equals(_proxyUserName)) {
                        txtProxyUser.setText(_proxyUserName);
                    }

                    if (_proxyPassword != null && !"".equals(_proxyPassword)) {
                        txtProxyPwd.setText(_proxyPassword);
                    }
                }
			}
		});
		
		txtProxyURL.disableProperty().bind(proxyDisabled);
		txtProxyPort.disableProperty().bind(proxyDisabled);
		txtProxyUser.disableProperty().bind(proxyDisabled);
		txtProxyPwd.disableProperty().bind(proxyDisabled);
		// The confirm button is wired here, in code, to save and test the proxy settings.
		btnConfirm.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				setupNetwork();
			}
		});

		// Runs after the listener above is registered, so restoring a true flag from the cache
		// also fills the fields.
		String _proxyEnable = SystemToolkit.getAppCacheConfig("proxyEnable");
		if (_proxyEnable != null && !"".equals(_proxyEnable)) {
			cbUseProxy.setSelected(Boolean.valueOf(_proxyEnable));
		}

	}

	/**
	 * Uses the explicit port when given; otherwise takes the text after the first ':' of the
	 * server string, e.g. "host:3128" gives "3128", a server with no colon gives "", and two null
	 * values leave the field unchanged.
	 */
	private void setFieldText(TextField txtProxyPort, String _proxyServer, String _proxyPort) {
		if(_proxyPort == null){
			if(_proxyServer != null){
				String tempPort = "";
				if(_proxyServer.contains(":")){
					tempPort = _proxyServer.substring(_proxyServer.indexOf(':') + 1);
				}
				txtProxyPort.setText(tempPort);
			}
		}else{
			txtProxyPort.setText(_proxyPort);
		}
	}

	/**
	 * Fills the combo box from cached users, selects the stored default user and, if allowed and
	 * that user's app-cache auto-login flag is "true", ticks auto-login.
	 */
	private void initUserList(boolean allowAutoLogin) {
		List<String> userList = SystemToolkit.getCacheUsers();
		ObservableList<String> items = txtUser.getItems();
		for (String username : userList) {
			items.add(username);
		}

		String defUser = SystemToolkit.getAppCacheConfig("default.user");
		if (defUser != null) {
			txtUser.getSelectionModel().select(defUser);
			if (allowAutoLogin) {
				String autoLogin = SystemToolkit.getAppCacheConfig(defUser + ".autologin");
				if (Boolean.parseBoolean(autoLogin)) {
					cbAutoLogin.setSelected(true);
					setSingleUserAutoLogin(true);
				}
			}
		} else {
			txtUser.getSelectionModel().clearSelection();
		}
	}

	/**
	 * Runs the whole login on a new thread; call() returns null on success or the caught
	 * exception, and succeeded() uses that value to decide the outcome.
	 */
	public void login(boolean remoteLogin) { 

		Task<Object> t = new Task<Object>() {

			@Override
			protected void scheduled() {
				// Toggling through false forces a visibility change even if isLogin was already
				// true, so progressShow recenters the indicator on every attempt.
				isLogin.set(true);
				isLogin.set(false);
				isLogin.set(true);
			}

			@Override
			protected void succeeded() {
				try {
					Object object = this.get();
					// A null result means call() finished without error; a returned exception is
					// routed to failed(), which only clears the busy state because the error was
					// already reported inside call().
					if (null == object) {
						String msg = ExportPasswordUtil.isMeetPswordComplex2(txtUser.getValue(), txtPassword.getText());
						// A non-null message from the password check makes switchToMainFrame show
						// an extra alert once the main frame is open.
						switchToMainFrame(null != msg);
					} else {
						this.failed();
					}
				} catch (Exception e) {
					logger.error(e);
				} finally {
					hideProgress();
				}
			}

			@Override
			protected void failed() {
				hideProgress();
			}

			private void hideProgress() {
				Platform.runLater(() -> {
					isLogin.set(false);
				});
			}

			@Override
			protected Object call() throws Exception {
				try {
					// These controls are read on the worker thread; the three checks reject an
					// empty user name, an empty password, or both, each with its own message key.
					String userName = txtUser.getValue();
					String password = txtPassword.getText();
					if (CommonUtil.isEmpty(userName) && CommonUtil.isEmpty(password)) {
						throw new RuntimeException(SystemToolkit.getPluginMessage("login.null.msg"));
					}

					if (CommonUtil.isEmpty(userName) && CommonUtil.isNotEmpty(password)) {
						throw new RuntimeException(SystemToolkit.getPluginMessage("login.username.null"));
					}
					if (CommonUtil.isNotEmpty(userName) && CommonUtil.isEmpty(password)) {
						throw new RuntimeException(SystemToolkit.getPluginMessage("login.password.null"));
					}

					// Rebuilt on each attempt, so cacheInfo always sees the parameters of the
					// latest login.
					userMap = new HashMap<>();
					userMap.put("username", userName);
					userMap.put("password", password);
					// Agent remote login
					userMap.put("password_proxy", txtProxyPwd.getText());
					// Client login
					userMap.put("loginsource", "1");
					userMap.put("language", ApplicationContent.getInstance().getLanguage());

					ArrayList<String> mac = SystemToolkit.getMac();
					// Only the first MAC address is sent; an empty list sends an empty string.
					if (mac.isEmpty()) {
						userMap.put("mac", "");
					} else {
						userMap.put("mac", mac.get(0));
					}
					// The verification code is sent only when the user typed one, i.e. after the
					// server asked for it.
					if (CommonUtil.isNotEmpty(txtVerifyCode.getText())) {
						userMap.put("verificationCode", txtVerifyCode.getText());
					}
					userMap.put("hostname", SystemToolkit.getHostName());

					// MD5
					Object ps = userMap.get("password");
					String pass = CommonUtil.toString(ps);
					String md5Hex = DigestUtils.md5Hex(pass);
					userMap.put("password", md5Hex);

					if (remoteLogin) {
						Object sendData = ClientTransport.sendDataByHttps("/loginmgmt/guiLogin", userMap);
						// Stored after the request is sent, so the plain password never goes to
						// the server, but cacheInfo can still save it when remember is ticked.
						userMap.put("resPass", ps);
						handleData(sendData);
					} else {
						// Offline path: opens that user's local cache and fails with a message key
						// when no user was cached there by an earlier online login.
						String name = (String) userMap.get("username");
						DBUtil.initUserCacheManager(name);
						List<ClientUser> query = DBUtil.getUserCacheManager().query(ClientUser.class);
						if (null == query || query.isEmpty()) {
							throw new RuntimeException("system.user.noPwdCache");
						}
						ClientUser user = query.get(0);
						UserContent.getInstance().setUser(user);
						UserContent.getInstance().setOnline(false);
						ApplicationContent.getInstance().loginAfterInit();
						menugroup = loadOfflineMenus();
					}
				} catch (OperationException ex) {
					ex.displayErrorMessage();
					return ex;
				} catch (Exception e) {
					logger.error(e);
					handleExcepiton(e, false);
					return e;
				}
				return null;
			}
		};
		new Thread(t).start();
	}

	/**
	 * Deduplicates cached groups by id, keeping the first group per id in order and skipping nulls
	 * and null ids; inside each kept group, items are deduplicated by id too, where a later item
	 * replaces the value but keeps the first position, e.g. ids [3, 5, 3'] become [3', 5]. The
	 * lists are changed in place, and a null query is returned as is.
	 */
	private List<ClientMenuGroup> loadOfflineMenus() throws Exception {
		ICacheManager userCacheManager = DBUtil.getUserCacheManager();
		List<ClientMenuGroup> query = userCacheManager.query(ClientMenuGroup.class);
		if (null != query) {
			Map<Long, ClientMenuGroup> realGroupMap = new LinkedHashMap<>();
			for (ClientMenuGroup cmg : query) {
				if (null == cmg) {
					continue;
				} else {
					Long groupId = cmg.getId();
					if (null != groupId && !realGroupMap.containsKey(groupId)) {
						realGroupMap.put(groupId, cmg);
						List<ClientMenuItem> clientItems = cmg.getClientItems();
						if (null == clientItems) {
							continue;
						} else {
							Map<Long, ClientMenuItem> realItemMap = new LinkedHashMap<>();
							for (ClientMenuItem menuItem : clientItems) {
								if (null == menuItem) {
									continue;
								} else {
									Long itemId = menuItem.getId();
									if (null == itemId) {
										continue;
									} else {
										realItemMap.put(itemId, menuItem);
									}
								}
							}
							clientItems.clear();
							clientItems.addAll(realItemMap.values());
						}
					}
				}
			}
			query.clear();
			query.addAll(realGroupMap.values());
		}
		return query;
	}

	/**
	 * Everything runs on the FX thread; the notice and user-info views are built before the login
	 * stage is hidden, and their windows open after the main frame is shown.
	 */
	private void switchToMainFrame(boolean showPwdAlert) throws OperationException {
		Platform.runLater(() -> {
			if (!UserContent.getInstance().isOverseaUser()) {
				if (!SystemLanguageUtil.isChinese()) {
					saveLanguage();
				}
			}

			ReturnTwo<Parent, StageCallback> noticeAndAdView = buildNoticeAndAd();
			ReturnTwo<Parent, StageCallback> userInfo4SourceAndAdView = null;
			// The user-info window is only prepared when the user's info flag is not "exist", and
			// shown only for non-overseas users.
			if (!"exist".equals(UserContent.getInstance().getUserQiInfoExit())) {
				userInfo4SourceAndAdView = buildUserInfo4SourceAndAd();
			}
			// The tray is pointed at the new main frame so that tray actions reach it instead of
			// the login dialog.
			FXClientFrame clf = new FXClientFrame();
			clf.loadMenus(menugroup);
			FXClientFrame.getInstance().loadMenuUI();
			getStage().hide();

			ClientTray.getInstance().setHolder(clf);
			clf.show();
			if (showPwdAlert) {
				FXUtil.showError(SystemToolkit.getPluginMessage("B0076"));
			}

			if (null != userInfo4SourceAndAdView && !UserContent.getInstance().isOverseaUser()) {
				FXUtil.showWindow(SystemToolkit.getPluginJarMessage("framework", "B0100"),
						userInfo4SourceAndAdView.getP1(), false, userInfo4SourceAndAdView.getP2());
			}
			if (null != noticeAndAdView) {
				FXUtil.showWindow(SystemToolkit.getPluginJarMessage("framework", "B0043"), noticeAndAdView.getP1(),
						false, noticeAndAdView.getP2());
			}
		});
	}

	/**
	 * Sends the zh_CN locale to the server; a send failure is only logged, and the locale is still
	 * saved and the resources rebuilt locally.
	 */
	private void saveLanguage() {
		Locale locale = new Locale("zh", "CN");
		try {
			ClientTransport.sendData("/loginmgmt/saveLanguage", locale);
		} catch (Exception e) {
			logger.error(e, "Domestic user saveLanguageOnServer error!");
		}
		SystemLanguageUtil.saveLanguage(locale);
		SystemLanguageUtil.rebuildLanguageResource(locale);
	}

	private ReturnTwo<Parent, StageCallback> buildUserInfo4SourceAndAd() {
		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
		UserQIInfoController controller = new UserQIInfoController();
		Parent loadGobalFXML = FXUtil.loadGobalFXML("UserQIInfo.fxml", controller, resourceBundle);
		ReturnTwo<Parent, StageCallback> result = new ReturnTwo<>(loadGobalFXML, controller.getWindowListener());
		return result;
	}

	/**
	 * Returns null, and so no window, for user type 5, when no config is cached, when there is
	 * neither notice nor ad, or when never-show is set; the cache manager is released on every
	 * path after it is taken.
	 */
	private ReturnTwo<Parent, StageCallback> buildNoticeAndAd() {
		if (5 == UserContent.getInstance().getUserType()) {
			return null;
		}

		ICacheManager userCacheManager = DBUtil.getUserCacheManager();
		try {
			UserConfig userConfig = UserUtil.getUserConfig(userCacheManager);
			if (null == userConfig) {
				return null;
			}
			ClientNotice notice = userConfig.getNotice();
			List<ClientAd> ads = getClientAds(userConfig);
			if (null == notice && CommonUtil.isEmpty(ads)) {
				return null;
			}
			boolean neverShowAd = userConfig.isNeverShowAd();
			if (neverShowAd) {
				return null;
			}
			ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
			FXNoticeBoardController controller = new FXNoticeBoardController(userConfig);
			Parent loadGobalFXML = FXUtil.loadGobalFXML("SystemNotice.fxml", controller, resourceBundle);
			ReturnTwo<Parent, StageCallback> result = new ReturnTwo<>(loadGobalFXML, controller.getWindowListener());
			return result;
		} catch (Exception e) {
			logger.error(e, "显示公告及广告时出错");
		} finally {
			userCacheManager.release();
		}
		return null;
	}

	@Override
	public void handleExcepiton(Exception ex, boolean sync) {
		FXClientLoginFrame loginDialog = FXClientLoginFrame.getInstance();
		if (loginDialog.isAutoLogin()) {
			Platform.runLater(() -> {
				ClientTray.getInstance().initTrayIcon().setHolder(loginDialog);
				loginDialog.showDialog();
				handleExceptionInfo(ex);
			});
		} else {
			handleExceptionInfo(ex);
		}
	}

	private void handleExceptionInfo(Exception ex) {
		// The exception message doubles as a message key; the network-error key gets its own error
		// text, and any other key is looked up and shown as an alert over the login stage.
		if ("framework.network.transexception".equals(ex.getMessage())) {
			localLogin();
		} else {
			Platform.runLater(() -> {
				String message = SystemToolkit.getPluginMessage(ex.getMessage());
				FXUtil.showAlert(getStage(), message);
			});
		}
	}

	private void localLogin() {
		Platform.runLater(() -> {
			String message = SystemToolkit.getPluginMessage("network.transexception");
			FXUtil.showError(message);
		});
	}

	/**
	 * Marks the session offline and repeats the login against the local cache.
	 */
	private void localLoginAction() {
		UserContent.getInstance().setOnline(false);
		login(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleData(Object retObj) {
		try {
			// Runs on the login worker thread with the raw reply from the guiLogin request.
			HandShake.doHand();
			Map<String, Object> retMap = (Map<String, Object>) retObj;
			// A server error may carry a new verification-code image; the reason is wrapped twice
			// so the catch below can recognize it and rethrow the inner MessageRuntimeException.
			if (CommonUtil.isNotEmpty(retMap.get("errorInfo"))) {
				String reason = CommonUtil.toString(retMap.get("errorInfo"));
				checkVerifyCode(CommonUtil.toString(retMap.get("veriCodeImg")));
				throw new RuntimeException(new MessageRuntimeException(reason));
			}
			// A non-list menu value keeps any earlier menugroup, and null becomes an empty list so
			// updateOfflineMenuGroup and the main frame can iterate it.
			if (retMap.get("menu") instanceof List<?>) {
				menugroup = (List<ClientMenuGroup>) retMap.get("menu");
			}

			if (menugroup == null) {
				menugroup = new ArrayList<ClientMenuGroup>();
			}
			HttpTransporter.sessionId = String.valueOf(retMap.get("sessionId"));
			ClientUser user = (ClientUser) retMap.get("user");
			UserContent.getInstance().setUser(user);
			Object userLevelObj = retMap.get("userLevel");
			readUserLevel(userLevelObj);
			UserContent.getInstance().setUserQiInfoExit(retMap.get("userQiInfoExit").toString());
			UserContent.getInstance().setTaskConfigs(retMap.get("taskConfig"));
			UserContent.getInstance().setPrintConfig(retMap.get("printShieldInfo"));
			UserContent.getInstance().setChildMailStartNo(retMap.get("childMailStartNo"));
			setIsPrintShield();
			setIsSearchShield();
			ExpressTypeCache.getInstance().updateExpressTypes(retMap.get("expressType"));
			UserContent.getInstance().setEncrypKey(retMap.get("encrypKey"));
			UserContent.getInstance().setOrderMergeRule(retMap.get("orderMergeRule"));
			UserContent.getInstance().setDefaultUnit(retMap.get("defaultUnit"));
			// The per-user cache must be opened here, before afterLoginNotify and the block below,
			// which all read or write it.
			DBUtil.initUserCacheManager(user.getUsername());
			afterLoginNotify(retMap.get("id"));
			getUserCustCode(user);
			UserContent.getInstance().setOnline(true);
			// Saves the user and menus for later offline logins and purges print orders downloaded
			// before today; the manager is released even if one of these fails.
			ICacheManager userCacheManager = DBUtil.getUserCacheManager();
			try {
				userCacheManager.update(user);
				updateOfflineMenuGroup();
				deleteOrder4ZdPrint();
			} finally {
				userCacheManager.release();
			}
			// Remembered credentials are written only after the server accepted the login.
			cacheInfo(userMap);
			ApplicationContent.getInstance().loginAfterInit();
			DBUtil.initArearCacheManager();
			AreaMgrBiz.initAreaInfo();
			DBUtil.getAreaCacheManager().release();
			startTask();
			HandShake.runHand();
		} catch (OperationException ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		} catch (Exception ex) {
			if (ex instanceof RuntimeException) {
				if (ex.getCause() instanceof MessageRuntimeException) {
					throw (MessageRuntimeException) ex.getCause();
				}
			}
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Builds today's date with hour, minute and second set to zero, then deletes every cached
	 * print order whose download time is before it, e.g. one from yesterday 23:00 goes and one
	 * from today 08:00 stays; records with no download time are kept.
	 */
	private void deleteOrder4ZdPrint() throws Exception {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		final Date now = instance.getTime();
		DBUtil.getUserCacheManager().delete(new Predicate<Order4ZdPrint>() {
			private static final long serialVersionUID = 1652133141359570862L;

			@Override
			public boolean match(Order4ZdPrint g) {
				return null != g && null != g.getDownloadTm() && now.after(g.getDownloadTm());
			}
		});
	}

	/**
	 * The server value is turned into a string and parsed as JSON with Gson into the user-level
	 * object.
	 */
	private void readUserLevel(Object userLevelObj) {
		String json = CommonUtil.toString(userLevelObj);
		Gson gson = new Gson();
		ClientUserLevelRsp userLevel = gson.fromJson(json, ClientUserLevelRsp.class);
		UserContent.getInstance().setUserLevel(userLevel);
	}

	/**
	 * Writes "Y" only when print shields exist and the shield config flag is not set; otherwise
	 * the cached value is left as it was.
	 */
	private void setIsPrintShield() {
		ClienPrintShieldInfoRsp printshields = UserContent.getInstance().getShieldInfoPrintConfig();
		// 旧版屏蔽打印
		if (printshields.getPrintShields() != null && printshields.getPrintShields().size() > 0
				&& !printshields.isSetConfig()) {
			SystemToolkit.putUserCacheConfig("is_print_shield", "Y");
		}
	}

	private void setIsSearchShield() {
		ClienPrintShieldInfoRsp searchshields = UserContent.getInstance().getShieldInfoPrintConfig();
		SystemToolkit.putUserCacheConfig("is_search_shield", searchshields.isSearchShield());
	}

	/**
	 * Describes the locally cached notice and ads by id and date; with no cached config an empty
	 * one is used, so the request is still built with an empty ad list.
	 */
	private QueryNotice buildNoticeRequest() throws Exception {
		UserConfig param = UserUtil.getUserConfig(DBUtil.getUserCacheManager());
		if (null == param) {
			param = new UserConfig();
			param.setAds(new ArrayList<>());
		}
		UserConfig userConfig = param;
		QueryNotice request = new QueryNotice();

		ClientNotice notice = userConfig.getNotice();
		if (null != notice) {
			QueryNoticeDetail noticeParam = new QueryNoticeDetail();
			noticeParam.setId(notice.getId());
			noticeParam.setDate(notice.getUpdateTm());
			request.setNotice(noticeParam);
		}

		List<ClientAd> ads = getClientAds(userConfig);
		if (null != ads) {
			// getClientAds returns the config's own list, so removing nulls here also edits that
			// cached list.
			ads.removeIf(t -> null == t);
		} else {
			ads = new ArrayList<>();
		}
		List<QueryNoticeDetail> adsParam = new ArrayList<>();
		ads.stream().filter(t -> null != t).forEach(ad -> {
			QueryNoticeDetail adParam = new QueryNoticeDetail();
			adParam.setId(ad.getId());
			adParam.setDate(ad.getCreateTm());
			adsParam.add(adParam);
		});
		request.setAds(adsParam);
		return request;
	}

	/**
	 * A null result leaves the stored config untouched; otherwise the never-show flag becomes true
	 * only if both the notice step and the ad step return true, and the window sizes and ad
	 * settings from the server are saved with it.
	 */
	private void handleNoticeAndAdResult(QueryNoticeResult result) throws Exception {
		if (null == result) {
			return;
		}
		UserConfig userConfig = UserUtil.getUserConfig(DBUtil.getUserCacheManager());
		if (null == userConfig) {
			userConfig = new UserConfig();
			userConfig.setAds(new ArrayList<>());
		}
		boolean neverShowNotice = handleNotice(userConfig, result);

		boolean neverShowAd = handleAd(userConfig, result);

		boolean neverShowResult = neverShowNotice && neverShowAd;
		userConfig.setNeverShowAd(neverShowResult);
		userConfig.setNoticeWidth(result.getNoticeWidth());
		userConfig.setNoticeHeight(result.getNoticeHeight());
		userConfig.setAdWidth(result.getAdWidth());
		userConfig.setAdHeight(result.getAdHeight());
		userConfig.setAdTrunpageInterval(result.getAdTrunpageInterval());
		userConfig.setAdCount(result.getAdCount());
		UserUtil.saveUserConfig(userConfig);
	}

	/**
	 * Starts from the stored never-show flag; a server notice with an id replaces the local one
	 * and clears the flag, otherwise the local notice is dropped when now is outside its begin and
	 * end times, e.g. an end time of yesterday removes it.
	 */
	private boolean handleNotice(UserConfig userConfig, QueryNoticeResult result) {
		boolean neverShowResult = userConfig.isNeverShowAd();
		ClientNotice notice = result.getNotice();
		if (null != notice && null != notice.getId()) {
			userConfig.setNotice(notice);
			neverShowResult = false;
		} else {
			ClientNotice localNotice = userConfig.getNotice();
			if (null != localNotice) {
				Long nowTm = new Date().getTime();
				Date beginTm = localNotice.getBeginTm();
				Date endTm = localNotice.getEndTm();
				if (null != beginTm && null != endTm) {
					if (beginTm.getTime() > nowTm || endTm.getTime() < nowTm) {
						userConfig.setNotice(null);
					}
				}
			}
		}
		return neverShowResult;
	}

	/**
	 * Removes local ads whose ids the server marked invalid, then merges server ads; an empty
	 * local list takes all server ads, otherwise only non-null server ads whose image data is not
	 * "invalid" are added, and any addition clears the never-show flag.
	 */
	private boolean handleAd(UserConfig userConfig, QueryNoticeResult result) {
		boolean neverShowResult = userConfig.isNeverShowAd();

		List<ClientAd> clientAds = getClientAds(userConfig);
		List<Long> invalidIds = result.getInvalidIds();
		if (!CommonUtil.isEmpty(invalidIds) && !CommonUtil.isEmpty(clientAds)) {
			invalidIds.stream().filter(t -> null != t)
					.forEach(id -> clientAds.removeIf(z -> z.getId().equals(id)));
		}

		List<ClientAd> serverAds = result.getAds();
		if (!CommonUtil.isEmpty(serverAds)) {
			if (CommonUtil.isEmpty(clientAds)) {
				clientAds.addAll(serverAds);
				neverShowResult = false;
			} else {
				Set<ClientAd> preAdd = new HashSet<>();
				// preAdd is filled the same way for each local ad, so its content depends only on
				// serverAds, and the HashSet keeps each equal ad once.
				clientAds.stream().forEach(localAd -> {
					for (ClientAd remoteAd : serverAds) {
						if (null != remoteAd && !"invalid".equals(remoteAd.getImageData())) {
							preAdd.add(remoteAd);
						}
					}
				});
				clientAds.addAll(preAdd);
				if (!preAdd.isEmpty()) {
					neverShowResult = false;
				}
			}
		}

		return neverShowResult;
	}

	/**
	 * Never returns null: a missing list is replaced by an empty one stored in the config, so
	 * callers' edits write back to it.
	 */
	private List<ClientAd> getClientAds(UserConfig userConfig) {
		if (null == userConfig.getAds()) {
			userConfig.setAds(new ArrayList<ClientAd>());
		}
		return userConfig.getAds();
	}

	/**
	 * Sends the session id and notice request as JSON; the reply may come as a JSON string or as
	 * an object, and any failure is only logged, so login goes on without the notice, address and
	 * print-template updates.
	 */
	private void afterLoginNotify(Object id) {
		try {
			Request4AfterLogin request = new Request4AfterLogin();

			QueryNotice noticeReuqest = buildNoticeRequest();
			request.setId(id);
			request.setNoticeReuqest(noticeReuqest);

			Gson gson = new Gson();

			String userParams = gson.toJson(request);
			Object responseObj = ClientTransport.sendData("/loginmgmt/afterLogin", userParams);

			if (responseObj instanceof String) {
				responseObj = gson.fromJson(responseObj.toString(), Response4AfterLogin.class);
			}

			if (responseObj instanceof Response4AfterLogin) {
				Response4AfterLogin response = Response4AfterLogin.class.cast(responseObj);
				handleNoticeAndAdResult(response.getNoticeResponse());
				UserUtil.reloadAddress(response.getAddress());
				UserContent.getInstance().getPrintConfig()
						.setShowAllPrintTemplate(response.isShowAllPrintTemplate());
			}
		} catch (Exception e) {
			String errorMsg = String.format(SystemToolkit.getPluginMessage("B0080"),
					SystemToolkit.getPluginMessage("B0083"), SystemToolkit.getPluginMessage("B0085"));
			logger.error(e, errorMsg);
		}
	}

	/**
	 * Runs asynchronously; the customer is stored only when the reply is a Customer, and errors
	 * are just logged.
	 */
	private void getUserCustCode(ClientUser user) {
		ClientTransport.sendDataAnSync("/weightandorder/getUserCustInfo", user.getCustCode(), new AbstractTransportHandle() {
			@Override
			public void handleData(Object sendData) {
				if(sendData instanceof Customer){
					UserContent.getInstance().setCustomer((Customer)sendData);
				}
			}

			@Override
			public void handleExcepiton(Exception ex, boolean sync) {
				logger.error(ex);
			}
		});
	}

	/**
	 * Replaces each cached group by id: records with the same id are deleted, then the server copy
	 * is saved.
	 */
	private void updateOfflineMenuGroup() throws Exception {
		for (int i = 0; i < menugroup.size(); i++) {
			ClientMenuGroup clientMenuGroup = menugroup.get(i);
			Long currentMenuGroupId = clientMenuGroup.getId();
			DBUtil.getUserCacheManager().delete(new Predicate<ClientMenuGroup>() {
				private static final long serialVersionUID = 2318052450370948775L;

				@Override
				public boolean match(ClientMenuGroup g) {
					if (null == g) {
						return false;
					}

					if (currentMenuGroupId.equals(g.getId())) {
						return true;
					}

					return false;
				}
			});
			DBUtil.getUserCacheManager().save(clientMenuGroup);
		}
	}

	/**
	 * The password is stored under "user.<username>", the key fetchPassword reads; an unticked
	 * remember box stores an empty string instead.
	 */
	private void cacheInfo(Map<String, Object> map) {
		boolean remember = isRememberPWD.get();
		String cacheKey = "user." + UserContent.getInstance().getUsername();
		String cacheValue = remember ? CommonUtil.toString(map.get("resPass")) : "";
		SystemToolkit.putCacheConfig(cacheKey, cacheValue, true);
		Boolean autoLogin = isAutoLogin.get();
		SystemToolkit.putUserCacheConfig("autologin", autoLogin.toString());
		// Becomes the user that initUserList selects at the next start.
		SystemToolkit.putAppCacheConfig("default.user", UserContent.getInstance().getUsername());
	}

	private void startTask() throws Exception {
		ClientTaskManager manager = new ClientTaskManager();
		manager.doScheduler();
	}

	/**
	 * Returns null if the login scene's window is not a Stage.
	 */
	private Stage getStage() {
		Scene scene = btnCancel.getScene();
		Window window = scene.getWindow();
		if (window instanceof Stage) {
			return (Stage) window;
		}
		return null;
	}

	/**
	 * With a proxy, the host must be non-empty and the port one to six digits, e.g. "8080" passes
	 * while "" or "80a" show a hint and save nothing; without a proxy all proxy keys are blanked.
	 */
	private void setupNetwork() {
		boolean useProxy = isUseProxy.get();

		if (useProxy) {
			String proxyHost = getAgentFormData(txtProxyURL.getText());
			String proxyPort = getAgentFormData(txtProxyPort.getText());
			String proxyUserName = getAgentFormData(txtProxyUser.getText());
			String proxyPassword = getAgentFormData(txtProxyPwd.getText());

			if (proxyHost.length() == 0 || !proxyPort.matches("[0-9]{1,6}")) {

				String pluginMessage = SystemToolkit.getPluginJarMessage("system", "setup.network.proxy.req");
				FXUtil.showAlert(getStage(), pluginMessage);
				return;
			}

			SystemToolkit.putAppCacheConfig("proxyEnable", "true");
			SystemToolkit.putAppCacheConfig("proxyHost", proxyHost);
			SystemToolkit.putAppCacheConfig("proxyPort", proxyPort);
			SystemToolkit.putAppCacheConfig("proxyUserName", proxyUserName);
			SystemToolkit.putAppCacheConfig("proxyPassword", proxyPassword);

		} else {
			SystemToolkit.putAppCacheConfig("proxyEnable", "false");
			SystemToolkit.putAppCacheConfig("proxyHost", "");
			SystemToolkit.putAppCacheConfig("proxyPort", "");
			SystemToolkit.putAppCacheConfig("proxyUserName", "");
			SystemToolkit.putAppCacheConfig("proxyPassword", "");
		}
		// The transport is rebuilt from the saved settings and a handshake tests it; success and
		// failure each show their own message.
		HttpTransporterFactory.initProxyServer();
		try {
			HandShake.doHand();
			FXUtil.showAlert(getStage(), SystemToolkit.getPluginJarMessage("framework", "B0003"));
		} catch (Exception e) {
			logger.error(e);
			FXUtil.showError(getStage(), SystemToolkit.getPluginMessage("B0077"));
		}
	}

	/**
	 * Converts the text to a string and trims it.
	 */
	private String getAgentFormData(String text) {
		String trim = CommonUtil.toString(text).trim();
		return trim;
	}

	/**
	 * A stored password ticks remember and fills the field; no entry clears both.
	 */
	private void fetchPassword(String username) {
		String pwd = SystemToolkit.getCacheConfig("user." + username, true);
		if (pwd == null) {
			cbRemember.setSelected(false);
			txtPassword.setText(null);
		} else {
			txtPassword.setText(pwd);
			cbRemember.setSelected(true);
		}
	}

	/**
	 * Height is the frame's base height plus 215 for the proxy panel and 38 for the
	 * verification-code row, e.g. base + 253 with both shown.
	 */
	private void computeAndResizeWindow() {
		Scene scene = btnProxy.getScene();
		Window window = scene.getWindow();
		boolean isProxyEnable = isProxyShow.get();
		boolean isVerifyCodeEnable = isVerifyCodeEnable();
		int preferredHeight = FXClientLoginFrame.HEIGHT_BASE;
		if (isProxyEnable) {
			preferredHeight = preferredHeight + 215;
		}
		if (isVerifyCodeEnable) {
			preferredHeight = preferredHeight + 38;
		}
		window.setHeight(preferredHeight);

	}

	public void show() {
		computeAndResizeWindow();
	}

	/**
	 * Reflects the auto-login checkbox, not the autoLogin field set by setAutoLogin.
	 */
	public boolean isAutoLogin() {
		return isAutoLogin.get();
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isSingleUserAutoLogin() {
		return isSingleUserAutoLogin;
	}

	public void setSingleUserAutoLogin(boolean isSingleUserAutoLogin) {
		this.isSingleUserAutoLogin = isSingleUserAutoLogin;
	}
}
