/*
 * Declares what the training plan detail screen must offer its presenter: a Lifecycle to bind
 * requests to, and methods that display parsed detail and share data.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainPlanShareBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanDetailBean;

public interface TrainingPlanDetailContract {
    interface View {
        Context getMyContext();

        void showTrainingPlanDetailInfo(TrainingPlanDetailBean bean);

        void showShareWindow(TrainPlanShareBean shareBean);

        Lifecycle getMLifeCycle();
    }
}
