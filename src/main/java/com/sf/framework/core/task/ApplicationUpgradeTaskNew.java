/*
 * Checks, each time the timer fires, whether the launcher and the application match the versions
 * the server reports. The remote value holds a launcher version and an application version
 * separated by '|'. A differing launcher version replaces the launcher files in place. The
 * application version then leads to one of three outcomes: a minor-upgrade dialog that starts the
 * launcher, a dialog offering the full install package in the browser, or nothing. Dialogs run on
 * the JavaFX thread through Platform.runLater, with their owner window found by polling from the
 * timer thread, and closing the application also goes through that thread.
 */
package com.sf.framework.core.task;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.util.file.FileUtil;
import com.sf.framework.util.system.DownloadUtil;
import com.sf.framework.util.system.ISystemConstnat;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.controlsfx.control.action.Action;

public class ApplicationUpgradeTaskNew extends AbstractTimerTask {

	private Logger logger = LoggerFactory.getLogger(ApplicationUpgradeTaskNew.class);
	/**
	 * Opened in the default browser when the user accepts the full install package dialog.
	 */
	private static final String INSTALL_PACKAGE_URL = "http://downloads.example/cn/sc/deliver/deliver_tool/Vip_Rule/";
	
	/* (non-Javadoc)
	 * @see com.sf.framework.core.task.AbstractTimerTask#taskWorking()
	 */
	@Override
	public void taskWorking() {
		this.logger.info("App update task start...");
		// Catching Throwable keeps an error from escaping run, since an uncaught exception there
		// would stop the shared Timer thread and end all later runs.
		try {
			//检查版本信息
			this.checkApplicationVersionOnZip();
		} catch(Throwable t) {
			this.logger.error(t);
		}
	}
	
	/**
	 * 检查版本信息
	 */
	private void checkApplicationVersionOnZip() {
		// A value such as "12|105" gives launcher "12" and application "105"; any other field
		// count skips the whole check.
		String[] versions = DownloadUtil.getRemoteVersion("application").split("\\|");
		if (versions.length != 2) {
			return;
		}
		String updateServerVersion = versions[0];
		String appServerVersion = versions[1];
		String updateLocalVersion = this.getLocalLauncherVersion();
		String appLocalVersion = SystemToolkit.getApplicationVersion();
      this.logger.info("升级程序的服务器版本:" + updateServerVersion);
      this.logger.info("升级程序的本地版本:" + updateLocalVersion);
      // Any inequality triggers the replacement, including a local version newer than the
      // server's, or an empty one when version.ini is missing.
      if (updateLocalVersion.compareTo(updateServerVersion) != 0) {
          this.logger.info("升级程序的服务版本和本地版本不相同，更新升级程序。");
          this.upgradeLauncher();
      } else {
          this.logger.info("升级程序的服务版本和本地版本相同，不需要更新。");
      }
		this.logger.info("应用程序的服务器版本:" + appServerVersion);
		this.logger.info("应用程序的本地版本:" + appLocalVersion);
		
		// Taken before the version comparison, so the timer thread waits here for a showing window
		// even when no upgrade follows; the FX thread is never blocked by this wait.
		final Stage owner = this.getConfirmOwner();
		// Minor upgrade only for three-character versions with the same first two characters and a
		// lower last one: local "105" against server "107" qualifies, while "105" against "115",
		// or local "107" against "105", falls to the full-package branch.
		if(appLocalVersion.length() == 3 && appServerVersion.length() == 3
				&& appLocalVersion.substring(0, 2).equals(appServerVersion.substring(0, 2))
				&& appLocalVersion.substring(2).compareTo(appServerVersion.substring(2)) < 0){
			//本次升级的是小版本
			this.logger.info("升级应用程序……");
			Platform.runLater(()->{
				String message = SystemToolkit.getPluginMessage("upgrade.version.new");
				showUpgradeMessage(owner, message);
			});
		}else{
			if(!appLocalVersion.equals(appServerVersion)){
				this.logger.info("提示用户下载完整安装包");
				Platform.runLater(()->{
					String message = SystemToolkit.getPluginMessage("app.update.info.cross.version.upgrade");
					showDownloadInstallPackage(owner, message);
				});
			}else{
				this.logger.info("不需要升级应用程序");
			}
		}
	}
	
	/**
	 * 检查版本信息，不通过zip包方式
	 */
	@Deprecated
	private void checkApplicationVersion() {
		String[] versions = DownloadUtil.getRemoteVersion("application").split("\\|");
		if (versions.length != 2) {
			return;
		}
		String launcherVer = this.getLocalLauncherVersion();
		this.logger.info("App current version is:" + launcherVer);
		this.logger.info("App update version is:" + versions[0]);
		if (launcherVer.compareTo(versions[0]) != 0) {
			this.upgradeLauncher();
		}

        String localVersion = SystemToolkit.getApplicationVersion();
		if (localVersion == null || localVersion.compareTo(versions[1]) != 0) {
		    final Stage owner = this.getConfirmOwner();
		    Platform.runLater(() -> {
		           String message = SystemToolkit.getPluginMessage("upgrade.version.new");
		           this.showUpgradeMessage(owner, message);		    	
		    });
		}
	}
	
