/*
 * Shows a popup list under a text area with the suggestion strings that start with the trimmed
 * text typed so far. Every text change re-filters the list, and the filter's predicate also
 * records each match in a separate list. The size of that list decides whether the popup shows and
 * how tall it is. The popup sits just below the area, selects its first row when it opens, and
 * gives focus back to the area when it opens or closes. Enter or a double-click on a row copies
 * that row into the area and closes the popup; losing focus also closes it.
 */
package com.sf.framework.util.ui.suggestion;

import java.util.List;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.Scene;
import javafx.scene.control.ListView;
import javafx.scene.control.PopupControl;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.transform.Transform;
import javafx.stage.Window;

/**
 * <p>Title: SuggestionTextArea.java</p>
 *
 */
public class SuggestionTextArea extends TextArea {
	
	private ObservableList<String> suggestionItems;
	private FilteredList<String> showItems;
	private PopupControl window;
	private ListView<String> popupListView;
	/**
	 * Filled only as a side effect of the filter predicate, so it mirrors the rows the popup
	 * shows; it drives the height binding.
	 */
	private ObservableList<String> validItems;
	public SuggestionTextArea() {
		super();
		init();
	}

	public SuggestionTextArea(String text) {
		super(text);
		init();
	}
	
	private void init() {
		validItems = FXCollections.observableArrayList();
		suggestionItems = FXCollections.observableArrayList();
		showItems = new FilteredList<>(suggestionItems);
		
		window = new PopupControl();
		popupListView = new ListView<>(showItems);
		
		window.getScene().setRoot(popupListView);
		
		window.setOnShowing(e->{
			initPopup();
			resetPopupLocation();
			resetFocus();
		});
		window.setOnHidden(e->{
			resetFocus();
		});
		
		popupListView.setOnMouseClicked(e->clickedPopupListView(e));
		popupListView.setOnKeyReleased(e->enterPopupListView(e));
		
		popupListView.prefWidthProperty().bind(widthProperty());
		heightProperty().addListener((ChangeListener<Number>)(source,oldValue,newValue)->{
			resetPopupLocation();
		});
		
		// Recomputed whenever the match list changes, and bound as both the minimum and the
		// maximum height so the list view takes exactly that height.
		DoubleBinding observable = new DoubleBinding() {
			{
				bind(validItems);
			}
			@Override
			protected double computeValue() {
				return computeListHeight();
			}
		};
		popupListView.minHeightProperty().bind(observable);
		popupListView.maxHeightProperty().bind(observable);
		
		textProperty().addListener((source,oldValue,newValue)->textChanged(newValue));
		focusedProperty().addListener((source,oldValue,newValue)->focusChanged(oldValue,newValue));
	}
	
	private double computeListHeight() {
		Font f = Font.getDefault();
		Text text = new Text();
		text.setFont(f);
		// Each row is the default font's text height plus 8; with a 16-pixel text height, 5
		// matches give 5 × 24 = 120, while 10 give 240, which is capped to 150.
		final float lineHeight = (float) text.getLayoutBounds().getHeight()+8;
		double height = validItems.size()*lineHeight;
		for (String item : validItems) {
			text.setText(item);
			double width = text.getLayoutBounds().getWidth();
			// The extra 20 is added at most once, when any match is wider than the area's width
			// less 30.
			if(width > (getWidth()-30)) {
				height += 20;
				break;
			}
		}
		return height > 150 ? 150 : height;
	}

	/**
	 * <p>Description: 确认弹出框中的选项,键盘响应</p>
	 * @param e
	 */
	void enterPopupListView(KeyEvent e) {
		if(KeyCode.ENTER.equals(e.getCode()) && !popupListView.getSelectionModel().isEmpty()) {
			// Hiding must come after setText: setText re-runs the filter, the chosen item still
			// matches itself, and showPopup does nothing while the popup is open, so hiding last
			// is what closes it.
			selectListItem();
			hidePopup();
		}
	}
	
