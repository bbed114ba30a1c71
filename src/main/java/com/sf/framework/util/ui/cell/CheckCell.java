/*
 * Renders a selection checkbox in each table row, bound both ways to the isSelect property of the
 * row's BaseQueryCfg. It keeps these in step with a select-all CheckBox used as the column header
 * graphic. A header change sets every row's checkbox. Unchecking a row unchecks the header, and
 * checking a row checks the header once every BaseQueryCfg item is selected. The userData of each
 * checkbox acts as a guard, so a change made by one listener does not echo back through the other.
 */
package com.sf.framework.util.ui.cell;

import com.sf.framework.uishell.fx.domain.BaseQueryCfg;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;

/**
 * 第一列 选择内容
 *
 */
public class CheckCell<S, T> extends TableCell<S, T> {
	/** 本单元格上次挂在全选框上的监听，更新时移除，弃用的选择框不再随全选变化 */
	private ChangeListener<? super Boolean> allListener;

	@Override
	public void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		setText(null);
		setGraphic(null);
		if (null != allListener && getTableColumn().getGraphic() instanceof CheckBox) {
			CheckBox.class.cast(getTableColumn().getGraphic()).selectedProperty().removeListener(allListener);
		}
		// A new checkbox is created on each update and bound to the isSelect property of the item at
		// this cell's index, which the row may not hold yet. The item must be a BaseQueryCfg or the
		// cast fails.
		if (null != item && !empty) {
			CheckBox checkBox = new CheckBox();
			setGraphic(checkBox);
			BaseQueryCfg queryCfg = BaseQueryCfg.class.cast(getTableView().getItems().get(getIndex()));
			checkBox.selectedProperty().unbindBidirectional(queryCfg.getisSelectProperty());
			checkBox.selectedProperty().bindBidirectional(queryCfg.getisSelectProperty());
			processCheckAllEvent(checkBox);
		}
	}
	/**
	 * 1.每行选择框被取消，全选被取消
	 * 2.全选框被选择，每行选择框被选择
	 *
	 * @param eachRowCheck
	 */
	private void processCheckAllEvent(CheckBox eachRowCheck) {
		Node graphic = getTableColumn().getGraphic();
		if (graphic instanceof CheckBox) {
			CheckBox checkAll = CheckBox.class.cast(graphic);
			allListener = (ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) -> {
				if (null != checkAll.getUserData()) {
					return;
				}
				// The flag stops this row's own listener from reacting to the change and pushing
				// it back to the header.
				eachRowCheck.setUserData(1);
				eachRowCheck.setSelected(newValue);
				eachRowCheck.setUserData(null);
			};
			checkAll.selectedProperty().addListener(allListener);
			ChangeListener<? super Boolean> eachListener = (ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) -> {
				if (null != eachRowCheck.getUserData()){
					return;
				}
				// The header is flagged first, so unchecking it here does not reach every other
				// row through allListener. E.g. unchecking row 2 of 5 leaves rows 1, 3, 4 and 5
				// checked.
				checkAll.setUserData(1);
				if (!newValue) {
					checkAll.setSelected(newValue);
				} else {
					ObservableList<S> items = this.getTableView().getItems();
					// The binding made in updateItem was added before this listener, so the row's
					// isSelect already holds the new value when all items are checked.
					boolean allSelected = items.stream().filter(t -> t instanceof BaseQueryCfg).allMatch(t -> {
						BaseQueryCfg cfg = BaseQueryCfg.class.cast(t);
						return cfg.getIsSelect();
					});
					if (allSelected) {
						checkAll.setSelected(allSelected);
					}
				}
				checkAll.setUserData(null);
			};
			eachRowCheck.selectedProperty().addListener(eachListener);
		}
	}
}
