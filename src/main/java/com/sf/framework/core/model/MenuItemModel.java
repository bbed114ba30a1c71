package com.sf.framework.core.model;

/**
 * Menu item built from a server menu item. className names the FXClientSubUI it opens; a class of
 * a plug-in lives in the package com.sf.module.&lt;name&gt;, which tells ownJarName the plug-in.
 */
public class MenuItemModel {

    /**
     * Package prefix of plug-in classes.
     */
    private static final String MODULE_PACKAGE = "com.sf.module.";

    private MenuGroupModel menuGroupModel;

    private String itemText;

    private String itemIcon;

    private String className;

    private String params;

    private String detail;

    private boolean enable;

    /**
     * @param menuGroupModel the group of the item, or null when it has none
     */
    public MenuItemModel(MenuGroupModel menuGroupModel) {
        this.menuGroupModel = menuGroupModel;
    }

    public MenuGroupModel getMenuGroupModel() {
        return menuGroupModel;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Name of the plug-in the item's class belongs to, in lower case as plug-ins are registered:
     * "com.sf.module.order.ui.OrderUI" gives "order". Returns null for a class outside
     * com.sf.module, which the framework loads itself.
     */
    public String ownJarName() {
        if (className == null) {
            return null;
        }
        String name = className.trim();
        if (!name.startsWith(MODULE_PACKAGE)) {
            return null;
        }
        int end = name.indexOf('.', MODULE_PACKAGE.length());
        if (end <= MODULE_PACKAGE.length()) {
            return null;
        }
        return name.substring(MODULE_PACKAGE.length(), end).toLowerCase();
    }
}
