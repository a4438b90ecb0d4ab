package com.prinero.single_coach_module.ui.main.dynamic.main;

import androidx.lifecycle.Lifecycle;

import com.prinero.single_coach_module.bean.DynamicUnReadMessageBean;

import java.util.ArrayList;

/**
 * Java, so that the presenter's view.mLifecycle and the fragment's getMLifecycle() both compile.
 */
public interface DynamicCircleContract {
    interface View {
        Lifecycle getMLifecycle();

        /**
         * Receives the presenter's whole list: posts, possibly headed by the unread-message entry.
         */
        void showData(ArrayList<Object> list);

        /**
         * The member hides his dynamics from the coach.
         */
        void showShield();

        /**
         * Redraws the entry at this index of the presenter's list.
         */
        void updataData(int postion);

        /**
         * Called after a refresh, so the screen can ask for the unread messages again.
         */
        void getTopMessage();

        void showMessage(DynamicUnReadMessageBean bean);

        /**
         * isRefresh picks the refresh or the load-more indicator.
         */
        void finishReFreshLayout(boolean succeed, Boolean isRefresh);
    }
}
