package com.sf.framework.uishell.fx.controller;

/**
 * 关闭类型
 *
 */
public enum FXClientFrameCloseType {
    /**
     * Constant names are lowercase, so name() and valueOf use that case.
     */
    logout, //退出
    close;  //关闭系统

}
