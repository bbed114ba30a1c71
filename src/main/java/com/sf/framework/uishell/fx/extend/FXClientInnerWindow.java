/*
 * Implements a draggable, resizable window that lives inside a host pane, with a title bar holding
 * minimize, maximize and close buttons above a content region. Three boolean properties carry its
 * state: show adds it to or removes it from the container, maxsize moves it to the origin and
 * anchors it, and iconsize collapses it and may park a button in a separate icon pane. Listeners
 * on those properties run the matching private methods. Position is kept in translateX/Y and size
 * in the preferred size, and dragging, the eight edge handles and the restore paths all write
 * these. setContentPane must supply a non-null region before the window is shown or pressed,
 * because those paths read the content.
 */
package com.sf.framework.uishell.fx.extend;

import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.ui.FXUtil;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.CacheHint;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class FXClientInnerWindow extends AnchorPane {
	private String title;
	/**
	 * Host pane whose child order decides stacking; whether this window is among its children is
	 * what the show listener tests and what hide changes.
	 */
	protected Pane container;
	/**
	 * May be null, in which case minimizing only collapses the window in place instead of hiding
	 * it and showing iconedItem.
	 */
	private Pane iconContainer;
	private BorderPane top;

	/**
	 * May be null, in which case every hide goes through.
	 */
	private InnerWindowCallback callback;

	private Image image;
	/**
	 * Built around the content in setContentPane but never placed in the layout, since root's
	 * center gets the content itself; it is the starting point for adding and removing the z-order
	 * press handler.
	 */
	private ScrollPane sp;

	protected Region subUI;

	private Pane resizeRightBottom;
	private Pane resizeLeftBottom;
	private Pane resizeRight;
	private Pane resizeBottom;
	private Pane resizeLeft;
	private Pane resizeTop;
	private Pane resizeLeftTop;
	private Pane resizeRightTop;
	/**
	 * Set by any edge handle's press and cleared by the window's release handler; while set, the
	 * window's own drag handler ignores drags so a resize does not also move the window.
	 */
	private boolean resizing;

	protected BorderPane root;
	private BooleanProperty iconsize = new SimpleBooleanProperty();
	private BooleanProperty maxsize = new SimpleBooleanProperty();
	private BooleanProperty show = new SimpleBooleanProperty();
	/**
	 * Bound into the disable property of every edge handle; it is true while minimized or
	 * maximized.
	 */
	private BooleanProperty disableResizable = new SimpleBooleanProperty();
	/**
	 * A single shared instance, so uninstallZIndex can remove exactly the object that
	 * installZIndex added.
	 */
	private EventHandler<MouseEvent> zIndexListener = new EventHandler<MouseEvent>() {

		public void handle(MouseEvent event) {
			resetZIndex();
		}
	};
	protected HBox btnContainer;
	protected Button closeBtn;
	protected Button iconBtn;
	protected Button maxBtn;
	/**
	 * Button shown in iconContainer while the window is minimized; pressing it restores the
	 * window.
	 */
	private Button iconedItem;
	/**
	 * Drives the highlighted title style class and is set from outside through setSelected.
	 */
	private BooleanProperty selected = new SimpleBooleanProperty();

	public FXClientInnerWindow(String title, Image icon, Pane container, Pane iconContainer,
		InnerWindowCallback callback) {
		this.title = title;
		this.image = icon;
		this.container = container;
		this.iconContainer = iconContainer;
		this.callback = callback;

		// Builds the node tree and wires every listener, so all fields the other methods read are
		// ready once the constructor returns.
		initialize();
	}

	private void initialize() {
		this.root = new BorderPane();
		this.top = new BorderPane();
		this.root.setTop(this.top);
		this.top.setPadding(new Insets(2, 10, 2, 10));
		this.top.getStyleClass().add("subUI-title");
		// A change listener fires only when the value differs, so add and remove alternate and the
		// class is never added twice in a row.
		this.selected.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue)
					top.getStyleClass().add("subUI-title-selected");
				else
					top.getStyleClass().remove("subUI-title-selected");
			}
		});
		this.getChildren().add(this.root);
		FXUtil.layoutAnchorPane(this.root);

		this.getStyleClass().add("subUI-window");
		this.iconedItem = new Button(title);
		this.iconedItem.getStyleClass().add("subUI-iconed");

		Label label = new Label();
		label.setText(this.title);

		// Without an icon, both the title label and iconedItem show text only.
		if (null != this.image) {
			DropShadow effect = new DropShadow();
			effect.setOffsetX(1);
			effect.setOffsetY(1);
			effect.setRadius(3);
			effect.setWidth(5);
			effect.setHeight(5);

			// Two ImageViews are built because a Node can have only one parent and the label and
			// iconedItem sit in different places; the DropShadow is not a Node and is shared.
			ImageView imageView = new ImageView(this.image);
			imageView.setFitWidth(16);
			imageView.setFitHeight(16);
			imageView.setEffect(effect);
			label.setGraphic(imageView);

			imageView = new ImageView(this.image);
			imageView.setFitWidth(16);
			imageView.setFitHeight(16);
			imageView.setEffect(effect);
			this.iconedItem.setGraphic(imageView);
		}
		this.top.setLeft(label);

		// These images are static, so they load with the first window and are reused by later
		// ones; a null result leaves the field null and the next constructor tries again.
		if (null == exitImage)
			exitImage = FXUtil.getGobalFXImage("close.png");

		if (null == iconedImage)
			iconedImage = FXUtil.getGobalFXImage("iconed.png");

		if (null == maxedImage)
			maxedImage = FXUtil.getGobalFXImage("maxed.png");

		if (null == maxed2Image)
			maxed2Image = FXUtil.getGobalFXImage("maxed2.png");

		// The text "_" stays as the face when no image is found; with an image, the default
		// styling is replaced by "subUI-btn".
		iconBtn = new Button("_");
		iconBtn.setOnAction(e -> this.iconsize.set(!this.iconsize.get()));
		if (null != iconedImage) {
			this.iconBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			this.iconBtn.setGraphic(new ImageView(iconedImage));
			this.iconBtn.getStyleClass().clear();
			this.iconBtn.getStyleClass().addAll("subUI-btn");
		}
		this.iconedItem.setOnAction(e -> this.iconsize.set(false));

		maxBtn = new Button("□");
		maxBtn.setOnAction(e -> onClickMax());
		// Chooses the face from maxsize, which is still false here, so the button starts with the
		// non-maximized image.
		this.setMaxedImage();

		this.closeBtn = new Button("x");
		if (null != exitImage) {
			this.closeBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			this.closeBtn.setGraphic(new ImageView(exitImage));
			this.closeBtn.getStyleClass().clear();
			this.closeBtn.getStyleClass().add("subUI-btn");
		} else {
			this.closeBtn.setMaxSize(16, 16);
		}

		this.btnContainer = new HBox();
		this.btnContainer.getChildren().addAll(iconBtn, maxBtn, closeBtn);
		this.top.setRight(this.btnContainer);

		// Clearing show runs the hide listener, where the callback may veto the close.
		this.closeBtn.setOnAction(e -> show.set(false));

		// Minimize shows only when the window is neither minimized nor maximized; iconsize false
		// with maxsize true gives false.
		iconBtn.visibleProperty().bind(new BooleanBinding() {
			{
				bind(iconsize);
				bind(maxsize);
			}

			@Override
			protected boolean computeValue() {
				boolean c1 = !iconsize.get();
				if (c1)
					c1 = !maxsize.get();
				return c1;
			}
		});
		// Close is hidden while maximized.
		closeBtn.visibleProperty().bind(new BooleanBinding() {
			{
				bind(maxsize);
			}

			@Override
			protected boolean computeValue() {
				return !maxsize.get();
			}
		});

		// initResizable adds its own iconsize listener before the one below, so on each change the
		// handles' disabled state updates before icon() or resume4Icon() runs.
		initDraged();
		initResizable();

		iconsize.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// The button leaves the bar on minimize and returns at index 0, its original slot
				// ahead of maxBtn and closeBtn.
				if (newValue) {
					btnContainer.getChildren().remove(iconBtn); // 移除按钮
					icon();
				} else {
					btnContainer.getChildren().add(0, iconBtn);
					resume4Icon();
				}
			}
		});
		maxsize.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue)
					max();
				else
					resume4Max();

				// Runs after max() or resume4Max() so the button face matches the new state.
				setMaxedImage();
			}
		});
		show.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// A vetoed hide sets show back while the window is still in its container, where it
				// stays as it is.
				if (newValue && !container.getChildren().contains(FXClientInnerWindow.this))
					FXClientInnerWindow.this.show();
				else if (!newValue)
					FXClientInnerWindow.this.hide();
			}
		});
		// Every click on the title bar raises the window; a double click also toggles maximize.
		top.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				doubleClickTitle(event);
			}
		});
	}

	private void setMaxedImage() {
		Image iconImage = null;

		if (maxsize.get())
			iconImage = maxed2Image;
		else
			iconImage = maxedImage;

		if (null != iconImage) {
			this.maxBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			this.maxBtn.setGraphic(new ImageView(iconImage));
			this.maxBtn.getStyleClass().clear();
			this.maxBtn.getStyleClass().add("subUI-btn");
		}
	}

	/**
	 * A click count above one toggles maximize; a single click only raises the window.
	 */
	protected void doubleClickTitle(MouseEvent event) {
		if (event.getClickCount() > 1)
			maxsize.set(!maxsize.get());
		resetZIndex();
	}

	/**
	 * While minimized, the maximize button restores the window instead of maximizing it.
	 */
	private void onClickMax() {
		if (iconsize.get())
			iconsize.set(false);
		else
			maxsize.set(!maxsize.get());
		resetZIndex();
	}

	/**
	 * d holds the scene position of the last press or drag event, so each drag moves by the offset
	 * since the previous event. Press at (100, 50), then drags at (110, 45) and (130, 45), add
	 * (10, -5) and then (20, 0) to the translation.
	 */
	private void initDraged() {
		DragInfo d = new DragInfo();
		setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Raising happens even when maximized; only the move setup is skipped.
				resetZIndex();
				if (maxsize.get())
					return;
				d.init = true;
				d.x = event.getSceneX();
				d.y = event.getSceneY();

				cache(true);
			}
		});
		setOnMouseReleased(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				if (maxsize.get())
					return;
				d.init = false;
				// The resize handles have no release handler, so their flag is cleared when the
				// release bubbles up to this handler.
				resizing = false;

				cache(false);
			}
		});
		setOnMouseDragged(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				if (maxsize.get())
					return;
				// init is false when no press was recorded outside the maximized state.
				if (!d.init || resizing)
					return;
				double nx = event.getSceneX();
				double ny = event.getSceneY();
				double sx = (nx - d.x);
				double sy = (ny - d.y);

				double fx = getTranslateX() + sx;
				double fy = getTranslateY() + sy;

				setTranslateX(fx);
				setTranslateY(fy);

				d.x = nx;
				d.y = ny;
			}
		});
	}

	/**
	 * Switches bitmap caching on or off for the window, root and content together; the SPEED hint
	 * lets the cached image be reused while the translation changes. It reads subUI, so content
	 * must already be set.
	 */
	private void cache(boolean c) {
		setCache(c);
		setCacheShape(c);
		subUI.setCache(c);
		subUI.setCacheShape(c);

		root.setCache(c);
		root.setCacheShape(c);

		if (c) {
			setCacheHint(CacheHint.SPEED);
			subUI.setCacheHint(CacheHint.SPEED);
			root.setCacheHint(CacheHint.SPEED);
		} else {
			setCacheHint(CacheHint.DEFAULT);
			subUI.setCacheHint(CacheHint.DEFAULT);
			root.setCacheHint(CacheHint.DEFAULT);
		}
	}

	/**
	 * The handles are added after root, so they stack above it and receive presses where they
	 * overlap it.
	 */
	private void initResizable() {
		this.resizeRightBottom();
		this.resizeRight();
		this.resizeLeft();
		this.resizeBottom();
		this.resizeLeftBottom();
		this.resizeTop();
		this.resizeLeftTop();
		this.resizeRightTop();

		// The new value is copied straight through, so minimizing disables every handle and
		// restoring enables them.
		iconsize.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				disableResizable.set(newValue);
			}
		});

		resizeBottom.disableProperty().bind(disableResizable);
		resizeTop.disableProperty().bind(disableResizable);
		resizeLeft.disableProperty().bind(disableResizable);
		resizeRight.disableProperty().bind(disableResizable);
		resizeLeftTop.disableProperty().bind(disableResizable);
		resizeLeftBottom.disableProperty().bind(disableResizable);
		resizeRightTop.disableProperty().bind(disableResizable);
		resizeRightBottom.disableProperty().bind(disableResizable);
	}

	private void resizeRightTop() {
		resizeRightTop = new Pane();
		resizeRightTop.setPrefSize(5, 5);
		resizeRightTop.setCursor(Cursor.NE_RESIZE);

		// Each handler keeps its own snapshot of size and position taken on press, and every drag
		// computes from that snapshot plus the total offset since the press, so no error builds up
		// over many events.
		EventHandler<MouseEvent> rightTopHandler = new EventHandler<MouseEvent>() {

			private double width, height;
			private Point2D dragAnchor;
			private double y, bottomY;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					width = getWidth();
					height = getHeight();
					y = getTranslateY();
					bottomY = y + getHeight();

					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {
					// Corner resize keeps the bottom edge fixed. With translateY 100 and height
					// 300 at press, bottomY is 400; dragging up 20 gives translateY 80 and height
					// 320. translateY is capped at bottomY minus the minimum height, so the top edge
					// can't pass below the bottom minus that height.
					setPrefWidth(Math.max(minWidth(-1), width + event.getSceneX() - dragAnchor.getX()));

					double space = event.getSceneY() - dragAnchor.getY();
					double topPos = bottomY - minHeight(-1);
					setTranslateY(Math.min(topPos, y + space));

					setPrefHeight(Math.max(minHeight(-1), height - event.getSceneY() + dragAnchor.getY()));
				}
			}
		};

		resizeRightTop.setOnMousePressed(rightTopHandler);
		resizeRightTop.setOnMouseDragged(rightTopHandler);

		getChildren().add(resizeRightTop);
		FXUtil.layoutAnchorPane(resizeRightTop, null, 0d, null, 0d);
	}

	/**
	 * The top and left edges move while the bottom and right stay fixed. With translateX 200 and
	 * width 400, rightX is 600; dragging left 30 gives translateX 170 and width 430. Each
	 * translation is capped at the far edge minus the minimum size.
	 */
	private void resizeLeftTop() {
		resizeLeftTop = new Pane();
		resizeLeftTop.setPrefSize(5, 5);
		resizeLeftTop.setCursor(Cursor.NW_RESIZE);

		EventHandler<MouseEvent> leftTopHandler = new EventHandler<MouseEvent>() {

			private double width, height;
			private Point2D dragAnchor;
			private double y, bottomY, x, rightX;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					width = getWidth();
					height = getHeight();

					y = getTranslateY();
					bottomY = y + getHeight();

					x = getTranslateX();
					rightX = x + getWidth();

					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {
					double space = event.getSceneY() - dragAnchor.getY();
					double topPos = bottomY - minHeight(-1);
					setTranslateY(Math.min(topPos, y + space));

					space = event.getSceneX() - dragAnchor.getX();
					double rightPos = rightX - minWidth(-1);
					setTranslateX(Math.min(rightPos, x + space));
					setPrefWidth(Math.max(minWidth(-1), width - event.getSceneX() + dragAnchor.getX()));
					setPrefHeight(Math.max(minHeight(-1), height - event.getSceneY() + dragAnchor.getY()));
				}
			}
		};

		resizeLeftTop.setOnMousePressed(leftTopHandler);
		resizeLeftTop.setOnMouseDragged(leftTopHandler);

		getChildren().add(resizeLeftTop);
		FXUtil.layoutAnchorPane(resizeLeftTop, null, 0d, 0d, null);
	}

	/**
	 * Same vertical math as the top corners: translateY follows the drag, capped at bottomY minus
	 * the minimum height, and the height changes by the opposite amount.
	 */
	private void resizeTop() {
		resizeTop = new Pane();
		resizeTop.setPrefHeight(5);
		resizeTop.setCursor(Cursor.N_RESIZE);

		EventHandler<MouseEvent> topHandler = new EventHandler<MouseEvent>() {

			private double height;
			private Point2D dragAnchor;
			private double y, bottomY;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					height = getHeight();
					y = getTranslateY();
					bottomY = y + getHeight();

					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {

					double space = event.getSceneY() - dragAnchor.getY();
					double topPos = bottomY - minHeight(-1);
					setTranslateY(Math.min(topPos, y + space));
					setPrefHeight(Math.max(minHeight(-1), height - event.getSceneY() + dragAnchor.getY()));

				}
			}
		};

		resizeTop.setOnMousePressed(topHandler);
		resizeTop.setOnMouseDragged(topHandler);

		getChildren().add(resizeTop);
		FXUtil.layoutAnchorPane(resizeTop, null, 0d, 5d, 5d);
	}

	/**
	 * The left edge moves as in resizeLeft while the height grows with the downward offset, so the
	 * top edge stays where it is.
	 */
	private void resizeLeftBottom() {
		resizeLeftBottom = new Pane();
		resizeLeftBottom.setPrefSize(5, 5);
		resizeLeftBottom.setCursor(Cursor.SW_RESIZE);

		EventHandler<MouseEvent> leftBottomHandler = new EventHandler<MouseEvent>() {

			private double width, height;
			private Point2D dragAnchor;
			private double x, rightX;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					width = getWidth();
					height = getHeight();
					x = getTranslateX();
					rightX = x + getWidth();

					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {
					double space = event.getSceneX() - dragAnchor.getX();
					double rightPos = rightX - minWidth(-1);
					setTranslateX(Math.min(rightPos, x + space));
					setPrefWidth(Math.max(minWidth(-1), width - event.getSceneX() + dragAnchor.getX()));
					setPrefHeight(Math.max(minHeight(-1), height + event.getSceneY() - dragAnchor.getY()));
				}
			}
		};

		resizeLeftBottom.setOnMousePressed(leftBottomHandler);
		resizeLeftBottom.setOnMouseDragged(leftBottomHandler);

		getChildren().add(resizeLeftBottom);
		FXUtil.layoutAnchorPane(resizeLeftBottom, 0d, null, 0d, null);
	}

	private void resizeBottom() {
		resizeBottom = new Pane();
		resizeBottom.setPrefHeight(5);
		resizeBottom.setCursor(Cursor.S_RESIZE);

		EventHandler<MouseEvent> bottomHandler = new EventHandler<MouseEvent>() {

			private double height;
			private Point2D dragAnchor;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					height = getHeight();
					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {
					double y = 0;
					if (null != dragAnchor)
						y = dragAnchor.getY();
					// Height follows the vertical offset since the press and is floored at
					// minHeight(-1); a height of 300 dragged 40 down gives 340.
					setPrefHeight(Math.max(minHeight(-1), height + event.getSceneY() - y));
				}
			}
		};

		resizeBottom.setOnMousePressed(bottomHandler);
		resizeBottom.setOnMouseDragged(bottomHandler);

		getChildren().add(resizeBottom);
		FXUtil.layoutAnchorPane(resizeBottom, 0d, null, 5d, 5d);
	}

	/**
	 * The width change mirrors the translation, so the right edge stays put until the width
	 * reaches its minimum, where translateX stops at rightX minus minWidth(-1).
	 */
	private void resizeLeft() {
		resizeLeft = new Pane();
		resizeLeft.setPrefWidth(5);
		resizeLeft.setCursor(Cursor.W_RESIZE);

		EventHandler<MouseEvent> leftHandler = new EventHandler<MouseEvent>() {

			private double width;
			private Point2D dragAnchor;
			private double x, rightX;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					width = getWidth();
					x = getTranslateX();
					rightX = x + getWidth();

					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {
					double space = event.getSceneX() - dragAnchor.getX();
					double rightPos = rightX - minWidth(-1);

					setTranslateX(Math.min(rightPos, x + space));
					setPrefWidth(Math.max(minWidth(-1), width - event.getSceneX() + dragAnchor.getX()));
				}
			}
		};

		resizeLeft.setOnMousePressed(leftHandler);
		resizeLeft.setOnMouseDragged(leftHandler);

		getChildren().add(resizeLeft);
		FXUtil.layoutAnchorPane(resizeLeft, 5d, 5d, 0d, null);
	}

	/**
	 * Only the width changes and the translation is untouched, so the left edge stays fixed.
	 */
	private void resizeRight() {
		resizeRight = new Pane();
		resizeRight.setPrefWidth(5);
		resizeRight.setCursor(Cursor.E_RESIZE);

		EventHandler<MouseEvent> rightHandler = new EventHandler<MouseEvent>() {

			private double width;
			private Point2D dragAnchor;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					width = getWidth();
					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {
					setPrefWidth(Math.max(minWidth(-1), width + event.getSceneX() - dragAnchor.getX()));
				}
			}
		};

		resizeRight.setOnMousePressed(rightHandler);
		resizeRight.setOnMouseDragged(rightHandler);

		getChildren().add(resizeRight);
		FXUtil.layoutAnchorPane(resizeRight, 5d, 5d, null, 0d);
	}

	/**
	 * Both sizes grow with the offset from the press, each floored at its computed minimum; the
	 * top-left corner does not move.
	 */
	private void resizeRightBottom() {
		resizeRightBottom = new Pane();
		resizeRightBottom.setPrefSize(5, 5);
		resizeRightBottom.setCursor(Cursor.SE_RESIZE);

		EventHandler<MouseEvent> rightBottomHandler = new EventHandler<MouseEvent>() {

			private double width, height;
			private Point2D dragAnchor;

			@Override
			public void handle(MouseEvent event) {
				EventType<? extends MouseEvent> type = event.getEventType();

				if (type == MouseEvent.MOUSE_PRESSED) {
					width = getWidth();
					height = getHeight();
					dragAnchor = new Point2D(event.getSceneX(), event.getSceneY());
					resizing = true;
				} else if (type == MouseEvent.MOUSE_DRAGGED) {
					setPrefWidth(Math.max(minWidth(-1), width + event.getSceneX() - dragAnchor.getX()));
					setPrefHeight(Math.max(minHeight(-1), height + event.getSceneY() - dragAnchor.getY()));
				}
			}
		};

		resizeRightBottom.setOnMousePressed(rightBottomHandler);
		resizeRightBottom.setOnMouseDragged(rightBottomHandler);

		getChildren().add(resizeRightBottom);
		FXUtil.layoutAnchorPane(resizeRightBottom, 0d, null, null, 0d);
	}

	protected void show() {
		this.checkIconState();
		this.resetZIndex();
		AnchorPane background = FXClientFrame.getInstance().getController().getRoot();

		// The window is placed at x 150, y 20. A background of 1200 by 800 gives 1200 - 150 - 40 =
		// 1010 wide and 800 - 80 = 720 high. A positive max width or height on the content
		// replaces the computed value; Region's default max size, USE_COMPUTED_SIZE, is -1 and is
		// skipped.
		int offX = 150;
		int margin = 20;
		double windowW = background.getWidth();
		double windowH = background.getHeight();
		int realW = (int) (windowW - offX - margin * 2);
		int realH = (int) windowH - margin * 4;

		double maxWidth = subUI.getMaxWidth();
		if (maxWidth > 0)
			realW = (int) maxWidth;

		double maxHeight = subUI.getMaxHeight();
		if (maxHeight > 0)
			realH = (int) maxHeight;

		this.setTranslateX(offX);
		this.setTranslateY(margin);
		this.setPrefSize(realW, realH);

		// The cast result is null-checked, and whenShow runs only on a non-null result.
		FXClientSubUI realObj = BeanUtil.cast(subUI, FXClientSubUI.class);
		if (null != realObj)
			realObj.whenShow();
	}

	/**
	 * If minimized, clearing iconsize runs resume4Icon, which calls this again with iconsize now
	 * false and so sets the center. Otherwise the content goes back into the center directly.
	 */
	private void checkIconState() {
		if (this.iconsize.get())
			this.iconsize.set(false);
		else
			this.root.setCenter(subUI);
	}

	/**
	 * Saves geometry into the same four fields that icon() uses, so whichever of the two ran last
	 * decides what the next restore puts back.
	 */
	private void max() {
		oldWidth = getWidth();
		oldHeight = getHeight();
		oldX = getTranslateX();
		oldY = getTranslateY();

		disableResizable.set(true);

		// Translation is zeroed so the anchors alone decide the position.
		setTranslateX(0);
		setTranslateY(0);
		FXUtil.layoutAnchorPane(this);
	}

	private double oldWidth, oldHeight, oldX, oldY;

	private void resume4Max() {
		// The all-null call clears the anchors that max() set, before the saved size and
		// translation are put back.
		FXUtil.layoutAnchorPane(this, null, null, null, null);
		disableResizable.set(false);
		setPrefSize(oldWidth, oldHeight);
		setTranslateX(oldX);
		setTranslateY(oldY);
	}

	/**
	 * Puts the window back with the size and position saved by icon(), after the content has
	 * returned to the center.
	 */
	private void resume4Icon() {
		if (null != iconContainer) {
			setVisible(true);
			iconContainer.getChildren().remove(iconedItem);
		}
		checkIconState();
		resetZIndex();
		setPrefSize(oldWidth, oldHeight);
		setTranslateX(oldX);
		setTranslateY(oldY);
	}

	private void icon() {
		oldWidth = getWidth();
		oldHeight = getHeight();
		oldX = getTranslateX();
		oldY = getTranslateY();

		// Removing the content means the computed minimum no longer includes it, so the window can
		// collapse further.
		root.setCenter(null);
		setPrefSize(minWidth(-1), minHeight(-1));

		if (null != iconContainer) {
			setVisible(false);
			iconContainer.getChildren().add(iconedItem);
		}
	}

	/**
	 * Removing and re-adding makes this the last child, which draws above its siblings; when
	 * absent, this is what first puts the window into the container. The frame is told about the
	 * selection in both cases.
	 */
	private void resetZIndex() {
		ObservableList<Node> children = container.getChildren();
		if (children.contains(this)) {
			children.remove(this);
			children.add(this);
		} else {
			children.add(this);
		}

		FXClientFrame.getInstance().selectedSubUI(this);
	}

	/**
	 * A false result from the callback keeps the window in the container and show set.
	 */
	private void hide() {
		if (null != this.callback && !this.callback.beforeHide(this)) {
			show.set(true);
			return;
		}
		// Size and position are not saved here; the next show() recomputes them.
		container.getChildren().remove(this);
		subUI.setOnMouseClicked(null);
	}

	/**
	 * The old ScrollPane is uninstalled before sp is replaced, so the handlers come off the old
	 * content's nodes.
	 */
	public void setContentPane(Region subUI) {
		if (null != this.subUI)
			this.subUI.prefWidthProperty().unbind();
		this.subUI = subUI;
		if (null != sp)
			this.uninstallZIndex();
		if (null != subUI) {
			// Handlers are registered starting from this ScrollPane, while root displays the
			// region itself.
			sp = new ScrollPane(subUI);
			root.setCenter(subUI);

			installZIndex();
		} else {
			root.setCenter(null);
		}
	}

	private static Image exitImage, iconedImage, maxedImage, maxed2Image;

	/**
	 * Adds the handler to sp and, recursively, to the content and every descendant present now.
	 * Nodes added later get no handler of their own, but presses on them still bubble up to an
	 * ancestor that has one.
	 */
	private void installZIndex() {
		EventType<MouseEvent> eventType = MouseEvent.MOUSE_PRESSED;
		EventHandler<MouseEvent> handler = zIndexListener;
		sp.addEventHandler(eventType, handler);
		Node content = sp.getContent();
		if (null != content)
			this.installZIndex(eventType, handler, content);
	}

	/**
	 * Walks getChildrenUnmodifiable, which for a Control includes its skin's nodes, then registers
	 * on the node itself once its children are done.
	 */
	private void installZIndex(EventType<MouseEvent> eventType, EventHandler<MouseEvent> handler, Node content) {
		if (content instanceof Parent) {
			Parent p = Parent.class.cast(content);
			ObservableList<Node> childrenUnmodifiable = p.getChildrenUnmodifiable();
			if (null != childrenUnmodifiable) {
				for (Node child : childrenUnmodifiable) {
					if (null == child)
						continue;
					this.installZIndex(eventType, handler, child);
				}
			}

		}
		content.addEventHandler(eventType, handler);
	}

	/**
	 * Mirrors installZIndex over the content's current tree; a node removed from the tree since
	 * install keeps its handler.
	 */
	private void uninstallZIndex() {
		EventType<MouseEvent> eventType = MouseEvent.MOUSE_PRESSED;
		EventHandler<MouseEvent> handler = zIndexListener;
		sp.removeEventHandler(eventType, handler);

		Node content = sp.getContent();
		if (null != content)
			this.uninstallZIndex(eventType, handler, content);
	}

	private void uninstallZIndex(EventType<MouseEvent> eventType, EventHandler<MouseEvent> handler, Node content) {
		if (content instanceof Parent) {
			Parent p = Parent.class.cast(content);
			ObservableList<Node> childrenUnmodifiable = p.getChildrenUnmodifiable();
			if (null != childrenUnmodifiable) {
				for (Node child : childrenUnmodifiable) {
					if (null == child)
						continue;
					this.uninstallZIndex(eventType, handler, child);
				}
			}
		}
		content.removeEventHandler(eventType, handler);
	}

	public boolean isIconsize() {
		return iconsize.get();
	}

	public void setIconsize(boolean iconsize) {
		this.iconsize.set(iconsize);
	}

	public boolean getMaxsize() {
		return maxsize.get();
	}

	public void setMaxsize(boolean maxsize) {
		this.maxsize.set(maxsize);
	}

	/**
	 * Returns the show state, not the node's visible flag; a minimized window still reports true.
	 */
	public boolean getVisiable() {
		return show.get();
	}

	/**
	 * Setting show to true while it is already true fires no change, so this method handles a
	 * repeated show itself. It restores the window from the icon pane when it is parked there, and
	 * otherwise raises it. A real change then runs show() or hide() through the listener.
	 */
	public void setShow(boolean visible) {
		if (show.get() && visible) {
			if (this.iconsize.get() && null != this.iconContainer) {
				this.iconsize.set(false);
			} else {
				// 如果已经是显示状态
				this.resetZIndex();
			}
		}
		this.show.set(visible);
	}

	/**
	 * Setting these properties directly runs the same listeners as the buttons do.
	 */
	public BooleanProperty iconsizeProperty() {
		return iconsize;
	}

	public BooleanProperty maxsizeProperty() {
		return maxsize;
	}

	public BooleanProperty showProperty() {
		return show;
	}

	public void setSelected(boolean selected) {
		this.selected.set(selected);
	}

	public BooleanProperty selectedProperty() {
		return selected;
	}

	/**
	 * A mutable holder is used because the anonymous handlers capture d as an effectively final
	 * local but must update its fields between events.
	 */
	class DragInfo {
		boolean init;
		double x, y;
	}
}
