package com.sf.framework.util.ui.pagination.query;

import com.sf.framework.util.system.SystemToolkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.DefaultProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.css.CssMetaData;
import javafx.css.Styleable;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * 离线实现简单查询分页组件
 */
@DefaultProperty("pages")
public class QueryPagination extends Control {

	/** The Constant ACTION_FIRST. */
	public static final String ACTION_FIRST = "First";

	/** The Constant ACTION_PREVIOUS. */
	public static final String ACTION_PREVIOUS = "Previous";

	/** The Constant ACTION_NEXT. */
	public static final String ACTION_NEXT = "Next";

	/** The Constant ACTION_LAST. */
	public static final String ACTION_LAST = "Last";

	/** The Constant ACTION_REFRESH. */
	public static final String ACTION_REFRESH = "Refresh";

	/**
	 * Instantiates a new query pagination.
	 */
	public QueryPagination() {
		// setAll replaces any inherited style classes, so CSS targets only pagination-query.
		getStyleClass().setAll(DEFAULT_STYLE_CLASS);
		// The control starts disabled and is enabled only through updateDisableState once page and
		// total counts are known.
		setDisable(true);
	}

	/**
	 * 刷新事件.
	 */
	private Consumer<QueryPaginationRequest> onRefresh;

	/**
	 * 首页显示文字.
	 */
	private StringProperty firstText = new SimpleStringProperty(this, "firstText",
			SystemToolkit.getPluginJarMessage("framework", "A0305"));

	/**
	 * 末页显示文字.
	 */
	private StringProperty lastText = new SimpleStringProperty(this, "lastText",
			SystemToolkit.getPluginJarMessage("framework", "A0306"));

	/**
	 * 上一页显示文字.
	 */
	private StringProperty previousText = new SimpleStringProperty(this, "previousText",
			SystemToolkit.getPluginJarMessage("framework", "A0307"));

	/**
	 * 下一页显示文字.
	 */
	private StringProperty nextText = new SimpleStringProperty(this, "nextText",
			SystemToolkit.getPluginJarMessage("framework", "A0308"));

	/** 当前页码. */
	private StringProperty number = new SimpleStringProperty(this, "number", "0");

	/** 附加信息. */
	private StringProperty infoText = new SimpleStringProperty(this, "infoText", "");

	/** 最大页码,不设置默认为整形最大值. */
	private IntegerProperty maxNumber = new SimpleIntegerProperty(this, "maxNumber", Integer.MAX_VALUE);

	/** The Constant DEFAULT_STYLE_CLASS. */
	private static final String DEFAULT_STYLE_CLASS = "pagination-query";

	/**
	 * 执行查询/刷新动作.
	 *
	 * @param action
	 *            类型
	 */
	void doQuery(String action) {

		String text = number.get();
		Integer page = 0;
		boolean queryLast = false;

		// Null or non-numeric page text falls back to 0, because Integer.valueOf throws and the
		// catch resets it.
		try {
			page = Integer.valueOf(text);
		} catch (Exception e) {
			page = 0;
		}

		// First always asks for page 1. Previous and Next step from the typed page. Refresh or any
		// other action keeps the typed page as it is.
		if (ACTION_FIRST.equals(action)) {
			page = 1;
		} else if (ACTION_PREVIOUS.equals(action)) {
			page = page - 1;
		} else if (ACTION_NEXT.equals(action)) {
			page = page + 1;
		} else if (ACTION_LAST.equals(action)) {

			// Integer.MAX_VALUE means no maximum was set, so the last page is unknown. In that
			// case page 1 is sent with queryLast true, and the handler has to find the real last
			// page.
			if (maxNumber.get() != Integer.MAX_VALUE) {
				page = maxNumber.get();
			} else {
				page = 1;
			}

			queryLast = true;
		}

		// Without a handler every action does nothing. This method never writes the new page back
		// into number.
		if (null != onRefresh) {
			QueryPaginationRequest request = new QueryPaginationRequest();
			request.setControl(this);
			request.setQueryLast(queryLast);

			// Last requests skip clamping; all other requests are kept within 1..maxNumber. With
			// maxNumber 5, Next from 5 gives 6 and is sent as 5. Previous from 1, or Refresh on
			// "0", is sent as 1.
			if (!queryLast) {

				Integer maxNumber = getMaxNumber();
				if (page > getMaxNumber()) {
					page = maxNumber;
				}
				if (page < 1) {
					page = 1;
				}

			}

			request.setQueryPage(page);

			onRefresh.accept(request);
		}
	}

	/**
	 * 最大页码属性.
	 *
	 * @return IntegerProperty
	 */
	public IntegerProperty maxNumberProperty() {
		return maxNumber;
	}

	/**
	 * 获取最大页码.
	 *
	 * @return 最大页码
	 */
	public Integer getMaxNumber() {
		return maxNumber.get();
	}

