/*
 * Stand-in for JDIC's org.jdesktop.jdic.tray.TrayIcon (JDIC is served by no package registry),
 * handed on to java.awt.TrayIcon.
 */
package org.jdesktop.jdic.tray;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A tray icon with a Swing popup menu, shown on the platform's popup click. Where the desktop has
 * no tray (or the JVM is headless) nothing is created and the calls do nothing visible.
 */
public class TrayIcon {

    private final java.awt.TrayIcon peer;

    private JPopupMenu popupMenu;

    /**
     * Small window the popup menu is shown from, so that it closes when focus moves away.
     */
    private JDialog invoker;

    private Point lastPoint;

    /**
     * @param icon image of the icon
     */
    public TrayIcon(Icon icon) {
        if (GraphicsEnvironment.isHeadless() || !java.awt.SystemTray.isSupported()) {
            peer = null;
            return;
        }
        peer = new java.awt.TrayIcon(toImage(icon));
        peer.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    java.awt.TrayIcon peer() {
        return peer;
    }

    private static Image toImage(Icon icon) {
        if (icon instanceof ImageIcon) {
            return ((ImageIcon) icon).getImage();
        }
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()),
                Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(null, image.getGraphics(), 0, 0);
        return image;
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || popupMenu == null) {
            return;
        }
        lastPoint = new Point(e.getXOnScreen(), e.getYOnScreen());
        if (invoker == null) {
            invoker = new JDialog();
            invoker.setUndecorated(true);
            invoker.setSize(1, 1);
        }
        invoker.setLocation(lastPoint);
        invoker.setVisible(true);
        popupMenu.show(invoker.getContentPane(), 0, 0);
    }

    /**
     * @param autoSize whether the image is scaled to the tray's icon size
     */
    public void setIconAutoSize(boolean autoSize) {
        if (peer != null) {
            peer.setImageAutoSize(autoSize);
        }
    }

    /**
     * @param listener called when the icon is activated (for most desktops, a double click)
     */
    public void addActionListener(ActionListener listener) {
        if (peer != null) {
            peer.addActionListener(listener);
        }
    }

    /**
     * @param menu menu shown on the popup click; replaces the previous one
     */
    public void setPopupMenu(JPopupMenu menu) {
        this.popupMenu = menu;
        if (menu == null) {
            return;
        }
        menu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                hideInvoker();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                hideInvoker();
            }
        });
    }

    private void hideInvoker() {
        if (invoker != null) {
            invoker.setVisible(false);
        }
    }

    /**
     * @param caption tooltip text of the icon
     */
    public void setCaption(String caption) {
        if (peer != null) {
            peer.setToolTip(caption);
        }
    }

    /**
     * @return where the last popup click was, on screen (a new Point each call)
     */
    public Point getLocationOnScreen() {
        return lastPoint == null ? new Point(0, 0) : new Point(lastPoint);
    }
}
