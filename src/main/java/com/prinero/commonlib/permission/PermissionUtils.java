/*
 * Persists the authorised menu tree as one JSON string in its own SharedPreferences file and
 * answers whether a child menu under a given parent may be edited. Until a list is saved, or after
 * null is saved, isEdit returns false. menuKey is in-memory state only and is never written to
 * disk.
 */
package com.prinero.commonlib.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinero.commonlib.net.responsebody.PermissionBean;

import java.util.List;

/**
 * 授权菜单：登录时保存，进入页面时按菜单标识查询是否可编辑。
 */
public class PermissionUtils {
    private static final String FILE_NAME = "permission_menu";
    private static final String KEY_MENU_LIST = "menu_list";
    /**
     * Created eagerly and shared, so menuKey is a single value for the whole process.
     */
    private static final PermissionUtils INSTANCE = new PermissionUtils();

    /**
     * 当前进入的菜单标识，如 app_potential_student
     */
    private String menuKey;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public String getmenuKey() {
        return menuKey;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }

    /**
     * 保存授权菜单；null 时清空
     */
    public void savePermissionMenu(Context context, List<PermissionBean> menuList) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (menuList == null) {
            editor.remove(KEY_MENU_LIST);
        } else {
            editor.putString(KEY_MENU_LIST, new Gson().toJson(menuList));
        }
        // apply writes to disk in the background but updates memory at once, so an isEdit call
        // right after this one already sees the new list.
        editor.apply();
    }

    /**
     * 父菜单 parentMenuCode 下的子菜单 menuCode 是否可编辑；未授权时为 false
     */
    public boolean isEdit(Context context, String parentMenuCode, String menuCode) {
        String json = getSp(context).getString(KEY_MENU_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // The JSON is parsed again on each call; a corrupted stored string makes Gson throw here.
        List<PermissionBean> menuList = new Gson().fromJson(json,
                new TypeToken<List<PermissionBean>>() {
                }.getType());
        // For example, a parent app_workbench whose child X is marked edit gives true for
        // (app_workbench, X), while a missing parent or child gives false.
        PermissionBean parent = find(menuList, parentMenuCode);
        PermissionBean menu = parent == null ? null : find(parent.getChildMenuList(), menuCode);
        return menu != null && menu.isEdit();
    }

    /**
     * Returns the first match, so a duplicate code later in the list is never reached.
     * TextUtils.equals lets a null code match a null menuCode.
     */
    private static PermissionBean find(List<PermissionBean> list, String menuCode) {
        if (list == null) {
            return null;
        }
        for (PermissionBean bean : list) {
            if (TextUtils.equals(bean.getMenuCode(), menuCode)) {
                return bean;
            }
        }
        return null;
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
