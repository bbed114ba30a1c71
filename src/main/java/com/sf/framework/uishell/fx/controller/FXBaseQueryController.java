/*
 * Base for paged query screens. initialize wires the optional queryPagination so each refresh
 * calls the abstract query with the requested page, and queryCurrentPage reruns query on the
 * pagination's current number. Helpers build table columns from property names with an optional
 * cell factory. addAreaSearchListener uses splitText to cap how many comma- or newline-separated
 * entries a text area may hold, reverting any edit that goes over the cap.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.uishell.fx.domain.BaseQueryCfg;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.pagination.query.QueryPagination;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public abstract class FXBaseQueryController extends FXClientSubUIController {

    /**
     * ASCII comma; splitText joins it with the full-width comma and newline into one alternation
     * regex.
     */
    public static final String SPLIT_EN = ",";
    /**
     * 默认分隔符（中文,）
     */
    public static final String SPLIT_CN = "，";
    /**
     * 换行
     */
    public static final String ENTER_CHAR = "\n";

    @FXML
    protected QueryPagination queryPagination;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // queryPagination is only injected when the FXML declares it, so screens without one skip
        // the refresh hook.
        if (null != queryPagination) {
            queryPagination.setOnRefresh(request -> query(request.getQueryPage()));
        }
    }


    protected TableColumn getCheckAllColumn(ObservableList<? extends BaseQueryCfg> dataList) {
        return getCheckAllColumn(dataList, null);
    }

    protected TableColumn getCheckAllColumn(ObservableList<? extends BaseQueryCfg> dataList, String text) {
        return FXUtil.tableColCheckBox();
    }

    protected TableColumn getSortNoColumn(String text) {
        return FXUtil.tableColRownum();
    }

    protected TableColumn getSortNoColumn() {
        return getSortNoColumn(SystemToolkit.getPluginMessage("A0063"));
    }
    /**
     * 添加输入框监听,限制输入条数
     *
     * @param textArea   输入框
     * @param resultMaxNum 截取数量
     * @param tableName  模块名称
     */
    protected void addAreaSearchListener(TextArea textArea, int resultMaxNum, String tableName) {
        // A limit of zero or less adds no listener, leaving the text area unlimited.
        if (resultMaxNum <= 0) {
            return;
        }
        // On each edit the text is split; if the entry count exceeds the limit, a tip is shown and
        // the previous text is put back. Example with limit 3: old text "a,b,c" plus typed ",d"
        // gives four entries, so the text reverts to "a,b,c".
        textArea.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.isEmpty()) {
                List<String> tempList = splitText(newValue);
                if (tempList != null && tempList.size() > resultMaxNum) {
                    // The message for key B0089 is formatted with the limit and the table name.
                    popTipWindow(SystemToolkit.getPluginMessage("B0089", resultMaxNum, tableName),
                            SystemToolkit.getPluginMessage("title.info"));
                    textArea.setText(oldValue.isEmpty() ? "" : oldValue);
                }
            }
        });
    }

    protected TableColumn initTableColumn(String columnName, String propertyName) {
        // Uses a default preferred width of 75.
        return initTableColumn(columnName, 75d, propertyName);
    }

    /**
     * 初始化表格列
     *
     * @param columnName   列名
     * @param preWidth     列宽
     * @param propertyName 实体类中字段名称
     * @return
     */
    protected TableColumn initTableColumn(String columnName, Double preWidth, String propertyName) {
        TableColumn column = new TableColumn(columnName);
        // PropertyValueFactory reads the named property from each row item by reflection; if no
        // matching property exists, the cells stay empty.
        column.setCellValueFactory(new PropertyValueFactory(propertyName));
        column.setPrefWidth(preWidth);
        return column;
    }

    protected TableColumn initTableColumn(String columnName, String propertyName, Callback<TableColumn, TableCell> paramCallback) {
        return initTableColumn(columnName, 75d, propertyName, paramCallback);
    }

    /**
     * 初始化表格列
     *
     * @param columnName
     * @param preWidth
     * @param propertyName
     * @param paramCallback 当列需要调整格式时，设置回调函数
     * @return
     */
    protected TableColumn initTableColumn(String columnName, Double preWidth, String propertyName, Callback<TableColumn, TableCell> paramCallback) {
        TableColumn column = new TableColumn(columnName);
        column.setCellValueFactory(new PropertyValueFactory(propertyName));
        column.setPrefWidth(preWidth);
        // The callback replaces the default cell rendering, for columns whose values need
        // formatting.
        column.setCellFactory(paramCallback);
        return column;
    }

    /**
     * 分割文本框的值为集合
     */
    public List<String> splitText(String inputValue) {
        List<String> splitedList = new ArrayList<>();
        // Null or empty input yields an empty list.
        if (CommonUtil.isNotEmpty(inputValue)) {
            // 先去空格
            inputValue = inputValue.replaceAll(" ", "");
            // Only ASCII spaces are stripped, so a carriage return from CRLF text stays attached
            // to the entry before it. Example: "a, b，c\n\nd" becomes "a,b，c\n\nd", splits into a,
            // b, c, an empty string and d, and the filter below drops the empty one, giving four
            // entries.
            splitedList = Arrays.asList(inputValue.split(SPLIT_EN + "|" + SPLIT_CN + "|" + ENTER_CHAR));
        }
        return splitedList.stream().filter(s -> CommonUtil.isNotEmpty(s)).collect(Collectors.toList());
    }

    protected void popTipWindow(String message, String title) {
        FXUtil.showAlert(message);
    }

    @Override
    public void initState() {
    }

    @Override
    public void closing() {
    }

    /**
     * 显示当前tab时，需要做的一些动作
     */
    public void show() {
    }

    /**
     * Subclasses load and show the given page; called on pagination refresh and from
     * queryCurrentPage.
     */
    protected abstract void query(int page);

    /**
     * 按当前页码查询
     */
    protected void queryCurrentPage() {
        // Needs queryPagination to be injected; a number that cannot be converted falls back to
        // page 1.
        Integer number = CommonUtil.toInt(queryPagination.getNumber(), 1);
        query(number);
    }
}
