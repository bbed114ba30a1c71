package com.sf.module.demo;

import com.sf.framework.core.model.MenuItemModel;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.util.ui.FXUtil;

import javafx.scene.Node;

/**
 * The example's sub UI, named by the server's menu item: a table of the server's demo records,
 * paged with the framework's QueryPagination.
 */
public class DemoQueryUI extends FXClientSubUI {

    private DemoQueryController controller;

    public DemoQueryUI(MenuItemModel itemModel) {
        super(itemModel);
    }

    @Override
    public boolean formClosing() {
        return true;
    }

    @Override
    protected void beforeUIinitData() {
    }

    /**
     * The view's texts (%keys) come from this plug-in's own message bundle.
     */
    @Override
    protected Node initUI() throws Exception {
        controller = new DemoQueryController();
        controller.setSubUI(this);
        return FXUtil.loadFXML(getClass().getResource("/com/sf/module/demo/META-INF/fxml/DemoQuery.fxml"),
                controller, jarResourceProvider.getResourceBundle());
    }

    @Override
    public void whenShow() {
        controller.show();
    }
}
