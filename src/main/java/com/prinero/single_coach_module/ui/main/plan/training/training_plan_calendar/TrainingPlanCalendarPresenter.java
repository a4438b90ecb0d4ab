/*
 * Fetches a member's training-plan data from the server and reshapes it for the screen: scheme
 * markers for a month, seven day slots for a week strip, and a flat list of title and motion rows
 * for one day. Each public fetch method posts a request through HttpManager with an observer built
 * on the view's lifecycle. It parses the JSON with Gson, converts it in a private mapping helper,
 * and passes the result to the TrainingPlanMotionContract.View, while a failure shows the message
 * as a toast. The week slots are shared state: initWeekData must run before a week response
 * arrives, because mapCalendarWeek writes into the slots it created, and each later response
 * overwrites the same seven beans.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.haibin.calendarview.Calendar;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.single_coach_module.net.httpmanager.HttpManager;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarMonthBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarMonthItemBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarMonthPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarMotionBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarMotionContentBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarMotionContentItemBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekApterBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekItemBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCalendarDetailPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanMotionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrainingPlanCalendarPresenter {
    private static final String TAG = "TrainingPlanCalendarPre";

    private Context context;
    private TrainingPlanMotionContract.View view;
    /**
     * Null until initWeekData runs; afterwards holds seven slots, where slot index is the server's
     * dayNum minus one.
     */
    private List<TrainCalendarWeekApterBean> weekApterBeanList;

    public TrainingPlanCalendarPresenter(Context context, TrainingPlanMotionContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Returns without sending anything when either the plan id or the date is null or empty. The
     * date is a year-month string exactly as the caller builds it.
     */
    public void getMonthSchemeList(String memberPlanRelId, String date) {
        if (TextUtils.isEmpty(memberPlanRelId)) {
            return;
        }
        if (TextUtils.isEmpty(date)) {
            return;
        }
        HttpManager.postTrainCalendarMonth(new TrainCalendarMonthPost(memberPlanRelId, date), new ResultJSONObjectObserver(view.getMyLifecycler()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Only JsonSyntaxException is caught here. A null day list is handled further
                    // down, because mapDayInfo's catch-all turns it into an empty map.
                    List<TrainCalendarMonthItemBean> dayInfoList = new Gson().fromJson(jsonObject.toString(), TrainCalendarMonthBean.class).getDayInfoList();
                    Map<String, Calendar> schemel = mapDayInfo(dayInfoList);
                    view.showCalendarSchemel(schemel);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showText(message);
            }
        });
    }


    /**
     * Unlike the month request, the post is sent without any argument checks. The mapped result
     * depends on weekApterBeanList having been created by initWeekData.
     */
    public void getWeekSchemeList(TrainCalendarWeekPost weekPost) {
        HttpManager.postTrainCalendarWeek(weekPost, new ResultJSONObjectObserver(view.getMyLifecycler()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    TrainCalendarWeekBean weekBean = new Gson().fromJson(jsonObject.toString(), TrainCalendarWeekBean.class);
                    List<TrainCalendarWeekApterBean> calendarWeek = mapCalendarWeek(weekBean);
                    view.showCalendarWeek(calendarWeek);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showText(message);
            }
        });
    }

    /**
     * contentId may be null; the month screen always passes null and identifies the day only by
     * plan id and date.
     */
    public void getMotionList(String contentId, String memberPlanRelId, String date) {
        TrainingCalendarDetailPost post = new TrainingCalendarDetailPost(contentId, memberPlanRelId, date);
        HttpManager.postTrainCalendarDetail(post, new ResultJSONObjectObserver(view.getMyLifecycler()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    TrainCalendarMotionBean motionBean = new Gson().fromJson(jsonObject.toString(), TrainCalendarMotionBean.class);
                    List<TrainingPlanMotionBean> motionList = mapMotionBean(motionBean);
                    view.showMotionList(motionList);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showText(message);
            }
        });
    }

    /**
     * Parses each item's day as yyyy-MM-dd and adds 1 to Calendar.MONTH, since that field is
     * zero-based. It marks the day with scheme "1" if it is punched and "2" otherwise, always with
     * the same colour. Any exception, such as an unparseable day or a null list, stops the loop,
     * and the return in finally hands back whatever entries were added before it.
     */
    private Map<String, Calendar> mapDayInfo(List<TrainCalendarMonthItemBean> dayInfoList) {
        Map<String, Calendar> schemel = new HashMap<>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar c = java.util.Calendar.getInstance();
            for (int i = 0; i < dayInfoList.size(); i++) {
                TrainCalendarMonthItemBean monthItemBean = dayInfoList.get(i);
                c.setTime(sdf.parse(monthItemBean.getDay()));
                int year = c.get(java.util.Calendar.YEAR);
                int month = c.get(java.util.Calendar.MONTH) + 1;
                int day = c.get(java.util.Calendar.DATE);
                String schemeInfo = monthItemBean.isHasPunch() ? "1" : "2";
                // The key is the toString() of a Calendar built from the same fields and scheme as
                // the stored value.
                schemel.put(getSchemeCalendar(year, month, day, 0xff464854, schemeInfo).toString(), getSchemeCalendar(year, month, day, 0xff464854, schemeInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return schemel;
        }
    }

    /**
     * Expects a 1-based month, matching the conversion done in mapDayInfo.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String scheme) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(scheme);
        return calendar;
    }

    /**
     * Flattens steps into rows: one TYPE_TITLE row per step with empty motion fields, then one
     * TYPE_ITEM row per motion, numbered from 1 within that step. For example, step A with motions
     * x and y and step B with motion z give five rows: A, "1.x", "2.y", B, "1.z". A null or empty
     * step list gives an empty list.
     */
    private List<TrainingPlanMotionBean> mapMotionBean(TrainCalendarMotionBean motionBean) {
        List<TrainingPlanMotionBean> listItem = new ArrayList<>();
        List<TrainCalendarMotionContentBean> sportsStepList = motionBean.getSportsStepList();
        if (sportsStepList == null || sportsStepList.size() == 0) {
            return listItem;
        }
        for (int i = 0; i < sportsStepList.size(); i++) {
            TrainCalendarMotionContentBean motionContentBean = sportsStepList.get(i);
            String stepTitle = motionContentBean.getStepTitle();
            List<TrainCalendarMotionContentItemBean> motionList = motionContentBean.getMotionList();
            listItem.add(new TrainingPlanMotionBean(stepTitle, "", "", "", TrainingPlanMotionAdapter.TYPE_TITLE));
            for (int j = 0; j < motionList.size(); j++) {
                TrainCalendarMotionContentItemBean contentItemBean = motionList.get(j);
                String motionName = (j + 1) + "." + contentItemBean.getMotionName();
                String motionTimesGroup = contentItemBean.getMotionTimesGroup();
                String motionType = contentItemBean.getMotionType();
                listItem.add(new TrainingPlanMotionBean(stepTitle, motionName, motionTimesGroup, motionType, TrainingPlanMotionAdapter.TYPE_ITEM));
            }
        }
        return listItem;
    }

    /**
     * Writes response entries into the existing slots and returns that same list instance. dayNum
     * is 1-based and must be 1 to 7 for get(dayNum - 1). An entry is skipped when its dayNum is
     * null or its list position is 7 or higher; the check is on position, not on dayNum.
     */
    private List<TrainCalendarWeekApterBean> mapCalendarWeek(TrainCalendarWeekBean weekBean) {
        List<TrainCalendarWeekItemBean> dayInfoList = weekBean.getDayInfoList();
        for (int i = 0; i < dayInfoList.size(); i++) {
            TrainCalendarWeekItemBean weekItemBean = dayInfoList.get(i);
            Integer dayNum = weekItemBean.getDayNum();
            if (dayNum == null || i >= 7) {
                continue;
            }
            weekApterBeanList.get(dayNum - 1).setContentId(weekItemBean.getContentId());
            weekApterBeanList.get(dayNum - 1).setLockOn(weekItemBean.isHasPunch());
            // A slot counts as scheduled only when its content id is non-empty.
            weekApterBeanList.get(dayNum - 1).setSchemel(!TextUtils.isEmpty(weekItemBean.getContentId()));
            // Only the entry at list position 0 is marked selected. For example, if that entry has
            // dayNum 3, slot index 2 is selected and the other written slots are cleared. Slots
            // not named in the response keep their earlier values.
            weekApterBeanList.get(dayNum - 1).setSelecked(i == 0);
        }
        return weekApterBeanList;
    }

    /**
     * Replaces the list with seven fresh slots labelled "第1天" to "第7天" (day 1 to day 7), with
     * every flag false and no content id. A list obtained earlier from getWeekApterBeanList stops
     * receiving updates after this call.
     */
    public void initWeekData() {
        weekApterBeanList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            TrainCalendarWeekApterBean weekApterBean = new TrainCalendarWeekApterBean("第" + (i + 1) + "天", false, false, false, null);
            weekApterBeanList.add(weekApterBean);
        }
    }

    /**
     * Returns the live list that week responses keep changing, or null if initWeekData has not
     * run.
     */
    public List<TrainCalendarWeekApterBean> getWeekApterBeanList() {
        return weekApterBeanList;
    }
}
