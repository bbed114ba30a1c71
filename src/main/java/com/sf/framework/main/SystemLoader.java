/*
 * JavaFX application that the entry point launches. start reads the first raw launch argument to
 * decide whether the pre-upgrade runs, then runs the startup steps on a separate thread through a
 * Task. The task's call returns null on success or a message on failure. succeeded and failed then
 * run on the FX application thread and either open the login flow or show the message and exit.
 */
package com.sf.framework.main;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.facade.IDialogFacde;
import com.sf.framework.uishell.ClientTray;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import java.awt.SplashScreen;
import java.util.Locale;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.stage.Stage;

public class SystemLoader extends Application {
    @Override
    public void start(Stage primaryStage) throws Exception {
        //最后一个窗口关闭后程序不自动退出
        Platform.setImplicitExit(false);
        
        // 获取是否启动升级,不传默认启动
        String startUpgradeString = CommonUtil.toString(CommonUtil.findFirst(getParameters().getRaw()));
        // Empty text means the default, true. Otherwise Boolean.parseBoolean decides, so "TRUE"
        // gives true and anything else, such as "no", gives false.
        boolean startUpgrade = "".equals(startUpgradeString) ? true : Boolean.parseBoolean(startUpgradeString);
        //启动
        start(startUpgrade);
    }

    /**
     * 启动
     * @param startUpgrade
     *      启动升级
     */
    private void start(boolean startUpgrade) {
        Task<String> startTask = new Task<String>() {
            @Override
            protected void succeeded() {
                String msg = null;
                try {
                    // A non-null result is a failure message from startImpl, so it goes to the
                    // same alert-and-exit path as a thrown exception. An exception from get()
                    // counts as no message, and startup continues.
                    msg = get();
                } catch (Exception e) {
                    msg = null;
                }
                if (null != msg) {
                    failed(msg);
                    return;
                }
                
                //关闭splash
                closeSplashScreen();

                IDialogFacde loginDialog = new FXClientLoginFrame(true);
                
                // With auto-login, neither the tray icon nor the dialog is set up here.
                if (!loginDialog.isAutoLogin()) {
                    //设置托盘图标的相关信息，这里设置为登录框
                    ClientTray.getInstance().initTrayIcon().setHolder(loginDialog);
                    //显示窗口
                    loginDialog.showDialog();
                }

                // The upgrade starts only after the login dialog has been created and, when not
                // auto-login, shown.
                if (startUpgrade) {
                    // 前置升级
                    ApplicationContent.getInstance().initPrefixTaskNew();
                }
                
                
            }
            @Override
            protected void failed() {
                Throwable exception = getException(); 
                // When no exception is recorded, nothing happens: there is no alert and no exit.
                if (null != exception) {
                    String message = exception.getMessage();
                    failed(message);
                }
            }
            
            // The splash is closed before the alert so it does not stay on screen. Exit status 1
            // ends the process even though implicit exit is turned off.
            private void failed(String message) {
                closeSplashScreen();
                FXUtil.showAlert(null, message);
                System.exit(1);
            }

            @Override
            protected String call() throws Exception {
                return startImpl();
            }
        };
        
        //启动任务
        Thread thread = new Thread(startTask);
        thread.setName("Client start thread");
        thread.start();
    }

    /**
     * 启动实现
     * @return
     *      成功返回null，否则返回失败信息
     * @throws Exception
     *      启动异常
     */
    private String startImpl() throws Exception {
        // The steps run in a fixed order: step A, then loading the language and setting the
        // default Locale, then step B, and only after all of these the single-instance check.
        // SystemToolkit.invokeMethodAndRecordSpent wraps each step under its label.
        ApplicationContent ac = ApplicationContent.getInstance();
        //初始化系统A
        SystemToolkit.invokeMethodAndRecordSpent(() -> ac.initSystemStepA(), "initSystemA");
        //初始化临时本地资源
        SystemToolkit.invokeMethodAndRecordSpent(() -> initTempLocal(ac), "initTempLocal");
        //初始化系统B
        SystemToolkit.invokeMethodAndRecordSpent(() -> ac.initSystemStepB(), "initSystemB");
        
        //校验是否用一个实例在运行
        String msg = chkSingleRun();
        if (null != msg) {
            return msg;
        }
        
        return null;
    }

    /**
     * 校验是否用一个实例在运行
     * @return
     *      成功返回null，否则返回失败信息
     */
    private String chkSingleRun() {
        if (ApplicationContent.getInstance().hasInstanceRunning()) {
            return SystemToolkit.getPluginMessage("another.instance.runing");
        }
        return null;
    }

    /**
     * 关闭splash
     */
    private void closeSplashScreen() {
        // getSplashScreen returns null when no splash is configured or it is already closed, so
        // both the success path and the failure path can call this method.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null) {
            splash.close();
        }
    }
    
    /**
     * 初始化临时本地资源
     * @param ac
     *      应用上下文
     */
    private void initTempLocal(ApplicationContent ac) {
        Locale loadLanguage = SystemLanguageUtil.loadLanguage();
        //设置默认Locale
        Locale.setDefault(loadLanguage);
        //设置语言
        ac.setLanguage(SystemLanguageUtil.convert2ConfigData(loadLanguage));
    }
}
