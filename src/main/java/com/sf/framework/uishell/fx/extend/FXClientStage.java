/*
 * Wraps the root of this stage's scene in an AnchorPane. That pane holds the original root at the
 * bottom, then a gray cover and a progress layer, which showGrayLayer, hideGrayLayer, showProgress
 * and hideProgress toggle. Listeners on the scene and its root keep the wrapping in place when
 * either is replaced, and hand the original root back to a scene the stage leaves.
 */
package com.sf.framework.uishell.fx.extend;

import com.sf.framework.util.ui.FXUtil;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class FXClientStage extends Stage {

	private AnchorPane grayContainerLayer;
	private Pane grayLayer;
	private ChangeListener<? super Parent> rootListener;
	/**
	 * Both flags start false, so nothing covers the content until it is shown.
	 */
	private BooleanProperty showGray = new SimpleBooleanProperty(false);
	private BooleanProperty showProgress = new SimpleBooleanProperty(false);
	private BorderPane progressLayer = new BorderPane();
	private ProgressIndicator progressIndicator = new ProgressIndicator();

	public FXClientStage() {
		init();
	}

	private void init() {
		this.rootListener = (observable, oldValue, newValue) -> this.addGrayLayer(oldValue, newValue);
		this.grayContainerLayer = new AnchorPane();
		this.grayContainerLayer.getStyleClass().add("transparent");
		// Caching follows showGray, so the cover layers are cached only while the gray cover is
		// on.
		this.grayContainerLayer.cacheProperty().bind(showGray);
		this.grayLayer = new AnchorPane();
		this.grayLayer.cacheProperty().bind(showGray);
		this.grayLayer.visibleProperty().bind(showGray);
		this.grayLayer.getStyleClass().add("gray-layer");
		this.progressLayer.visibleProperty().bind(showProgress);
		// A progress of -1 makes the indicator indeterminate.
		this.progressIndicator.setProgress(-1);
		this.progressIndicator.setMaxSize(50, 50);

		FXUtil.layoutAnchorPane(this.grayLayer);
		FXUtil.layoutAnchorPane(this.progressLayer);
		// Order matters: the gray layer covers the content and the progress layer sits on top.
		// addGrayLayer later inserts the content at index 0, beneath both.
		this.grayContainerLayer.getChildren().addAll(this.grayLayer,
				this.progressLayer);
		// 场景或根节点变化时，把根节点放进遮盖容器
		this.sceneProperty().addListener((ChangeListener<Scene>) (observable, oldValue, newValue) -> {
			Scene oldScene = oldValue;
			Scene newScene = newValue;
			Parent oldRoot = null;
			Parent newRoot = null;
			if (null != newScene) {
				newScene.rootProperty().addListener(this.rootListener);
				newRoot = newScene.getRoot();
			}
			// The old scene gets its own root back from under the layers, which frees the container
			// for the new scene.
			if (null != oldScene) {
				oldScene.rootProperty().removeListener(this.rootListener);
				oldRoot = (Parent) this.grayContainerLayer.getChildren().remove(0);
				oldScene.setRoot(oldRoot);
			}
			if (null != newScene)
				this.addGrayLayer(oldRoot, newRoot);
		});
	}

	/**
	 * When a scene first gets a root R, o is the earlier root or null, and R moves into the
	 * container at index 0. When code later sets root R2, o is the container, so the content at
	 * index 0 is dropped and R2 replaces it. The setRoot call fires the root listener again with n
	 * being the container, which the final check turns into a no-op.
	 */
	private void addGrayLayer(Parent o, Parent n) {
		ObservableList<Node> children = this.grayContainerLayer.getChildren();
		// Once the content is wrapped, a new root replaces the container itself, so the old content
		// is the child beneath the layers.
		children.remove(this.grayContainerLayer.equals(o) ? children.get(0) : o);
		this.getScene().setRoot(this.grayContainerLayer);
		if (null != n && !children.contains(n) && !grayContainerLayer.equals(n)) {
			children.add(0, n);//to bottom level
			FXUtil.layoutAnchorPane(n);
		}
	}

	public void showProgress() {
		this.showProgress.set(true);
		// The indicator sits in the layer only while progress is shown and is taken out on hide.
		this.progressLayer.setCenter(this.progressIndicator);
	}

	public void hideProgress() {
		this.showProgress.set(false);
		this.progressLayer.setCenter(null);
	}

	public void showGrayLayer() {
		this.showGray.set(true);
	}

	public void hideGrayLayer() {
		this.showGray.set(false);
	}

}