	/**
	 * 显示升级消息
	 * @param owner 使用消息弹框的窗口
	 * @param message 需要显示的消息
	 */
	private void showUpgradeMessage(Stage owner, String message) {
		// Declining or closing the dialog shuts the application down. Confirming starts the
		// launcher unless compact transfer mode is on, in which case nothing more happens.
		Action confirm = FXUtil.Actions.YES;
		String confirmText = GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|")[0];
		confirm.textProperty().set(confirmText);
		Action result = FXUtil.showConfirmFull(message, owner, confirm);
		if(!confirm.equals(result)){
			this.closeApp();
		}else{
			if(!ApplicationContent.getInstance().isTransferCompactMode()){
				this.upgradeApplicationNew();
			}
		}		
	}
	
	/**
	 * 显示完整升级包信息，并选择是否下载
	 * @param owner 使用消息框的父窗口
	 * @param message 需要显示的消息
	 */
	private void showDownloadInstallPackage(Stage owner, String message){
		// The finally block closes the application whatever the user chose and even when opening
		// the browser failed.
		try{
			Action confirm = FXUtil.Actions.YES;
			confirm.textProperty().set(SystemToolkit.getPluginMessage("app.update.button.download.install.package"));
			Action result = FXUtil.showConfirmFull(message, owner, confirm);
			//1、如果点击下载，则计算机自带的浏览器中打开下载安装包页面
			if(confirm.equals(result)){
				this.openUrlByBrowse(INSTALL_PACKAGE_URL);
			}
		}catch(Exception e){
			this.logger.error(e);
			FXUtil.showAlert(owner, "下载失败，请联系相关人员。");
		}finally{
			//2、关闭当前应用
			this.closeApp();		
		}
	}
	
	/**
	 * 关闭程序
	 */
	private void closeApp(){
		// Posting to the FX thread lets this be called from the timer thread or a worker thread
		// alike.
		Platform.runLater(()->{
			ApplicationContent.getInstance().destory(true);			
		});
	}
	
