/*
 * Abstract base for content panels shown inside the client frame. The constructor sets up a
 * logger, the style class and a plugin resource provider found through the menu item's jar name.
 * load then calls beforeUIinitData, initUI and afterInitUI in that order and wraps the built node
 * in a scroll pane that fills the panel. A progress overlay attaches to the nearest enclosing
 * FXClientInnerWindow, or to this panel, and every progress update is re-posted to the FX thread.
 * runTask runs work on a new thread.
 */
package com.sf.framework.uishell.fx;

import com.sf.framework.core.content.ApplicationContent;
import com.sf.framework.core.model.JarModel;
import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.plugin.JarResourceProvider;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.controller.FXClientFrameCloseType;
import com.sf.framework.uishell.fx.controller.callback.FXSubUITask;
import com.sf.framework.uishell.fx.controller.callback.FXSubUITask2;
import com.sf.framework.uishell.fx.controller.callback.FXSubUITaskCallback;
import com.sf.framework.uishell.fx.extend.FXClientInnerWindow;
import com.sf.framework.util.system.ThrowableSupplier;
import com.sf.framework.util.ui.FXUtil;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.controlsfx.control.PopOver;

public abstract class FXClientSubUI extends AnchorPane {
	/**
	 * Read only by setContent, so a change takes effect on the next load.
	 */
	protected boolean supportVerticalScroll = true;
	protected boolean supportHorizontalScroll = true;
	private MenuItemModel itemModel;
	/**
	 * Stays null when the menu item has no jar name or no jar model matches. getPropertiesConfig
	 * and getSysFile need it to be set.
	 */
	protected JarResourceProvider jarResourceProvider;
	protected Logger logger;
	private ProgressIndicator progressIndicator;
	private Label progressInfo;
	private ScrollPane viewport;

	private Pane progressContainer;

	private BorderPane progressPane = null;

	private Pane grayLayer;


	public FXClientSubUI(MenuItemModel itemModel) {
		this.itemModel = itemModel;
		// init runs here, before any subclass constructor body, and reads itemModel, so itemModel
		// must not be null.
		init();
	}

	public abstract boolean formClosing();


	public String getPropertiesConfig(String filename, String key) {
		return jarResourceProvider.getSysConfig(filename, key);
	}

	public ResourceBundle getResourceBundle() {
		return GlobeResourceProvider.getResourceBundle();
	}

	public Properties getSysFile(String filename) {
		return jarResourceProvider.getSysFile(filename);
	}

	public void hideProgress() {
		// The pane is detached but kept, so the next showProgress reuses it and the same
		// container.
		if (progressPane != null) {
			progressContainer.getChildren().remove(progressPane);
			progressPane.setVisible(false);
		}
	}

	private void init() {
		logger = LoggerFactory.getLogger(getClass());
		this.grayLayer = new Pane();
		this.grayLayer.setStyle("-fx-background-color:gray;");
		this.grayLayer.setOpacity(0.4);
		this.getStyleClass().add("subUI");
		initResourceProvider();


	}

	/**
	 * Any exception from the three hooks is logged and swallowed. If initUI throws, the previous
	 * content stays and afterInitUI is skipped.
	 */
	public void load() {
		try {


			beforeUIinitData();
			Node ui = this.initUI();

			this.setContent(ui);

			this.afterInitUI();
		} catch (Exception e) {

			logger.error(e);
		}
	}


	protected void afterInitUI() {

	}

	protected abstract void beforeUIinitData();

	private void initResourceProvider() {
		String jarName = itemModel.ownJarName();
		if (jarName != null) {
			JarModel jarModel = ApplicationContent.getInstance().getJarModel(
				jarName);
			if (jarModel != null) {
				jarResourceProvider = jarModel.getAbstractPlugin()
					.getJarResourceProvider();
			}
		}

	}

	protected abstract Node initUI() throws Exception;

	public <T> void runTask(FXSubUITaskCallback<T> callback) {
		Task<T> task = new FXSubUITask<T>(this, callback);
		Thread t = new Thread(task);
		t.start();
	}