	private void selectListItem() {
		String selectedItem = popupListView.getSelectionModel().getSelectedItem();
		setText(selectedItem);
		selectRange(selectedItem.length(), selectedItem.length());
	}
	
	/**
	 * <p>Description: 确认弹出框中的选项,鼠标双击响应</p>
	 * @param e
	 */
	void clickedPopupListView(MouseEvent e) {
		if(e.getClickCount() > 1 && !popupListView.getSelectionModel().isEmpty()) {
			selectListItem();
			hidePopup();
		}
	}
	
	/**
	 * <p>Description: 显示弹出框时的初始配置</p>
	 */
	void initPopup() {
		popupListView.getSelectionModel().selectFirst();
	}
	
	/**
	 * <p>Description: 调整弹出框的位置</p>
	 */
	void resetPopupLocation() {
		Window parentWindow = getScene().getWindow();
		double windowX = parentWindow.getX();
		double windowY = parentWindow.getY();
		
		Scene scene = getScene();
		double sceneX = scene.getX();
		double sceneY = scene.getY();
		
		Transform localToSceneTransform = getLocalToSceneTransform();
		double thisX = localToSceneTransform.getTx();
		double thisY = localToSceneTransform.getTy();
		double height = getHeight();
		
		double finalX = windowX+sceneX+thisX;
		// Screen position is the window origin, plus the scene's offset inside the window, plus
		// this area's translation in the scene. Adding the area's height puts the popup's top at
		// the area's bottom edge. Only the transform's translation is used, so scaling or rotation
		// is not taken into account.
		double finalY = windowY+sceneY+thisY+height;
		
		window.setX(finalX);
		window.setY(finalY);
	}
	
	/**
	 * <p>Description: 保证当前组件的输入焦点</p>
	 */
	void resetFocus() {
		requestFocus();
	}
	
	void focusChanged(Boolean oldValue, Boolean newValue) {
		// A null value counts as false, so only a real true-to-false change hides the popup.
		oldValue = null == oldValue ? false : oldValue;
		newValue = null == newValue ? false : newValue;
		boolean textAreaLostFocus = oldValue && !newValue;
		if(textAreaLostFocus) {
			hidePopup();
		}
	}
	
	void textChanged(String text) {
		// Clearing must come first: setPredicate makes the filtered list test every item again and
		// filterItem appends each match here, so afterwards this list holds exactly the matches
		// for this text.
		validItems.clear();
		showItems.setPredicate(t->filterItem(t, text, validItems));
		if(validItems.isEmpty()) hidePopup();
		else showPopup();
	}

	/**
	 * <p>Description: 显示弹出框</p>
	 */
	void showPopup() {
		if(window.isShowing()) return;
		
		window.show(getScene().getWindow());
	}
	
	/**
	 * <p>Description: 隐藏弹出框</p>
	 */
	void hidePopup() {
		if(!window.isShowing()) return;
		window.hide();
	}

	/**
	 * <p>Description: 选项过滤器</p>
	 * @param item	需要信息的选项
	 * @param text	过滤器输入内容
	 * @param validItems	所有符合条件的选项集合
	 * @return	true 符合条件
	 */
	private boolean filterItem(String item, String text, List<String> validItems) {
		// The text is trimmed, and blank text matches nothing. Matching is a case-sensitive prefix
		// test, so " ab" keeps "abc" but drops "xab" and "Abc".
		text = null == text ? "" : text.trim();
		boolean contains = !"".equals(text) && item.startsWith(text);
		if(contains) validItems.add(item);
		return contains;
	}
	
	public ObservableList<String> getSuggestionItems() {
		return suggestionItems;
	}

	public void setSuggestionItems(ObservableList<String> suggestionItems) {
		this.suggestionItems = suggestionItems;
		// The new filtered list starts with no predicate, and neither it nor the match list
		// reflects the current text until the next text change.
		showItems = new FilteredList<>(suggestionItems);
		popupListView.setItems(showItems);
	}
}
