/*
 * Stand-in for JDIC's org.jdesktop.jdic.tray.SystemTray (JDIC is served by no package
 * registry), handed on to java.awt.SystemTray.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

/**
 * The desktop tray. Where the desktop has none, icons added to it show nowhere.
 */
public class SystemTray {

    private static final SystemTray DEFAULT = new SystemTray();

    private SystemTray() {
    }

    /**
     * @return the desktop's tray
     */
    public static SystemTray getDefaultSystemTray() {
        return DEFAULT;
    }

    /**
     * Shows the icon in the desktop tray. If the desktop refuses it, this is logged and the icon
     * stays hidden.
     * @param trayIcon icon
     */
    public void addTrayIcon(TrayIcon trayIcon) {
        java.awt.TrayIcon peer = trayIcon.peer();
        if (peer == null) {
            return;
        }
        try {
            java.awt.SystemTray.getSystemTray().add(peer);
        } catch (AWTException e) {
            System.getLogger(SystemTray.class.getName())
                .log(System.Logger.Level.WARNING, "tray icon not added", e);
        }
    }
}
