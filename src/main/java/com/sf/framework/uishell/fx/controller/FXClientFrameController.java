/*
 * Runs the main client window: initialize fills the header and footer and binds a print-count
 * label to the print manager, and loadMenus turns server menu groups into accordion panes of
 * buttons. Each button builds its sub-UI by reflection from the item's class name and opens it in
 * one center tab region that all buttons share. menuList is the shared registry used to open,
 * load, notify and release sub-UIs. menuGroupMap and menuGroupUIMap make sure each group gets one
 * model and one pane. Logout and exit both tell the server when online, pass each sub-UI the close
 * type, then tear down the application context.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.common.print.PrintManager;
import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.model.MenuGroupModel;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.facade.IDialogFacde;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.ClientTray;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.uishell.fx.FXClientUIConstant;
import com.sf.framework.uishell.fx.extend.CenterTabRegionCallback;
import com.sf.framework.uishell.fx.extend.FXClientCetnerTabRegion;
import com.sf.framework.uishell.fx.extend.FXClientInnerWindow;
import com.sf.framework.uishell.fx.extend.FXClientModalWindow;
import com.sf.framework.uishell.fx.extend.InnerWindowCallback;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.system.SystemLanguageUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.integration.clientrpc.domain.ClientMenuGroup;
import com.sf.integration.clientrpc.domain.ClientMenuItem;
import com.sf.integration.clientrpc.domain.ClientUser;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.controlsfx.control.action.Action;

public class FXClientFrameController {
	
	private final Logger logger = LoggerFactory.getLogger(FXClientFrameController.class);
	    
    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private Label labelBottom;

    @FXML
    private Label printNumber;
    
    /**
     * Handed to PrintManager as its progress value in initialize and detached again in release;
     * the printNumber label's text is bound to it.
     */
    private IntegerProperty printCount = new SimpleIntegerProperty();

    @FXML
    private AnchorPane root;

    @FXML
    private BorderPane mainContainer;

    @FXML
    private BorderPane bottomPane;

    @FXML
    private Label labelTop;

    @FXML
    private HBox iconContainer;

    @FXML
    private SplitPane splitPane;

    @FXML
    private AnchorPane center;
    
    /**
     * Created lazily by showCloseConfigUI and reused after that; set back to null when its FXML
     * fails to load, so the next call tries again.
     */
    private FXClientCloseController closeController;

    @FXML
    private Button btnLogout;

    @FXML
    private Button btnHelp;

    @FXML
    private Button btnAbout;

    @FXML
    private Button btnExit;
    
    @FXML
    private Accordion left;
    @FXML
    private Button btnChange;

    @FXML
    void onChangeLanguage(ActionEvent event) {
    	// Loads the change-language FXML with a fresh controller and the global resource bundle,
    	// then shows it in its own window.
    	ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
        ClientChangeLanguageController controller = new ClientChangeLanguageController();
        Parent loadGobalFXML = FXUtil.loadGobalFXML(FXClientUIConstant.CLIENT_CHANGE_LANGUAGE,controller,resourceBundle);
        FXUtil.showWindow(SystemToolkit.getPluginMessage("local.set.title"), loadGobalFXML, false);
    }

    @FXML
    void onShowHelp(ActionEvent event) {
        showHelp();
    }

    @FXML
    void onShowAbout(ActionEvent event) {
        showAbout();
    }

    @FXML
    void onLogout(ActionEvent event) {
        logout();
    }

    @FXML
    void onExit(ActionEvent event) {
        exit();
    }
    
    private void logout() {
        doLogout();
    }
    
    public void exit() {
    	doExit(true);
    }
    
    /**
     * Acts only after a YES on the confirm dialog. The server logout is sent before
     * UserContent.logout, because logoutServer checks isOnline. Teardown and the new login dialog
     * are queued on the FX thread, and the GC request is queued after them, so it runs once the
     * login dialog has been shown.
     */
    public void doLogout() {
		Action showConfirm = FXUtil.showConfirm(SystemToolkit.getPluginJarMessage("framework", "B0041"));
		if (FXUtil.Actions.YES.equals(showConfirm)) {
	    	logoutServer();
	    	notifyMenuClosed(FXClientFrameCloseType.logout);
	    	UserContent.getInstance().logout();
	    	Platform.runLater(()->{
	    		ApplicationContent.getInstance().destory(false);
	    		IDialogFacde loginDialog = new FXClientLoginFrame(false);
	    		// The tray now points at the login dialog instead of this frame.
	    		ClientTray.getInstance().setHolder(loginDialog);
            	loginDialog.showDialog();
	    	});
	    	Platform.runLater(()->System.gc());
		}
		
    }
    
    /**
     * With askFirst, the confirm dialog is owned by the main frame and only YES closes. Without
     * it, closing happens at once. exit() always passes true.
     */
    public void doExit(boolean askFirst) {
    	if (askFirst) {
    		FXClientFrame parent = FXClientFrame.getInstance();
    		String message = SystemToolkit.getPluginMessage("exit.confirm");
    		Action showConfirm = FXUtil.showConfirm(parent, message);
    		if (FXUtil.Actions.YES.equals(showConfirm)) {
    			closeSystem();
			}
    	}else {
    		closeSystem();
		}
		
    }
    
    /**
     * Same steps as logout, but with the close type and destory(true), and no login dialog
     * afterwards.
     */
    private void closeSystem() {
    	logoutServer();
    	notifyMenuClosed(FXClientFrameCloseType.close);
    	ApplicationContent.getInstance().destory(true);
    }
    
    /**
     * Fire-and-forget request with no payload or callback, sent only while the user is online.
     */
    private void logoutServer() {
    	if (UserContent.getInstance().isOnline()) {
    		ClientTransport.sendDataAnSync("/loginmgmt/guiLogout", null, null);
		}
    }
    
    /**
     * Every created menu gets the close type; FuncMenu ignores it when it has no sub-UI.
     */
    private void notifyMenuClosed(FXClientFrameCloseType type) {
    	for (FuncMenu func : menuList) {
    		func.whenSystemClose(type);
		}
    }
    
    
    /**
     * Undoes onFillSplit: if center was removed, it goes back at index 1 and left's width limits
     * are restored. Otherwise left is removed, so center takes the whole split pane.
     */
    @FXML
    void onHideSplit(ActionEvent event) {
    	
    	ObservableList<Node> items = splitPane.getItems();
    	
    	if (!items.contains(center)) {
			items.add(1, center);
			resetSplitPos();
		}else {
			items.remove(left);
		}
		
    }


	@FXML
    void onFillSplit(ActionEvent event) {
		
		ObservableList<Node> items = splitPane.getItems();
		// Lifts the width cap first so that left can fill the split pane once center is removed.
		left.setMaxWidth(Integer.MAX_VALUE);
		if (!items.contains(left)) {
			items.add(0,left);
			resetSplitPos();
		}else {
			items.remove(center);
		}
		
    }
    
	/**
	 * A min width of 0 lets the divider close left fully. The max width is capped at left's
	 * preferred width, where -1 means no height constraint.
	 */
	private void resetSplitPos() {
		left.setMinWidth(0);
		left.setMaxWidth(left.prefWidth(-1));
	}
     
    private void showAbout() {
        FXUtil.showAbort();
    }
	
	private void showHelp() {
		// On platforms without Desktop support the help button does nothing. A failure to open the
		// document is only logged.
		if (!Desktop.isDesktopSupported()) {
			return;
		}
		try {
			// The document path is resolved under the working directory using the
			// language-specific name from SystemLanguageUtil.
			Desktop.getDesktop().open(new File(System.getProperty("user.dir") + "/" + SystemLanguageUtil.getDoc()));
		} catch (IOException ex) {
			logger.error(ex);
		}
	}
    

    @FXML
    void initialize() {
    	//添加文本
    	UserContent instance = UserContent.getInstance();
    	ClientUser user = instance.getUser();
    	// Without a ClientUser the header is a fixed prefix plus the username; otherwise it is a
    	// formatted message with the username and customer code.
    	if (user == null) {
    		labelTop.setText(SystemToolkit.getPluginJarMessage("framework", "A0297")+instance.getUsername());
		}else {
    		String username = instance.getUsername();
    		String custCode = user.getCustCode();
    		String value = SystemToolkit.getPluginMessage("A0314", username,custCode);
    		labelTop.setText(value);
		}
    	
        labelBottom.setText(GlobeResourceProvider.getMessage("stateToolBar.copyright"));
        // Recomputed whenever printCount changes. computeValue also sets visibility, so a
        // count of 0 hides the label.
        printNumber.textProperty().bind(new StringBinding(){
        	{
        		bind(printCount);
        	}
			@Override
			protected String computeValue() {
				printNumber.setVisible(printCount.get()!=0);
				
				return String.format(SystemToolkit.getPluginJarMessage("framework", "B0042"), printCount.get());
			}});
        // PrintManager updates this property, which drives the binding above.
        PrintManager.getInstance().setProgreessBar(printCount);
        // The language button keeps its tooltip only for overseas users; for everyone else it is
        // removed from its parent.
        if (UserContent.getInstance().isOverseaUser()) {
        	btnChange.setTooltip(new Tooltip(GlobeResourceProvider.getMessage("local.set.title")));
		}else {
			FXUtil.removeByParent(btnChange);
		}
        btnHelp.setTooltip(new Tooltip(GlobeResourceProvider.getMessage("frame.tip1")));
        btnAbout.setTooltip(new Tooltip(GlobeResourceProvider.getMessage("frame.tip2")));
        btnLogout.setTooltip(new Tooltip(GlobeResourceProvider.getMessage("frame.tip3")));
        btnExit.setTooltip(new Tooltip(GlobeResourceProvider.getMessage("frame.tip4")));
    }
    
    /**
     * Button for one menu item. Its sub-UI is built once in the constructor and stays null when
     * the item has no class name or the reflection fails; clicking then does nothing.
     */
    private class FuncMenu extends Button{
    	
    	private MenuItemModel itemModel;
    	private String menuName;
    	private Image image;
    	private FXClientSubUI subUI;
    	
    	public FuncMenu(String menuName,Image image,MenuItemModel itemModel) {
    		this.itemModel = itemModel;
    		this.menuName = menuName;
    		this.image = image;
    		init();
    	}
    	
    	
		public void whenSystemClose(FXClientFrameCloseType type) {
			if (null != subUI) {
				subUI.whenSystemClose(type);
			}
		}
    	
    	private void init() {
    		setTextAlignment(TextAlignment.CENTER);
    		setWrapText(true);
    		getStyleClass().add("frame-menu-item");
    		setText(menuName);
    		if (null != image) {
        		ImageView value = new ImageView(image);
        		value.setFitWidth(32);
        		value.setFitHeight(32);
            	setGraphic(value);
            	setContentDisplay(ContentDisplay.TOP);
        	}
    		setPrefHeight(100);
    		// The action opens the sub-UI captured at construction, not a new instance.
    		setOnAction(event->openModelUI());
    		setAlignment(Pos.CENTER);
    		
    		initMenuImpl();
    	}
    	
    	/**
    	 * Uses the owning jar's class loader when the item names a jar that ApplicationContent has
    	 * registered, otherwise ApplicationContent's own loader. The class needs a public
    	 * constructor taking MenuItemModel and must be an FXClientSubUI. Any failure, such as
    	 * class not found, no such constructor or a bad cast, is logged and leaves subUI null.
    	 */
    	private void initMenuImpl() {
			String className = itemModel.getClassName();
			if(className != null) {
    			Constructor<?> constructor = null;
    			Class<?> cls = null;
    			try {
					ClassLoader classLoader  = null ;
					String jarName = itemModel.ownJarName();
					if (jarName != null) {
						//如果菜单有写属于哪一个工程，先采用该工程的类加载器去查找对应的类
						JarModel jarModel = ApplicationContent.getInstance().getJarModel(jarName);
						if(jarModel != null) {
							classLoader = jarModel.getJarClassLoader();
						}
					}
					
					if(classLoader == null) {
						//没找到就是用默认的类加载器去找类
						classLoader = ApplicationContent.class.getClassLoader();
					}
					// Only the loaded name is trimmed; the cache key below uses the class name as
					// given.
					String trim = className.trim();
					cls = classLoader.loadClass(trim);
					constructor = cls.getConstructor(MenuItemModel.class);
					subUI = (FXClientSubUI) constructor.newInstance(itemModel);
				}
				catch (Exception e) {
					logger.error(e);
				}
    			if (null != subUI) {
    				SystemContent.getInstance().putCache(itemModel.getClassName(), subUI);
    			}	
    		}
		}
    	
    	
    	public void loadMenuContent() {
    		if (null != subUI) {
    			subUI.load();
    		}
    	}
    	
    	/**
    	 * The center tab region is one field shared by all menus. A new region is made only when
    	 * none exists or the current one has no tabs, and it takes the group of the item clicked
    	 * at that moment. Hiding a tab asks the sub-UI's formClosing for permission.
    	 */
    	public void openModelUI() {
    		if (null != subUI) {
    			MenuGroupModel menuGroupModel = itemModel.getMenuGroupModel();
    			if (null == subUIContainer || subUIContainer.isNoTab()) {
    				subUIContainer = new FXClientCetnerTabRegion(menuGroupModel,center,new CenterTabRegionCallback() {
						
						@Override
						public boolean beforeHide(FXClientSubUI subUI ,FXClientCetnerTabRegion window) {
							return subUI.formClosing();
						}
					});
				}
    			subUIContainer.addTabPane(subUI);
    			subUIContainer.setShow(true);
    		}
    	}


		public FXClientSubUI getSubUI() {
			return subUI;
		}
    }
    
    /**
     * Filled in load order by addMenuItem; openSubUI returns the first match in this order.
     */
    List<FuncMenu> menuList = new ArrayList<>();
    private FXClientCetnerTabRegion subUIContainer;
	private List<ClientMenuGroup> menugroup;
    
    /**
     * A null list is logged and ignored, keeping the previous menus. Null items are skipped, and
     * groups with null item lists add nothing. Elapsed time in ms is logged at the end.
     */
    public void loadMenus(List<ClientMenuGroup> menugroup) {
    	if(menugroup == null) {
    		logger.error("加载的菜单项为空。");
    		return;
    	}
    	this.menugroup = menugroup;
	  	long menuSt = System.currentTimeMillis();
    	List<ClientMenuItem> clientItems = new ArrayList<>();
    	for (int i = 0; i < menugroup.size(); i++) {
    		ClientMenuGroup clientMenuGroup = menugroup.get(i);
    		List<ClientMenuItem> cits = clientMenuGroup.getClientItems();
    		if (null != cits) {
    			for (ClientMenuItem item : cits) {
    				if (null == item) {
						continue;
					}
    				addMenuItem(clientMenuGroup, item);
    			}
    			clientItems.addAll(cits);
			}
		}
    	logger.info("线程:"+Thread.currentThread().getName()+"  加载界面菜单 成功 :["+(System.currentTimeMillis() - menuSt)+"]ms");
    	
    }
    
	/**
	 * @return the menugroup
	 */
	public List<ClientMenuGroup> getMenugroup() {
		return menugroup;
	}


	/**
	 * Starts with left capped at its preferred width. While the mouse is over the split pane, left
	 * may be dragged to any width. On exit, its current width becomes both min and max, so window
	 * resizing leaves it unchanged. The first group pane is then expanded.
	 */
	public void resizeSplit() {
		left.setMaxWidth(left.prefWidth(-1));
		splitPane.setOnMouseEntered(event->{
			left.setMaxWidth(Integer.MAX_VALUE);
			left.setMinWidth(0);
		});
		splitPane.setOnMouseExited(event->{
			left.setMaxWidth(left.getWidth());
			left.setMinWidth(left.getWidth());
		});
		ObservableList<TitledPane> panes = left.getPanes();
		if (panes.size() > 0) {
			TitledPane titledPane = panes.get(0);
			if (null != titledPane) {
				titledPane.setExpanded(true);
			}
		}
		left.setMinWidth(0);
    }
	
    /**
     * Makes one MenuGroupModel per group id, built from the first item that arrives for that id.
     * Names follow the UI language. The item is enabled only when its menu-enable value equals 1.
     */
    private void addMenuItem(ClientMenuGroup clientMenuGroup, ClientMenuItem item) {
    	MenuGroupModel groupModel = null;
    	if (null != clientMenuGroup) {
    		Long groupId = clientMenuGroup.getId();
			groupModel = menuGroupMap.get(groupId);
			if (null == groupModel) {
				groupModel = new MenuGroupModel();
				groupModel.setGroupName(SystemLanguageUtil.isChinese()?clientMenuGroup.getGroupName() : clientMenuGroup.getGroupNameUS());
				groupModel.setGroupIcon(clientMenuGroup.getGroupIcon());
				Long isExpandValue = clientMenuGroup.getIsExpand();
				// A null flag counts as collapsed, and any positive value as expanded; for example
				// 2 gives true and 0 gives false.
				boolean isExpand = null == isExpandValue ? false : isExpandValue > 0L;
				groupModel.setExpand(isExpand);
				groupModel.setExistChild(true);
				menuGroupMap.put(groupId, groupModel);
			}
		}
    	MenuItemModel itemModel = new MenuItemModel(groupModel);
    	String menuName = SystemLanguageUtil.isChinese() ? item.getMenuName() : item.getMenuNameUS();
    	String imageRelative = item.getMenuIcon();
    	itemModel.setItemText(menuName);
    	itemModel.setItemIcon(imageRelative);
    	itemModel.setClassName(item.getClassName());
    	itemModel.setParams(item.getPapams());
    	itemModel.setDetail(item.getDetail());
    	itemModel.setEnable(item.getMenuEnable() == 1L);
    	// The item model is cached by class name before the button exists, so it is cached even
    	// when building the sub-UI fails.
    	SystemContent.getInstance().putMenuToCache(itemModel.getClassName(), itemModel);
    	Image iconImage = SystemToolkit.getPluginFXImage(imageRelative);
    	FuncMenu funcMenu  = new FuncMenu(menuName, iconImage, itemModel);
    	addMenu(funcMenu);
    	menuList.add(funcMenu);
    }
    
    /**
     * menuGroupUIMap keeps one TitledPane per group model. The first item of a group builds the
     * pane with a VBox, adds it to the accordion and expands it. Later items find that pane and
     * add their button to its VBox.
     */
    private void addMenu(FuncMenu funcMenu) {
    	MenuGroupModel menuGroupModel = funcMenu.itemModel.getMenuGroupModel();
    	VBox value = null;
    	TitledPane tp = null;
    	String groupName = "";
    	if (null != menuGroupModel) {
    		tp = menuGroupUIMap.get(menuGroupModel);
    		groupName = menuGroupModel.getGroupName();
		}
    	if (null == tp) {
    		tp = new TitledPane();
    		tp.setPrefWidth(140);
    		tp.setText(groupName);
    		tp.setAnimated(true);
    		tp.getStyleClass().add("transparent");
    		value = new VBox();
    		value.setFillWidth(true);
    		value.getStyleClass().add("transparent");
    		value.setAlignment(Pos.TOP_CENTER);
    		tp.setContent(value);
    		left.getPanes().add(tp);
    		menuGroupUIMap.put(menuGroupModel, tp);
    		tp.setExpanded(true);
    		String groupIcon = menuGroupModel.getGroupIcon();
    		// A group icon is shown only when the name is non-empty and the global image lookup
    		// returns an image; it is drawn at 20x20.
    		if (null != groupIcon && groupIcon.length() >0) {
				Image gobalFXImage = FXUtil.getGobalFXImage(groupIcon);
				if (null != gobalFXImage) {
					ImageView icon = new ImageView(gobalFXImage);
					icon.setFitWidth(20);
					icon.setFitHeight(20);
					tp.setGraphic(icon);
				}
			}
    	}else {
			value = BeanUtil.cast(tp.getContent(), VBox.class);
		}
    	// Each button sits in its own AnchorPane, which grows horizontally inside the group's
    	// VBox.
    	AnchorPane fillWidthPane = new AnchorPane();
    	fillWidthPane.getChildren().add(funcMenu);
    	FXUtil.layoutAnchorPane(funcMenu);
    	HBox.setHgrow(fillWidthPane, Priority.ALWAYS);
    	value.getChildren().add(fillWidthPane);
    }
    
    private Map<Long,MenuGroupModel> menuGroupMap = new HashMap<>();
    private Map<MenuGroupModel,TitledPane> menuGroupUIMap = new HashMap<>();
	
    /**
     * Shows the close dialog, reusing the same controller on later calls.
     */
    public void showCloseConfigUI() {
    	if (null == closeController) {
    		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
    		closeController = new FXClientCloseController(this);
            Parent loadFXML = FXUtil.loadGobalFXML(FXClientUIConstant.CLIENT_FRAME_CLOSE_FXML,closeController,resourceBundle);
            if (null == loadFXML) {
            	closeController = null;
            	return;
            }
		}
    	closeController.show();
    }
	
    public AnchorPane getRoot() {
		return root;
	}
    
    /**
     * Each call creates a new modal window with this controller as its owner and shows it at once.
     */
    public void showModalInnerWindow(String title,Parent loadFXML,InnerWindowCallback callback) {
    	FXClientModalWindow w = new FXClientModalWindow(title, this, loadFXML,callback);
    	w.setShow(true);
	}


	public AnchorPane getCenter() {
		return center;
	}

	public void closeSpecifyMenuItem(MenuItemModel itemModel) {
		
	}
	
	
	@Deprecated
	public FXClientInnerWindow getInnerWindow(MenuItemModel menuItem) {
		return null;
	}


	@Deprecated
	public void selectedSubUI(FXClientInnerWindow fxClientInnerWindow) {
	}


	/**
	 * Detaches the print count from PrintManager, drops all menu buttons, and clears
	 * SystemContent's menu cache and sub-UI cache.
	 */
	public void release() {
		PrintManager.getInstance().setProgreessBar(null);
		menuList.clear();
		SystemContent instance = SystemContent.getInstance();
		instance.clearMenuCache();
		instance.clearCache();
	}


	public void loadMenuUI() {
		// Calls load on each sub-UI in menu order; menus without a sub-UI are skipped.
		menuList.stream().forEach(t->t.loadMenuContent());
	}


	/**
	 * Returns the first sub-UI whose class is subUIClass or a subclass, and with open set also
	 * shows it in the center region. Returns null when no menu matches. The unchecked cast is
	 * backed by the isAssignableFrom test.
	 */
	@SuppressWarnings("unchecked")
	public <T extends FXClientSubUI> T openSubUI(Class<T> subUIClass,boolean open) {
		Optional<FuncMenu> findFirst = menuList.stream().filter(t->{
			return null != t.getSubUI()  && subUIClass.isAssignableFrom(t.getSubUI().getClass());
		}).findFirst();
		if (findFirst.isPresent()) {
			FuncMenu funcMenu = findFirst.get();
			if (open) {
				funcMenu.openModelUI();
			}
			return (T) funcMenu.getSubUI();
		}
		return null;
	}
}
