/*
 * Serializable menu entry holding its id, Chinese and English names, icon, the class name of the
 * screen it opens, a parameter string, a description and an enable flag. All are exposed as plain
 * getter and setter pairs with no validation, and any of them may be null.
 */
package com.sf.integration.clientrpc.domain;

import java.io.Serializable;

/**
 * Menu item of a ClientMenuGroup. className names the FXClientSubUI the item opens.
 */
public class ClientMenuItem implements Serializable {

    /**
     * Fixed serial id; it must stay the same for earlier serialized items to deserialize.
     */
    private static final long serialVersionUID = 8593037811892364246L;

    /** 菜单ID */
    private Long id;

    /** 菜单名 */
    private String menuName;

    /** 英文菜单名 */
    private String menuNameUS;

    /** 图标 */
    private String menuIcon;

    /** 界面类名 */
    private String className;

    /** 参数 */
    private String papams;

    /** 说明 */
    private String detail;

    /** 是否可用：1 可用 */
    private Long menuEnable;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuNameUS() {
        return menuNameUS;
    }

    public void setMenuNameUS(String menuNameUS) {
        this.menuNameUS = menuNameUS;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    /**
     * Returned as stored; nothing here checks that the name denotes a loadable class.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * The parameter text is kept as one string; this class does not parse it.
     */
    public String getPapams() {
        return papams;
    }

    public void setPapams(String papams) {
        this.papams = papams;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Per the field's rule only 1 means usable; the Long may also be null, which that rule does
     * not cover.
     */
    public Long getMenuEnable() {
        return menuEnable;
    }

    public void setMenuEnable(Long menuEnable) {
        this.menuEnable = menuEnable;
    }
}
