/*
 * Callbacks the training calendar presenter uses to deliver results: the lifecycle its network
 * observers bind to, month markers, week slots and a day's flattened motion list.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar;

import androidx.lifecycle.Lifecycle;

import com.haibin.calendarview.Calendar;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekApterBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanMotionBean;

import java.util.List;
import java.util.Map;

public interface TrainingPlanMotionContract {
    public interface View {

        /**
         * Network observers are tied to this lifecycle.
         */
        Lifecycle getMyLifecycler();

        void showCalendarSchemel(Map<String, Calendar> map);

        void showCalendarWeek(List<TrainCalendarWeekApterBean> list);

        void showMotionList(List<TrainingPlanMotionBean> list);
    }
}
