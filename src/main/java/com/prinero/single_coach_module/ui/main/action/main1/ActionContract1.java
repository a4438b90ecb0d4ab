package com.prinero.single_coach_module.ui.main.action.main1;

import androidx.lifecycle.Lifecycle;

import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem;
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean;
import com.prinero.single_coach_module.ui.main.action.bean.ActionWrapFilterBean;
import com.prinero.single_coach_module.ui.main.action.bean.MenuBean1;

import java.util.ArrayList;

/**
 * Contracts of the action library: the screen (ActionMainActivity1) and its detail lists
 * (AcitonDetailFragment1, AcitonDetailCustomFragment1).
 */
public interface ActionContract1 {

    interface View {
        /**
         * Passed to every ResultJSONObjectObserver the presenter creates.
         */
        Lifecycle getMLifecycle();

        void updateTotalView();

        void showMenuList(ArrayList<MenuBean1> menuItemList);

        void showAddGroupSucceed(ActionCustomGroupItem bean);

        void showActionFilter(ArrayList<ActionWrapFilterBean> list);

        /**
         * isBack true is the return from a group page.
         */
        void showActionDetail(MenuBean1 menuBean, Boolean isBack);

        default void showActionDetail(MenuBean1 menuBean) {
            showActionDetail(menuBean, false);
        }

        void showLoadingView(boolean isShow);
    }

    interface ActionDetailView {
        Lifecycle getMLifecycle();

        void showMoveItemSucceed(ActionItemBean startItem, Object endItem);

        void showActionList(ArrayList<ActionItemBean> actionList);

        void showDeleteItemSucceed();

        /**
         * Mixes ActionCustomGroupItem headers with ActionItemBean rows.
         */
        void showCustomActionList(ArrayList<Object> actionList);

        void showAddItemSucceed(ActionItemBean result);

        void showLoadingView(boolean isShow);

        void showDeleteGroupSucceed(ActionCustomGroupItem bean);

        void finishReFreshLayout(boolean succeed, boolean isRefresh);
    }
}
