package com.prinero.single_coach_module.ui.main.mine.user_home;

import androidx.lifecycle.Lifecycle;

import com.prinero.single_coach_module.bean.CoachHomeInfoBean;

import java.util.ArrayList;

/**
 * Operations the coach home screen provides to its presenter. Kotlin reads getMLifecycle() as
 * view.mLifecycle.
 */
public interface FitnessCoachHomeConstract {

    interface View {

        void showMessage(String msg);

        void completedRequest(boolean isSuccessed);

        void showLoadingDialog(boolean show);

        void showUserInfo(CoachHomeInfoBean data);

        void showDataList(ArrayList<Object> listData);

        Lifecycle getMLifecycle();

        void notifyDataSetChanged();

        void showMomentItemChangde(int position);
    }
}
