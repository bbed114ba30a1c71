/*
 * Puts the application icon in the desktop system tray and builds its right-click menu. ClientTray
 * is a singleton holding at most one ITray, created on the first initTrayIcon or setHolder call if
 * the platform supports a tray. The window given to setHolder is the one that menu items and icon
 * clicks show or close. The menu offers home page, about, help, a switch between normal and
 * compatibility mode, open and exit, and rebuildPopupMenu replaces the whole menu. Switching modes
 * restarts the client by registering a relaunch on close and then exiting.
 */
package com.sf.framework.uishell;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.facade.IWindowFacde;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.ui.FXUtil;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javafx.application.Platform;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jdesktop.jdic.tray.TrayIcon;

public class ClientTray {
	private static ClientTray _clientTray = new ClientTray();

	private static final Logger logger = LoggerFactory.getLogger(ClientTray.class);

	private ITray iTray;


	private ClientTray() {
	}

	public static ClientTray getInstance() {
		return _clientTray;
	}

	public ClientTray initTrayIcon() {
		// Creates and registers the icon only once. On a platform without tray support, iTray
		// stays null, and rebuildPopupMenu and setHolder then do nothing.
		if (SystemTray.isSupported() && iTray == null) {
			iTray = new ITray();
			org.jdesktop.jdic.tray.SystemTray.getDefaultSystemTray().addTrayIcon(
					iTray);
		}
		return this;
	}

	public void rebuildPopupMenu() {
		if (null != iTray) {
			iTray.rebuildPopupMenu();
		}
	}

	/**
	 * Calling setHolder first is enough, because the tray is created here on demand.
	 */
	public void setHolder(IWindowFacde holder) {
		if (iTray != null)
			iTray.setHolder(holder);
		else {
			// 托盘不受支持时 iTray 仍为空，不再递归
			initTrayIcon();
			if (iTray != null)
				iTray.setHolder(holder);
		}
	}

	class ITray extends TrayIcon {
		private  static final String COMPAT = "compat";
		IWindowFacde   holder;
		void setHolder(IWindowFacde holder){
			this.holder=holder;
		}