	/**
	 * 启动升级程序，并直接销毁当前应用
	 */
	public void upgradeApplication() {
		// Paths are relative to the working directory: the bundled JRE runs launcher.jar's
		// Launcher class with the configured upgrade URL as its argument.
		StringBuilder upgradeCmd = new StringBuilder();
		upgradeCmd.append(".." + FileUtil.FS + "jre" + FileUtil.FS + "bin" + FileUtil.FS + "java");
		upgradeCmd.append(" ");
		upgradeCmd.append("-cp .." + FileUtil.FS + "launcher" + FileUtil.FS + "launcher.jar");
		upgradeCmd.append(" ");
		upgradeCmd.append("com.sf.app.client.launcher.Launcher");
		upgradeCmd.append(" ");
		upgradeCmd.append(SystemToolkit.getSysConfig("upgrade.url"));
		upgradeCmd.append(" ");
		this.logger.info("RUN CMD:" + upgradeCmd.toString());
		// Runs off the calling thread. Unlike upgradeApplicationNew, it destroys the application
		// directly from this worker thread instead of through closeApp.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ApplicationUpgradeTaskNew.this.logger.info("RUN CMD START..");
					// exec returns once the process has started and does not wait for it, so
					// shutdown follows right after the launcher is spawned.
					Runtime.getRuntime().exec(upgradeCmd.toString());
					ApplicationUpgradeTaskNew.this.logger.info("App Stopping Run..");
					ApplicationContent.getInstance().destory(true);
				} catch (Exception e1) {
					ApplicationUpgradeTaskNew.this.logger.error(e1, "升级应用服务异常！");
				}
			}
		}).start();
	}
	
	/**
	 * 获取父窗口  
     * @see 先查找登陆窗口，再查看主窗口
	 * @return 父窗口，未找到时一直等待
	 */
	private Stage getConfirmOwner(){
		// Polls once a second until the login window or the main window is showing, preferring the
		// login window when both are. An interrupt is only logged and polling goes on.
		Stage stage = null;
		FXClientLoginFrame loginUI = FXClientLoginFrame.getInstance();
    	FXClientFrame mainUI = FXClientFrame.getInstance();
    	boolean isLoginOK = null != loginUI && loginUI.isShowing();
    	boolean isMainOK = null != mainUI && mainUI.isShowing();
    	while(!isLoginOK  && !isMainOK){ //未找到UI，休息一秒
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				logger.error(e, "升级提示获取父窗体错误");
			}
    		loginUI = FXClientLoginFrame.getInstance();
        	mainUI = FXClientFrame.getInstance();
        	isLoginOK = null != loginUI && loginUI.isShowing();
        	isMainOK = null != mainUI && mainUI.isShowing();
    	}
		stage = isLoginOK ? loginUI : mainUI;
		return stage;
    }
	
	/**
	 * 启动升级程序，并在FX线程中关闭当前应用
	 */
	public void upgradeApplicationNew() {
		StringBuilder upgradeCmd = new StringBuilder();
		upgradeCmd.append(".." + FileUtil.FS + "jre" + FileUtil.FS + "bin" + FileUtil.FS + "java");
		upgradeCmd.append(" ");
		upgradeCmd.append("-cp .." + FileUtil.FS + "launcher" + FileUtil.FS + "launcher.jar");
		upgradeCmd.append(" ");
		upgradeCmd.append("com.sf.app.client.launcher.Launcher");
		upgradeCmd.append(" ");
		upgradeCmd.append(SystemToolkit.getSysConfig("upgrade.url"));
		upgradeCmd.append(" ");
		this.logger.info("RUN CMD:" + upgradeCmd.toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ApplicationUpgradeTaskNew.this.logger.info("RUN CMD START..");
					Runtime.getRuntime().exec(upgradeCmd.toString());
					ApplicationUpgradeTaskNew.this.logger.info("App Stopping Run..");
					// Shutdown is handed to the FX thread via closeApp.
					ApplicationUpgradeTaskNew.this.closeApp();
				} catch (Exception e1) {
					ApplicationUpgradeTaskNew.this.logger.error(e1, "升级应用服务异常！");
				}
			}
		}).start();
	}
	
	/**
	 * 升级启动器
	 */
	private void upgradeLauncher() {
		// Downloads every file named in LAUNCHER_LIST into a sibling launchertmp directory, and
		// only after all succeed swaps it into the launcher directory. A failed download removes
		// the temporary directory and leaves the current launcher untouched. If mkdirs fails,
		// nothing is downloaded.
		String tmpDir = System.getProperty("user.dir") + FileUtil.FS + ".." + FileUtil.FS + "launchertmp";
		String launcherDir = System.getProperty("user.dir") + FileUtil.FS + ".." + FileUtil.FS + "launcher";
		File tmpDirFile = new File(tmpDir);
		String dwServerPath = SystemToolkit.getSysConfig("upgrade.url") + "/UpgradeApplication/launcher/";
		if (tmpDirFile.exists() && tmpDirFile.isDirectory()) {
			DownloadUtil.deleteAll(tmpDirFile);
		}
		if (tmpDirFile.mkdirs()) {
			for (String launcherFile : ISystemConstnat.LAUNCHER_LIST) {
				String tmpFile = tmpDir + FileUtil.FS + launcherFile;
				try {
					DownloadUtil.downloadFile(dwServerPath + launcherFile, tmpFile);
				} catch (Exception e) {
					this.logger.error(e, "更新异常！");
					DownloadUtil.deleteAll(tmpDirFile);
					return;
				}
			}
			// The old launcher is deleted only at this point, after every download has succeeded.
			// A failed copy is logged, and the temporary directory is removed in either case.
			DownloadUtil.deleteAll(new File(launcherDir));
			try {
				DownloadUtil.copyFiles(tmpDir, launcherDir);
			} catch (Exception e) {
				this.logger.error(e, "更新异常！");
			}
			DownloadUtil.deleteAll(tmpDirFile);
		}
	}
	
	/**
	 * 获取本地启动器版本号
	 * @return 启动器版本号
	 */
	private String getLocalLauncherVersion() {
		// Reads the Version key from ../launcher/version.ini relative to user.dir. The result is
		// "" when the file is missing, the key is absent or reading fails, so callers always get a
		// non-null string.
		FileInputStream fin = null;
		String version = "";
		String launcherVersion = System.getProperty("user.dir") + FileUtil.FS + ".." + FileUtil.FS + "launcher"
		    + FileUtil.FS + "version.ini";
		try {
			File file = new File(launcherVersion);
			if (file.exists()) {
				fin = new FileInputStream(file);
				Properties prop = new Properties();
				prop.load(fin);
				version = prop.getProperty("Version");
			}
		} catch (Exception ex) {
			this.logger.error(ex, "获取本地Launcher版本号异常！");
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					this.logger.error(e);
				}
			}
		}
		return version == null ? "" : version;
	}
	
	/**
	 * 使用系统自带浏览器打开网址。
	 * @param url 需要打开的网址
	 */
	public void openUrlByBrowse(String url) {
		// Does nothing when the desktop or its browse action is unsupported. Failures are only
		// logged, so callers cannot tell whether the browser opened.
		if (Desktop.isDesktopSupported()) {
			try {
				URI uri = URI.create(url);
				// 获取当前系统桌面扩展
				Desktop dp = Desktop.getDesktop();
				// 判断系统桌面是否支持要执行的功能
				if (dp.isSupported(Desktop.Action.BROWSE)) {
					dp.browse(uri);// 获取系统默认浏览器打开链接
				}
			} catch (Exception e) {
				this.logger.error("使用浏览器打开网址[" + url + "]失败" + e);
			}
		}
    }
}
