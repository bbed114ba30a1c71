/*
 * Extends FXClientInnerWindow with a translucent gray pane that is added to the container while
 * the window shows. The window's size and position are worked out from its sub UI on each show.
 * Every close request passes through CloseListener, which lets the caller's callback veto and
 * otherwise removes the gray pane. findWindow walks up the parent chain to find the nearest modal
 * window.
 */
package com.sf.framework.uishell.fx.extend;

import com.sf.framework.uishell.fx.controller.FXClientFrameController;
import com.sf.framework.util.ui.FXUtil;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Window;

/**
 * Inner window shown over a gray layer in its container (the frame's center pane when built from
 * the frame controller), sized to its content and centered.
 */
public class FXClientModalWindow extends FXClientInnerWindow {

	private FXClientFrameController frameController;
	private Parent content;
	private Pane grayLayer;

	/**
	 * Wraps the caller's callback, which may be null. A false from it keeps both the window and
	 * its gray pane; otherwise the gray pane is removed and true is returned.
	 */
	private static final class CloseListener implements InnerWindowCallback {

		private InnerWindowCallback extendCallback;

		public CloseListener(InnerWindowCallback callback) {
			this.extendCallback = callback;
		}

		@Override
		public boolean beforeHide(FXClientInnerWindow window) {
			if (null != extendCallback && !extendCallback.beforeHide(window)) {
				return false;
			}
			closeWindow(window);
			return true;
		}

	}

	/**
	 * Returns the child itself when it is a modal window, otherwise the nearest ancestor that is
	 * one, or null once the chain ends.
	 */
	public static FXClientModalWindow findWindow(Parent child) {
		if (child instanceof FXClientModalWindow) {//逐级向上查找，返回第一个模态窗口
			return FXClientModalWindow.class.cast(child);
		}
		child = child.getParent();
		if (null == child) {
			return null;
		}
		return findWindow(child);//不断的执行findWindow方法
	}

	public FXClientModalWindow(String title, Image icon, Pane container, Pane iconContainer,
			InnerWindowCallback callback) {
		// This constructor leaves content and frameController null, so init finds no Region
		// content to install.
		super(title, icon, container, iconContainer, new CloseListener(callback));
		init();
	}

	public FXClientModalWindow(String title, FXClientFrameController fxClientFrameController, Parent loadFXML,
			InnerWindowCallback callback) {
		// The frame's center pane becomes the container, and the window gets no icon or icon
		// container.
		super(title, null, fxClientFrameController.getCenter(), null, new CloseListener(callback));
		this.frameController = fxClientFrameController;
		this.content = loadFXML;
		init();
	}

	private void init() {
		this.grayLayer = new Pane();
		this.grayLayer.setStyle("-fx-background-color:gray;");
		this.grayLayer.setOpacity(0.25);
		FXUtil.layoutAnchorPane(this.grayLayer);
		if (this.content instanceof Region) {
			setContentPane(Region.class.cast(this.content));
		}
		btnContainer.getChildren().remove(iconBtn);
	}

	@Override
	protected void show() {
		super.show();
		Window window = this.container.getScene().getWindow();
		double windowW = window.getWidth();
		double windowH = window.getHeight();
		int x = (int) (windowW / 2);
		int y = (int) (windowH / 2);
		int realW = x;
		int realH = y;
		int space = 20;
		double minWidth = subUI.getMinWidth();
		if (minWidth > 0) {
			realW = (int) minWidth + space;
		}
		double minHeight = subUI.getMinHeight();
		if (minHeight > 0) {
			realH = (int) minHeight + space;
		}
		double preWidth = subUI.prefWidth(-1);
		if (preWidth > 0) {
			realW = (int) preWidth + space;
		}
		double preHeight = subUI.prefHeight(-1);
		if (preHeight > 0) {
			realH = (int) preHeight + space;
		}
		this.setPrefSize(realW, realH);
		x = x - realW / 2;
		y = y - realH / 2;
		this.setTranslateX(x);
		this.setTranslateY(y);
	}

	/**
	 * Removes only the gray pane, and a window that is not modal passes through untouched.
	 */
	private static void closeWindow(FXClientInnerWindow window) {
		if (window instanceof FXClientModalWindow) {
			FXClientModalWindow w = FXClientModalWindow.class.cast(window);
			ObservableList<Node> children = w.container.getChildren();
			children.remove(w.grayLayer);
		}
	}

	@Override
	public void setShow(boolean visible) {
		if (visible) {
			ObservableList<Node> children = this.container.getChildren();
			if (children.contains(this)) {
				return;
			}
			children.add(this.grayLayer);
		} else {
			ObservableList<Node> children = this.container.getChildren();
			children.remove(this.grayLayer);
		}
		super.setShow(visible);
	}

}
