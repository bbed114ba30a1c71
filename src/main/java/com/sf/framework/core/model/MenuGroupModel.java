/*
 * Plain holder for one menu group: its display name and icon, whether it is expanded, whether it
 * has children, and its item models. No logic links existChild to itemModels, so callers set each
 * one separately.
 */
package com.sf.framework.core.model;

import java.util.List;

public class MenuGroupModel {

    private String groupName;

    private String groupIcon;

    private boolean expand;

    private boolean existChild;

    /**
     * Null until setItemModels is called; the list is stored as given.
     */
    private List<MenuItemModel> itemModels;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public List<MenuItemModel> getItemModels() {
        return itemModels;
    }

    public void setItemModels(List<MenuItemModel> itemModels) {
        this.itemModels = itemModels;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isExistChild() {
        return existChild;
    }

    public void setExistChild(boolean existChild) {
        this.existChild = existChild;
    }
    
    
    
    
}
