/*
 * Callbacks the calendar presenter uses to reach its screen: a lifecycle that scopes its requests,
 * plus one display method each for month markers keyed by calendar string, the seven week slots,
 * and the flattened motion rows.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar;

import androidx.lifecycle.Lifecycle;

import com.haibin.calendarview.Calendar;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekApterBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanMotionBean;

import java.util.List;
import java.util.Map;

public interface TrainingPlanMotionContract {

    interface View {
        Lifecycle getMyLifecycler();

        void showCalendarSchemel(Map<String, Calendar> calendarMap);

        void showCalendarWeek(List<TrainCalendarWeekApterBean> weekBeanList);

        void showMotionList(List<TrainingPlanMotionBean> list);
    }


}
