/*
 * Declares the callbacks a training-plan presenter uses to push tab titles, plan lists, share,
 * commit and delete results and refresh completion to its screen, and the context and lifecycle it
 * reads back.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainPlanShareBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanItemBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingTabTitleBean;

import java.util.List;

public interface TrainingPlanContract {

    interface View {

        void showTrainingTitle(List<TrainingTabTitleBean> list);

        void showTrainingList(List<TrainingPlanItemBean> list);

        Context getMyContext();

        void showShareSucceed(TrainPlanShareBean bean);

        void showCommitSucceed(String programTitle, String programDescribe);

        void showDeleleItemSucceed();

        /**
         * isRefresh picks which indicator closes: the pull-to-refresh one when true, the load-more
         * one when false.
         */
        void finishReFreshLayout(boolean isSuccess, Boolean isRefresh);

        Lifecycle getMLifeCycle();

    }

}
