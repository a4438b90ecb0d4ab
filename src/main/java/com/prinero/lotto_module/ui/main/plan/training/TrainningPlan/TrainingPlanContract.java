/*
 * Defines the callbacks a training-plan view gives its presenter: access to context and lifecycle,
 * ending a refresh or load-more, and handlers for the list, tab titles, sharing, deleting and
 * committing results.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningPlan;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainPlanShareBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanItemBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingTabTitleBean;

import java.util.List;

public interface TrainingPlanContract {

    interface View{
        Context getMyContext() ;
        /**
         * isRefresh picks which of the two loading states to end; in the fragment, a null value
         * throws when it is unboxed.
         */
        void finishReFreshLayout( boolean success , Boolean isRefresh) ;

        Lifecycle getMLifeCycle();



        void showTrainingList( List<TrainingPlanItemBean> beanList);
        void showTrainingTitle( List<TrainingTabTitleBean> titleBeanList);

        void showShareSucceed( TrainPlanShareBean bean) ;
        // 删除
        void showDeleleItemSucceed() ;
        // 提交
        void showCommitSucceed( String targetName , String startDate) ;

    }
}
