/*
 * Program entry point. It sets up logging, sends System.out and System.err to a LogPrintStream,
 * and starts the one-shot log cleaner. It then hands control to the JavaFX launcher with
 * SystemLoader and the raw arguments.
 */
package com.sf.framework.main;

import com.sf.framework.log.LogPrintStream;
import com.sf.framework.log.LoggerFactory;

import javafx.application.Application;

/**
 * 入口
 */
public class SystemMain {

    /**
     * 启动
     * @param args
     *      参数
     */
    public static void main(String[] args) {
        //初始化日志
        LoggerFactory.getInstance().init();

        //重定向
        redirectSystemOutputStream();

        //启动清除日志的任务
        SystemLogCleaner.start();

        // launch does not return until the JavaFX application exits.
        Application.launch(SystemLoader.class, args);

    }
    
    /**
     * 重定向
     */
    private static void redirectSystemOutputStream() {
        //打印输出流（定为当前LogPrintStream产生的打印输出）
        LogPrintStream logPrintStream = new LogPrintStream();
        //将标准输出流和错误流重定向到日志处理中
        System.setOut(logPrintStream);
        System.setErr(logPrintStream);
    }
}