		ITray() {
			// getTitleImage is the outer ClientTray's method, reachable here because ITray is an
			// inner class.
			super(getTitleImage());
			// This system property applies to the whole process and stops Swing from moving popups
			// to fit the screen; the listener in initPopupMenu positions the menu itself.
			System.setProperty("javax.swing.adjustPopupLocationToFit", "false");
			setIconAutoSize(true);
			// A click on the icon brings the holder window back, so the holder must be set by
			// then.
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					holder.setVisible(true);

				}
			});
			this.rebuildPopupMenu();
		}

		public void rebuildPopupMenu() {
			// Builds a new menu on each call, so labels such as the compatibility switch reflect
			// the marker file as of this call.
			JPopupMenu popupMenu = createPopupMenu();

			initPopupMenu(popupMenu);
		}

		private void initPopupMenu(final JPopupMenu popupMenu) {
			setPopupMenu(popupMenu);
			setCaption(GlobeResourceProvider.getMessage("about.appname"));

			popupMenu.addPopupMenuListener(new PopupMenuListener() {

				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				// Places the menu beside the icon, flipped left or up when it would run off
				// screen. Example: on a 1920x1080 screen with the icon at (1900, 1060) and a
				// 150x200 menu, 1900+150 exceeds 1920 so x becomes 1750, and 1060+200 exceeds 1080
				// so y becomes 1060-200-8 = 852. A menu that fits keeps its x and sits 5 pixels
				// above the icon's y.
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					Point point = getLocationOnScreen();
					Dimension menuSize = popupMenu.getPreferredSize();

					Dimension screenSize = Toolkit.getDefaultToolkit()
							.getScreenSize();

					point.x = (point.x + menuSize.width <= screenSize.width) ? point.x
							: point.x - menuSize.width;
					point.y = (point.y + menuSize.height <= screenSize.height) ? point.y - 5
							: point.y - menuSize.height - 8;

					popupMenu.setLocation(point);

				}
			});
		}

		JPopupMenu createPopupMenu() {
			JPopupMenu popupMenu = new JPopupMenu("Client Menu");
			
			JMenuItem sfHomeMenuItem = new JMenuItem(
					GlobeResourceProvider.getMessage("menu.homePage"), GlobeResourceProvider.getImageIcon("home.png"));
			sfHomeMenuItem.getAccessibleContext().setAccessibleDescription(
					"This doesn't really do anything");
			// Opens a fixed home page address in the default browser when the desktop API is
			// available; errors are only logged.
			sfHomeMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().browse(new URI("http://www.homepage.example"));
						} catch (IOException ex) {
							logger.error(ex);
						} catch (URISyntaxException ex) {
							logger.error(ex);
						}
					}
				}
			});
			popupMenu.add(sfHomeMenuItem);
			
			JMenuItem aboutMenuItem = new JMenuItem(
					GlobeResourceProvider.getMessage("menu.about"), GlobeResourceProvider.getImageIcon("about.png"));
			aboutMenuItem.setMnemonic(KeyEvent.VK_A);
			aboutMenuItem.getAccessibleContext().setAccessibleDescription(
					"This doesn't really do anything");
			aboutMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FXUtil.showAbort();
				}
			});
			popupMenu.add(aboutMenuItem);

			JMenuItem helpMenuItem = new JMenuItem(GlobeResourceProvider.getMessage("menu.help"),
					GlobeResourceProvider.getImageIcon("help.png"));
			helpMenuItem.setMnemonic(KeyEvent.VK_H);
			helpMenuItem.getAccessibleContext().setAccessibleDescription(
					"This doesn't really do anything");
			// Opens the document file named by SystemLanguageUtil.getDoc in the working directory
			// with the system's default application.
			helpMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().open(
									new File(System.getProperty("user.dir")
											+ "/"
											+ SystemLanguageUtil.getDoc()));
						} catch (IOException ex) {
							logger.error(ex);
						}
					}
				}
			});
			popupMenu.add(helpMenuItem);

			popupMenu.addSeparator();

			// 兼容模式标记文件存在时，菜单项用于切回正常模式
			final File file = new File(System.getProperty("user.dir") + File.separator + COMPAT);
			// The marker file is checked only while building the menu, so the label changes only
			// when the menu is rebuilt or the client restarts.
			boolean compatFileExist = file.exists();
			String compatMenuText = compatFileExist ? GlobeResourceProvider.getMessage("menu.normal")
					: GlobeResourceProvider.getMessage("menu.compat");
			JMenuItem compatMenuItem = new JMenuItem(
					compatMenuText, GlobeResourceProvider.getImageIcon("tab_system.png"));
			compatMenuItem.setMnemonic(KeyEvent.VK_TAB);
			compatMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCompat(file);
				}
			});
			popupMenu.add(compatMenuItem);

			JMenuItem openMenuItem = new JMenuItem(
					GlobeResourceProvider.getMessage("menu.open"), GlobeResourceProvider.getImageIcon("open.png"));
			openMenuItem.setMnemonic(KeyEvent.VK_O);
			openMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					holder.setVisible(true);
				}
			});
			popupMenu.add(openMenuItem);
			JMenuItem exitMenuItem = new JMenuItem(
					GlobeResourceProvider.getMessage("menu.exit"), GlobeResourceProvider.getImageIcon("exit.png"));
			exitMenuItem.setMnemonic(KeyEvent.VK_E);
			exitMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onExit();
				}
			});
			popupMenu.addSeparator();
			popupMenu.add(exitMenuItem);
			return popupMenu;
		}

		private void onCompat(File file) {
			// Toggles the marker file: deletes it when present and creates it when absent. The
			// restart below then runs in both cases.
			if(file.exists()) {
				file.delete();
			} else {
				try {
					file.createNewFile();
				} catch (IOException e) {
					logger.error(e, "切换至兼容模式出错");
				}
			}


			// 启动新进程
			ApplicationContent instance = ApplicationContent.getInstance();
			// Sets the transfer compact mode flag on the shared ApplicationContent before closing.
			instance.setTransferCompactMode(true);
			// The relaunch is registered before onExit is called, so it is in place when the
			// application closes. It starts sfclient.exe from the working directory with the
			// argument "5000".
			instance.addCloseListener((content) -> {
				try {
					String appDir = System.getProperty("user.dir") + File.separator;
					String sfEXE = appDir + "sfclient.exe";
					Runtime.getRuntime().exec(new String[] { sfEXE, "5000" });
				} catch (IOException e) {
					logger.error(e, "切换正常/兼容模式：无法启动新的进程");
				}
			});

			// 关闭当前进程
			onExit();
		}

		private void onExit() {
			// Only the two known frame types are closed here; for any other holder, or none, this
			// method does nothing. exit runs through Platform.runLater because menu actions arrive
			// on the Swing event thread, not the JavaFX thread.
			if(holder instanceof FXClientFrame){
				FXClientFrame fc=(FXClientFrame)holder;
				Platform.runLater(()->{
					fc.exit();
				});
			}else if(holder instanceof FXClientLoginFrame){
				FXClientLoginFrame fc=(FXClientLoginFrame)holder;
				Platform.runLater(()->{
					fc.exit();
				});
			}
		}
	}

	/**
	 * Prefers the tray image from the framework package and falls back to the provider's
	 * sf-tray.png icon when getPackageURL returns null.
	 */
	public ImageIcon getTitleImage() {
		URL packageURL = SystemContent.getPackageURL("framework",
				"images/sf-tray-b.png");
		if (null == packageURL)
			return GlobeResourceProvider.getImageIcon("sf-tray.png");
		
		return new ImageIcon(packageURL);
	}
}
