/*
 * Builds the visible row of the pagination control: first and previous buttons, an editable
 * page-number field, next and last buttons, and an info label inside one HBox. Button texts are
 * bound one way to the control's text properties, while the number field and label are bound both
 * ways, so the control's doQuery always reads the page the user typed. Each button press, and
 * Enter in the number field, calls doQuery with the matching action, which builds a request and
 * passes it to the control's onRefresh handler. The skin also keeps a clip rectangle sized to the
 * control, offers Tab focus cycling through the row, and enables or disables the buttons from a
 * page and total.
 */
package com.sf.framework.util.ui.pagination.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.Styleable;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.shape.Rectangle;

public class QueryPaginationSkin extends SkinBase<QueryPagination> {

	/** The behavior: Tab moves the focus, a mouse press focuses the control. */
	private final QueryPaginationBehavior behavior;

	/** The clip rect. */
	private Rectangle clipRect = new Rectangle();

	/** The container. */
	private HBox container;

	/** The first. */
	private Button first;

	/** The last. */
	private Button last;

	/** The previous. */
	private Button previous;

	/** The next. */
	private Button next;

	/** The number. */
	private TextField number;

	/** The info. */
	private Label info;

	/**
	 * Instantiates a new query pagination skin.
	 *
	 * @param pagination
	 *            the pagination
	 */
	public QueryPaginationSkin(QueryPagination pagination) {
		super(pagination);
		// The behavior adds key and mouse handlers to the control; dispose must remove them, or
		// they stay on the control after the skin is replaced.
		behavior = new QueryPaginationBehavior(pagination);

		// The clip starts at zero size and is only resized by the width and height listeners
		// below, so anything drawn outside the control's bounds is cut off.
		getSkinnable().setClip(clipRect);

		container = new HBox();
		container.setSpacing(5);
		container.setAlignment(Pos.CENTER_LEFT);

		// 首页
		first = new Button();

		// 上一页
		previous = new Button();

		// 下一页
		next = new Button();

		// 末页
		last = new Button();

		// 数字
		number = new TextField();
		number.setMaxWidth(50);
		number.setAlignment(Pos.CENTER);

		// 文本
		info = new Label();

		// 初始化
		init(pagination);

		// This order is also the Tab order, because requestChangeFocus moves focus by index
		// through this child list.
		container.getChildren().addAll(first, previous, number, next, last, info);

		getChildren().addAll(container);

		registerChangeListener(pagination.widthProperty(), e -> {
			clipRect.setWidth(getSkinnable().getWidth());
			getSkinnable().requestLayout();
		});
		registerChangeListener(pagination.heightProperty(), e -> {
			clipRect.setHeight(getSkinnable().getHeight());
			getSkinnable().requestLayout();
		});
	}

