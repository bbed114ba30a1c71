package com.sf.framework.util.system;

/**
 * 系统常量
 */
public interface ISystemConstnat {

    /**
     * 启动器文件，升级启动器时从 upgrade.url/UpgradeApplication/launcher/ 下载到 ../launcher
     */
    String[] LAUNCHER_LIST = { "launcher.jar", "version.ini" };
}