	/**
	 * 设置最大页码.
	 *
	 * @param maxNumber
	 *            最大页码
	 */
	public void setMaxNumber(Integer maxNumber) {

		// Null maps to Integer.MAX_VALUE, which doQuery reads as "no maximum".
		maxNumber = null == maxNumber ? Integer.MAX_VALUE : maxNumber;

		this.maxNumber.set(maxNumber);
	}

	/**
	 * 获取附加信息属性StringProperty.
	 *
	 * @return infoText
	 */
	public StringProperty infoTextProperty() {
		return infoText;
	}

	/**
	 * 获取附加信息.
	 *
	 * @return 附加信息
	 */
	public String getInfoText() {
		return infoText.get();
	}

	/**
	 * 设置附加信息.
	 *
	 * @param infoText
	 *            附加信息
	 */
	public void setInfoText(String infoText) {
		this.infoText.set(infoText);
	}

	/**
	 * 获取当前页码属性.
	 *
	 * @return 当前页码属性
	 */
	public StringProperty numberProperty() {
		return number;
	}

	/**
	 * 获取首页显示文字.
	 *
	 * @return 首页显示文字
	 */
	public String getFirstText() {
		return firstText.get();
	}

	/**
	 * 获取当前页码.
	 *
	 * @return 当前页码
	 */
	public String getNumber() {
		return number.get();
	}

	/**
	 * 设置当前页码.
	 *
	 * @param text
	 *            当前页码
	 */
	public void setNumber(String text) {
		this.number.set(text);
	}

	/**
	 * Sets the first text.
	 *
	 * @param firstText
	 *            首页显示文字
	 */
	public void setFirstText(String firstText) {
		this.firstText.set(firstText);
	}

	/**
	 * Gets the last text.
	 *
	 * @return 末页显示文字
	 */
	public String getLastText() {
		return lastText.get();
	}

	/**
	 * Sets the last text.
	 *
	 * @param lastText
	 *            末页显示文字
	 */
	public void setLastText(String lastText) {
		this.lastText.set(lastText);
	}

	/**
	 * Gets the previous text.
	 *
	 * @return 上一页显示文字
	 */
	public String getPreviousText() {
		return previousText.get();
	}

	/**
	 * Sets the previous text.
	 *
	 * @param previousText
	 *            上一页显示文字
	 */
	public void setPreviousText(String previousText) {
		this.previousText.set(previousText);
	}

	/**
	 * Gets the next text.
	 *
	 * @return 下一页显示文字
	 */
	public String getNextText() {
		return nextText.get();
	}

	/**
	 * Sets the next text.
	 *
	 * @param nextText
	 *            下一页显示文字
	 */
	public void setNextText(String nextText) {
		this.nextText.set(nextText);
	}

	/**
	 * 获取首页显示文字属性.
	 *
	 * @return 首页显示文字属性
	 */
	public StringProperty firstTextProperty() {
		return firstText;
	}

	/**
	 * 获取末页显示文字属性.
	 *
	 * @return 末页显示文字属性
	 */
	public StringProperty lastTextProperty() {
		return lastText;
	}

	/**
	 * 获取上一页显示文字属性.
	 *
	 * @return 上一页显示文字属性
	 */
	public StringProperty previousTextProperty() {
		return previousText;
	}

	/**
	 * 获取下一页显示文字属性.
	 *
	 * @return 下一页显示文字属性
	 */
	public StringProperty nextTextProperty() {
		return nextText;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Skin<?> createDefaultSkin() {
		return new QueryPaginationSkin(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javafx.scene.control.Control#getControlCssMetaData()
	 */
	@Override
	public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
		return getClassCssMetaData();
	}

	/**
	 * Gets the on refresh.
	 *
	 * @return the on refresh
	 */
	public Consumer<QueryPaginationRequest> getOnRefresh() {
		return onRefresh;
	}

	/**
	 * Sets the on refresh.
	 *
	 * @param onRefresh
	 *            the new on refresh
	 */
	public void setOnRefresh(Consumer<QueryPaginationRequest> onRefresh) {
		this.onRefresh = onRefresh;
	}

	/**
	 * The Class StyleableProperties.
	 */
	private static class StyleableProperties {

		/** The Constant STYLEABLES. */
		private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;

		static {
			// Copies Control's metadata unchanged, since this control adds no CSS properties of
			// its own. The list is read-only.
			final List<CssMetaData<? extends Styleable, ?>> styleables = new ArrayList<>(Control.getClassCssMetaData());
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
	 * 根据页码参数的不同更新禁用状态.
	 *
	 * @param page
	 *            当前页码
	 * @param totalPage
	 *            总页数
	 */
	public void updateDisableState(int page, int totalPage) {
		// Does nothing before a skin is installed or when a different skin type is in use.
		Skin<?> skin = getSkin();
		if (skin instanceof QueryPaginationSkin) {
			QueryPaginationSkin qps = QueryPaginationSkin.class.cast(skin);
			qps.updateDisableState(page, totalPage);
		}
	}

}
