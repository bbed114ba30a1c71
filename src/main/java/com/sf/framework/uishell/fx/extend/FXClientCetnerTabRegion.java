/*
 * Builds a closable tab area for one menu group: a title bar with the group name and a close-all
 * button sits above a TabPane, and each tab wraps one FXClientSubUI. The region puts itself into
 * the given center pane when shown and takes itself out when hidden. It is hidden on close-all or
 * once the last tab closes. addTabPane reuses the tab of an equal sub UI, selecting a tab calls
 * that sub UI's whenShow, and the close request of each tab is passed to the callback, which can
 * veto it.
 */
package com.sf.framework.uishell.fx.extend;

import com.sf.framework.core.model.MenuGroupModel;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class FXClientCetnerTabRegion extends AnchorPane {

	private MenuGroupModel group;
	private AnchorPane center;
	private CenterTabRegionCallback closeCallback;
	protected HBox btnContainer;
	protected Button closeBtn;
	private BorderPane borderPane;
	private TabPane tabPane;
	private BorderPane top;
	/**
	 * Loaded once and shared by every region; if loading yields null, each new region tries again.
	 */
	private static Image exitImage;

	public FXClientCetnerTabRegion(MenuGroupModel group, AnchorPane center,
			CenterTabRegionCallback closeCallback) {
		this.group = group;
		this.center = center;
		this.closeCallback = closeCallback;
		init();
	}

	private void init() {
		borderPane = new BorderPane();
		tabPane = new TabPane();
		this.top = new BorderPane();
		this.getChildren().add(borderPane);
		FXUtil.layoutAnchorPane(borderPane);
		borderPane.setCenter(tabPane);
		FXUtil.layoutAnchorPane(this);
		this.top.setPadding(new Insets(2, 10, 2, 10));
		this.top.getStyleClass().add("subUI-title");// tab的标题区域的样式
		if (null == exitImage) {
			exitImage = FXUtil.getGobalFXImage("close.png");
		}
		closeBtn = new Button("x");// tab的关闭按钮
		// Without the image the button keeps its "x" text and default style, capped at 16 by 16.
		if (null != exitImage) {
			closeBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);// 按钮仅显示图片
			closeBtn.setGraphic(new ImageView(exitImage));
			this.closeBtn.getStyleClass().clear();
			this.closeBtn.getStyleClass().add("frame-menu-item-closebtn");// 样式
		} else {
			closeBtn.setMaxSize(16, 16);
		}
		this.btnContainer = new HBox();
		this.btnContainer.getChildren().add(closeBtn);
		this.top.setRight(btnContainer);
		closeBtn.setOnAction((event) -> {
			this.closeAll();
		});
		if (null != group) {
			Label label = new Label();
			label.setText(group.getGroupName());// 标签组群名
			this.top.setLeft(label);
		}
		// whenShow runs each time a sub UI's tab becomes selected, including when addTabPane
		// selects a new or existing tab.
		tabPane.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<Tab>) (observable, oldTab, newTab) -> {
					SubUITab st = BeanUtil.cast(newTab, SubUITab.class);// 对应之前添加过的SubUITab，更新自己的showUI
					if (null != st) {
						st.subUI.whenShow();
					}
				});
		// A new region inserts itself into the center pane right away, even before it has any tab.
		this.setShow(true);
	}

	private void closeAll() {
		// The region is hidden first. The tabs are closed on a later pulse, from a copy of the
		// list, because closeOne removes from the live list.
		this.setShow(false);
		Platform.runLater(() -> {
			List<Tab> tabs = new ArrayList<>(tabPane.getTabs());
			for (Tab tab : tabs) {
				this.closeOne(tab);
			}
		});

	}

	private void closeOne(Tab tab) {
		SubUITab st = BeanUtil.cast(tab, SubUITab.class);
		if (null != st) {
			// formClosing runs before removal. Removing the tab from the list directly does not
			// fire its close request, so the callback cannot veto closes made this way.
			st.getSubUI().formClosing();
		}
		tabPane.getTabs().remove(tab);
	}

	/**
	 * A sub UI already open here (by equals) is only reselected, so each sub UI has at most one
	 * tab in this region. setShow is not called here, so a region hidden by close-all stays out of
	 * the center pane.
	 */
	public void addTabPane(FXClientSubUI subUI) {
		ObservableList<Tab> tabs = tabPane.getTabs();
		for (Tab tab : tabs) {
			SubUITab st = BeanUtil.cast(tab, SubUITab.class);
			if (null != st) {
				if (st.getSubUI().equals(subUI)) {
					tabPane.getSelectionModel().select(st);
					return;
				}
			}
		}
		Tab tab = new SubUITab(subUI);
		tabs.add(tab);
		tabPane.getSelectionModel().select(tab);
	}

	private void checkTabCount() {
		if (this.isNoTab()) {
			this.setShow(false);
		}
	}

	public void setShow(boolean visible) {
		// Removing first means repeated setShow(true) calls leave a single copy, placed last among
		// the center pane's children.
		center.getChildren().remove(this);
		if (visible) {
			center.getChildren().add(this);
			FXUtil.layoutAnchorPane(this);
		}
	}

	public boolean isNoTab() {
		return tabPane.getTabs().size() <= 0;
	}

	public MenuGroupModel getGroup() {
		return group;
	}

	class SubUITab extends Tab {

		FXClientSubUI subUI;

		public SubUITab(FXClientSubUI subUI) {
			this.subUI = subUI;
			init();
		}

		private void init() {
			// After a tab closes through the tab pane, the region hides itself once no tabs
			// remain.
			this.setOnClosed(new EventHandler<Event>() {//主要用于窗口关闭
				@Override
				public void handle(Event event) {
					checkTabCount();
				}
			});
			this.setOnCloseRequest(new EventHandler<Event>() {//尝试关闭

				@Override
				public void handle(Event event) {
					// Consuming the event keeps the tab open when the callback refuses the close.
					if (!closeCallback.beforeHide(subUI, FXClientCetnerTabRegion.this)) {
						event.consume();
					}
				}
			});
			// The sub UI gets its own AnchorPane wrapper as the tab content.
			AnchorPane ap = new AnchorPane();//设置容器
			ap.getChildren().add(subUI);
			FXUtil.layoutAnchorPane(subUI);
			this.setContent(ap);
			MenuItemModel itemModel = subUI.getItemModel();
			// The icon is optional, while the tab text always comes from the menu item model.
			Image iconImage = SystemToolkit.getPluginFXImage(itemModel.getItemIcon());
			if (null != iconImage) {
				ImageView iv = new ImageView(iconImage);
				iv.setFitWidth(16d);
				iv.setFitHeight(16d);
				this.setGraphic(iv);
			}
			this.setText(itemModel.getItemText());
			// The three context menu labels are looked up from the framework plugin's messages.
			MenuItem close = new MenuItem(SystemToolkit.getPluginJarMessage("framework", "A0242"));
			close.setOnAction(e -> this.closeSelf());
			MenuItem closeOther = new MenuItem(SystemToolkit.getPluginJarMessage("framework", "A0299"));
			closeOther.setOnAction(e -> this.closeOther());
			MenuItem closeAll = new MenuItem(SystemToolkit.getPluginJarMessage("framework", "A0300"));
			closeAll.setOnAction(e -> FXClientCetnerTabRegion.this.closeAll());
			this.setContextMenu(new ContextMenu(close, closeOther, closeAll));
		}

		/**
		 * The other tabs are collected first so closeOne does not change the list being streamed.
		 * This tab stays, so the region is not hidden here.
		 */
		private void closeOther() {
			List<Tab> others = new ArrayList<>();
			FXClientCetnerTabRegion.this.tabPane.getTabs().stream().filter(t -> !this.equals(t)).forEach(t -> {
				others.add(t);
			});
			others.forEach(t -> {
				FXClientCetnerTabRegion.this.closeOne(t);
			});
		}

		/**
		 * Goes through closeOne, so formClosing runs just as it does for close-all. The region is
		 * hidden when this was the last tab.
		 */
		private void closeSelf() {//closeThis
			FXClientCetnerTabRegion.this.closeOne(this);
			FXClientCetnerTabRegion.this.checkTabCount();
		}

		public FXClientSubUI getSubUI() {
			return subUI;
		}

	}
}
