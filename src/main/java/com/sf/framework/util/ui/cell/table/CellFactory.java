package com.sf.framework.util.ui.cell.table;

import com.sf.framework.util.ui.cell.CheckCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;

/**
 * 表格单元格工厂，每次调用都新建单元格
 */
public final class CellFactory {

    private static final CellFactory instance = new CellFactory();

    private CellFactory() {
    }

    public static CellFactory getInstance() {
        return instance;
    }

    /**
     * 按类型新建单元格
     *
     * @param type
     * @return
     */
    public <S, T> TableCell<S, T> buildCell(CellType type) {
        switch (type) {
        case rownum:
            return new RownumCell<S, T>(false);
        case rownumDesc:
            return new RownumCell<S, T>(true);
        case checkbox:
            return new CheckCell<S, T>();
        default:
            throw new IllegalArgumentException(String.valueOf(type));
        }
    }

    /**
     * 行号单元格：非空行显示行号，升序为 index + 1，降序为 行数 - index
     */
    private static class RownumCell<S, T> extends TableCell<S, T> {

        private final boolean desc;

        RownumCell(boolean desc) {
            this.desc = desc;
        }

        @Override
        protected void updateItem(T item, boolean empty) {
            super.updateItem(item, empty);
            setGraphic(null);
            TableView<S> tableView = getTableView();
            if (empty || getIndex() < 0 || tableView == null) {
                setText(null);
                return;
            }
            int number = desc ? tableView.getItems().size() - getIndex() : getIndex() + 1;
            setText(String.valueOf(number));
        }
    }
}
