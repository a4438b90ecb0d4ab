/*
 * Lets the presenter reach its screen: a context, the lifecycle used for network observers, and
 * callbacks that show a loaded plan detail or a share window.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainPlanShareBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanDetailBean;

public interface TrainingPlanDetailContract {
    interface View {

        Context getMyContext();

        Lifecycle getMLifeCycle();

        void showTrainingPlanDetailInfo(TrainingPlanDetailBean bean);

        void showShareWindow(TrainPlanShareBean bean);
    }
}
