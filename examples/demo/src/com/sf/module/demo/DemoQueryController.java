package com.sf.module.demo;

import com.sf.common.domain.page.PageRequest;
import com.sf.framework.uishell.fx.controller.FXBaseQueryController;
import com.sf.framework.util.net.NetUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.ui.FXUtil;

import javafx.fxml.FXML;
import javafx.scene.control.TableView;

/**
 * Controller of DemoQuery.fxml: each page of the table is asked of the server by
 * /demo/queryRecords.
 */
public class DemoQueryController extends FXBaseQueryController {

    private static final String ACTION = "/demo/queryRecords";

    private static final String PAGE_SIZE = "10";

    /**
     * Rows are the server's records as maps, shown through MapValueFactory columns.
     */
    @FXML
    private TableView<Object> table;

    /**
     * The first page is asked for when the tab is first shown.
     */
    @Override
    public void show() {
        if (table.getItems().isEmpty()) {
            query(1);
        }
    }

    @Override
    protected void query(int page) {
        PageRequest request = new PageRequest();
        request.getParams().put("pageIndex", String.valueOf(page));
        request.getParams().put("pageSize", PAGE_SIZE);
        runTask(() -> NetUtil.queryPage(ACTION, request), response -> {
            table.getItems().setAll(response.getData());
            FXUtil.updatePageInfo(queryPagination, response);
        }, e -> {
            logger.error(e, "demo query failed");
            showMessage(SystemToolkit.getPluginJarMessage("demo", "demo.query.failed"), table, null);
        });
    }
}
