package com.sf.common.print;

import javafx.beans.property.IntegerProperty;

/**
 * 打印管理
 * <p>
 * Holds the main window's print counter property. The last call to setProgreessBar wins; null
 * detaches the counter when the window is released.
 */
public final class PrintManager {

    private static final PrintManager instance = new PrintManager();

    /**
     * 主窗口的打印计数
     */
    private volatile IntegerProperty progressBar;

    private PrintManager() {
    }

    public static PrintManager getInstance() {
        return instance;
    }

    /**
     * 设置主窗口的打印计数属性，null 表示解除
     *
     * @param progressBar
     */
    public void setProgreessBar(IntegerProperty progressBar) {
        this.progressBar = progressBar;
    }
}