	public <T> void runTask(ThrowableSupplier<T> call, Consumer<T> success, Consumer<Throwable> failed) {
		Task<T> task = new FXSubUITask2<T>(this, call, success, failed);
		Thread t = new Thread(task);
		t.start();
	}

	private void setContent(Node ui) {
		ObservableList<Node> children = this.getChildren();
		// Clearing first lets a repeated load replace the old content; a null ui leaves the panel
		// empty.
		children.clear();
		if (null != ui) {
			viewport = new ScrollPane(ui);
			viewport.setFitToHeight(true);
			viewport.setFitToWidth(true);
			if (!supportVerticalScroll) {
				viewport.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
			}
			if (!supportHorizontalScroll) {
				viewport.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
			}

			// Binding the region's preferred size to this panel, together with fit-to-width and
			// fit-to-height, makes the content track the panel's size.
			if (ui instanceof Region) {
				Region r = Region.class.cast(ui);
				r.prefWidthProperty().bind(this.widthProperty());
				r.prefHeightProperty().bind(this.heightProperty());
			}
			children.add(viewport);
			FXUtil.layoutAnchorPane(viewport);
		}

	}



	/**
	 * Shows msg as an alert owned by owner's window.
	 */
	public void showMessage(String msg, Node owner, PopOver.ArrowLocation arrowLocation) {
		FXUtil.showAlert(FXUtil.getWindow(owner), msg);

	}

	public void showProgress() {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> showProgress());
			return;
		}
		Parent parent = this.getParent();
		// Walks up to the nearest FXClientInnerWindow and falls back to this panel when there is
		// none, so the overlay covers the whole inner window where possible.
		while (null != parent && !(parent instanceof FXClientInnerWindow)) {
			parent = parent.getParent();
		}
		if (null == parent) {
			parent = this;
		}

		// Built only once. The container chosen on the first successful call is reused later even
		// if the panel moves.
		if (progressPane == null) {
			if (parent instanceof Pane) {
				progressContainer = Pane.class.cast(parent);
				progressPane = new BorderPane();
				progressPane.getStyleClass().add("progress-container");
				progressIndicator = new ProgressIndicator();
				progressIndicator.setMaxSize(100, 100);
				progressInfo = new Label();
				progressInfo.getStyleClass().add("progress-label");
				progressPane.setCenter(progressInfo);
				progressInfo.setGraphic(progressIndicator);
				progressInfo.setContentDisplay(ContentDisplay.BOTTOM);
			}

		}

		if (null != progressContainer && null != progressPane) {
			// Removing and then adding moves the pane to the end of the child list, so it draws
			// above the content and is never added twice.
			progressContainer.getChildren().remove(progressPane);
			progressContainer.getChildren().add(progressPane);
			FXUtil.layoutAnchorPane(progressPane);

			progressPane.setVisible(true);
			// -1 / 100 = -0.01, and a negative progress puts the indicator in indeterminate mode.
			updatePregressInfo(-1, 100, "");
		}


	}

	public void updatePregressInfo(double v, double max) {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> updatePregressInfo(v, max));
			return;
		}
		// Example: v = 30, max = 120 gives 0.25. max must not be zero.
		double realV = v / max;


		this.progressIndicator.setProgress(realV);

	}

	public void updatePregressInfo(double v, double max, String str) {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> updatePregressInfo(v, max, str));
			return;
		}
		updatePregressInfo(v, max);
		updatePregressInfo(str);

	}

	public void updatePregressInfo(String str) {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> updatePregressInfo(str));
			return;
		}
		this.progressInfo.setText(str);

	}

	/**
	 * Hook with no default behavior that subclasses may override; whenSystemClose below works the
	 * same way.
	 */
	public void whenShow() {
		//默认什么都不做

	}

	public MenuItemModel getItemModel() {
		return itemModel;
	}

	public void whenSystemClose(FXClientFrameCloseType type) {
		//默认无实现

	}

}