	/**
	 * Inits the.
	 *
	 * @param pagination
	 *            the pagination
	 */
	private void init(QueryPagination pagination) {

		// 捆绑属性
		info.textProperty().bindBidirectional(pagination.infoTextProperty());
		// Two-way binding means text typed here becomes the control's number, and setNumber on the
		// control shows in the field.
		number.textProperty().bindBidirectional(pagination.numberProperty());

		// 绑定页面标签
		first.textProperty().bind(pagination.firstTextProperty());
		previous.textProperty().bind(pagination.previousTextProperty());
		next.textProperty().bind(pagination.nextTextProperty());
		last.textProperty().bind(pagination.lastTextProperty());

		// 事件
		first.setOnAction(e -> {
			getSkinnable().doQuery(QueryPagination.ACTION_FIRST);
		});

		previous.setOnAction(e -> {
			getSkinnable().doQuery(QueryPagination.ACTION_PREVIOUS);
		});

		next.setOnAction(e -> {
			getSkinnable().doQuery(QueryPagination.ACTION_NEXT);
		});

		last.setOnAction(e -> {
			getSkinnable().doQuery(QueryPagination.ACTION_LAST);
		});

		// REFRESH leaves the parsed page unchanged, but doQuery still clamps it to the range 1 to
		// maxNumber before sending it; selecting all lets the next keystrokes replace the page.
		number.setOnKeyReleased(e -> {
			if (KeyCode.ENTER.equals(e.getCode())) {
				getSkinnable().doQuery(QueryPagination.ACTION_REFRESH);

				number.selectAll();
			}
		});

		// Empty text is reset to "0", and non-numeric text or text longer than four characters is
		// reverted. For example, typing a fifth digit after "1234" parses as 12345 but fails the
		// length check, so "1234" is restored. That setText fires this listener again with the
		// restored value, which overwrites the user data.
		number.textProperty().addListener((observable, oldValue, newValue) -> {
			if (null == newValue || newValue.isEmpty()) {
				number.setText("0");
			} else {
				try {
					Integer result = Integer.valueOf(newValue);
					number.setUserData(result);
					if (newValue.length() <= 4) {
						return;
					}
					number.setText(oldValue);
				} catch (Exception e) {
					number.setText(oldValue);
				}
			}
		});

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// Removes the handlers the behavior added in the constructor before the base skin releases
		// the control.
		behavior.dispose();
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javafx.scene.control.SkinBase#computeMinWidth(double, double,
	 * double, double, double)
	 */
	@Override
	protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
		return leftInset + container.minWidth(height) + rightInset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javafx.scene.control.SkinBase#computeMinHeight(double, double,
	 * double, double, double)
	 */
	@Override
	protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
		return topInset + container.minHeight(width) + bottomInset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javafx.scene.control.SkinBase#computePrefWidth(double, double,
	 * double, double, double)
	 */
	@Override
	protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
		return leftInset + container.prefWidth(height) + rightInset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javafx.scene.control.SkinBase#computePrefHeight(double, double,
	 * double, double, double)
	 */
	@Override
	protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
		return topInset + container.prefHeight(width) + bottomInset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javafx.scene.control.SkinBase#layoutChildren(double, double,
	 * double, double)
	 */
	@Override
	protected void layoutChildren(double x, double y, double w, double h) {
		// The container is centered in the content area, while its own CENTER_LEFT alignment
		// places the children inside it.
		layoutInArea(container, x, y, w, h, 0, HPos.CENTER, VPos.CENTER);
	}

	/**
	 * The Class StyleableProperties.
	 */
	private static class StyleableProperties {

		/** The Constant STYLEABLES. */
		private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;

		static {

			final List<CssMetaData<? extends Styleable, ?>> styleables = new ArrayList<>(SkinBase.getClassCssMetaData());
			STYLEABLES = Collections.unmodifiableList(styleables);
		}
	}

	/**
	 * Gets the class css meta data.
	 *
	 * @return the class css meta data
	 */
	public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
		return StyleableProperties.STYLEABLES;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
		return getClassCssMetaData();
	}

	/**
	 * 焦点转移.
	 */
	public void requestChangeFocus() {

		ObservableList<Node> childrenUnmodifiable = container.getChildrenUnmodifiable();

		// If no child has focus, focus goes to the first button; otherwise it moves to the next
		// child and wraps around. For example, focus on the info label at index 5 gives index 6,
		// which is past the end, so focus returns to index 0.
		Optional<Node> findFirst = childrenUnmodifiable.stream().filter(t -> null != t && t.isFocused()).findFirst();
		if (!findFirst.isPresent()) {
			first.requestFocus();
		} else {

			Node node = findFirst.get();
			int indexOf = childrenUnmodifiable.indexOf(node);
			indexOf++;

			if (indexOf > childrenUnmodifiable.size() - 1) {
				indexOf = 0;
			}

			Node focusNode = childrenUnmodifiable.get(indexOf);
			if (null != focusNode) {
				focusNode.requestFocus();
			}
		}
	}

	/**
	 * 根据页码参数的不同更新禁用状态.
	 *
	 * @param page
	 *            当前页码
	 * @param totalPage
	 *            总页数
	 */
	public void updateDisableState(int page, int totalPage) {

		// 只有从首页到末页的行为上才启用按钮
		boolean disable = 0 == totalPage || 1 == page && 1 == totalPage || 0 == page;
		// && binds tighter than ||, so the whole control is disabled when the total is 0, the page
		// is 0, or the page and total are both 1. Page 1 of 5 stays enabled.
		getSkinnable().setDisable(disable);

		if (!disable) {

			// 扭转按钮状态
			first.setDisable(false);
			previous.setDisable(false);
			next.setDisable(false);
			last.setDisable(false);

			// Page 1 of 1 never reaches this point because it is already disabled. On page 3 of 3
			// only next and last are disabled.
			if (1 == page) {
				first.setDisable(true);
				previous.setDisable(true);
			} else if (page == totalPage) {
				next.setDisable(true);
				last.setDisable(true);
			}
		}
	}
}
