/*
 * Holds the main window's default size, the base resource folders for FXML, CSS and images, and
 * the file names of the FXML screens and the framework stylesheet.
 */
package com.sf.framework.uishell.fx;

public class FXClientUIConstant {

	/**
	 * FXClientFrame applies 800x600 through resetSize on construction and on each
	 * setVisible(true).
	 */
	public static final int CLIENT_FRAME_SHOW_WIDTH = 800;

	public static final int CLIENT_FRAME_SHOW_HEIGHT = 600;

	/**
	 * Each base folder starts and ends with a slash.
	 */
	public static final String CLIENT_FXML_BASE = "/fxml/";

	public static final String CLIENT_CSS_BASE = "/css/";

	public static final String CLIENT_IMAGE_BASE = "/images/";

	public static final String CLIENT_FRAME_FXML = "ClientFrame.fxml";

	public static final String CLIENT_FRAME_CLOSE_FXML = "ClientCloseUI.fxml";

	public static final String CLIENT_FRAME_CSS = "framework.css";


	public static final String CLIENT_LOGIN_FRAME_FXML = "ClientLogin.fxml";

	public static final String CLIENT_MSGBOX_ALERT_FXML = "ClientMsgBoxAlert.fxml";

	public static final String CLIENT_MSGBOX_CONFIRM_FXML = "ClientMsgBoxConfirm.fxml";

	public static final String CLIENT_ABOUT_FXML = "ClientAbout.fxml";

	public static final String CLIENT_INPUT_PASSWORD_FXML = "ClientInputPassword.fxml";

	public static final String CLIENT_CHANGE_LANGUAGE = "ChangeLanauge.fxml";

}
