/*
 * Serializable menu group carrying an id, Chinese and English names, an icon, an expand flag and
 * its list of ClientMenuItem entries. Each field is read and written through a getter and setter
 * with no checks, and wrapper types let any of them be null.
 */
package com.sf.integration.clientrpc.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Menu group sent in the login reply and kept in the user store for offline login.
 */
public class ClientMenuGroup implements Serializable {

    /**
     * Fixed serial id; keep it unchanged so stored groups still deserialize while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6138572215376160679L;

    /** 菜单组ID */
    private Long id;

    /** 组名 */
    private String groupName;

    /** 英文组名 */
    private String groupNameUS;

    /** 图标 */
    private String groupIcon;

    /** 是否展开：大于 0 展开 */
    private Long isExpand;

    /** 菜单项 */
    private List<ClientMenuItem> clientItems;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNameUS() {
        return groupNameUS;
    }

    public void setGroupNameUS(String groupNameUS) {
        this.groupNameUS = groupNameUS;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    /**
     * The raw Long is returned; per the field's rule only values above 0 expand, so 1 expands
     * while 0 or -1 does not.
     */
    public Long getIsExpand() {
        return isExpand;
    }

    public void setIsExpand(Long isExpand) {
        this.isExpand = isExpand;
    }

    public List<ClientMenuItem> getClientItems() {
        return clientItems;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getClientItems.
     */
    public void setClientItems(List<ClientMenuItem> clientItems) {
        this.clientItems = clientItems;
    }
}
