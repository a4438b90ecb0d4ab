/*
 * Describes one authorised menu node: a code, a display name, an edit flag and child nodes that
 * are themselves PermissionBean, so the nodes form a tree. PermissionUtils stores lists of these
 * as JSON and looks nodes up by menuCode.
 */
package com.prinero.commonlib.net.responsebody;

import java.io.Serializable;
import java.util.List;

/**
 * 授权菜单（登录结果 homePageModelVO.menuModelList 的一项）
 */
public class PermissionBean implements Serializable {
    private String menuCode; //菜单标识，如 app_workbench
    private String menuName; //菜单名称
    private boolean edit; //是否可编辑
    /**
     * May be null for a leaf. PermissionUtils.find returns null for a null list, so isEdit then
     * answers false.
     */
    private List<PermissionBean> childMenuList; //子菜单

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public List<PermissionBean> getChildMenuList() {
        return childMenuList;
    }

    public void setChildMenuList(List<PermissionBean> childMenuList) {
        this.childMenuList = childMenuList;
    }
}
