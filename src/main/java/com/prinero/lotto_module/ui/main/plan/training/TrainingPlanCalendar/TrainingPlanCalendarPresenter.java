/*
 * Loads a training plan's month markers, week layout and one day's motion list over HTTP, and
 * hands the converted results to a TrainingPlanMotionContract.View. Each public request posts
 * through HttpManager with an observer bound to the view's lifecycle. On success the JSON is
 * parsed with Gson, reshaped by a private helper, and passed to the matching show method; on
 * failure the message is toasted. The week mapping writes into a seven-slot list that initWeekData
 * builds, so initWeekData must run before a week response arrives. Gson syntax errors are printed
 * and leave the view unchanged.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.haibin.calendarview.Calendar;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.lotto_module.net.httpmanager.HttpManager;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarMonthBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarMonthItemBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarMonthPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarMotionBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarMotionContentBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarMotionContentItemBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekApterBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekItemBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCalendarDetailPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanMotionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrainingPlanCalendarPresenter {
    private static final String TAG = "TrainingPlanCalendarPre";
    /**
     * Receives every result, and its lifecycle is what each network observer is bound to.
     */
    private TrainingPlanMotionContract.View view;
    private Context context;

    public TrainingPlanCalendarPresenter(Context context, TrainingPlanMotionContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 请求一个月训练列表,获取日历标记数据
     *
     * @param memberPlanRelId
     * @param yearMonth       年月: 2021-1
     */
    public void getMonthSchemeList(String memberPlanRelId, String yearMonth) {
        // A blank plan id or month sends no request, so the calendar keeps whatever markers it
        // already shows.
        if (TextUtils.isEmpty(memberPlanRelId) || TextUtils.isEmpty(yearMonth)) return;
        HttpManager.postTrainCalendarMonth(new TrainCalendarMonthPost(memberPlanRelId, yearMonth), new ResultJSONObjectObserver(view.getMyLifecycler()) {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    TrainCalendarMonthBean bean = new Gson().fromJson(result.toString(), TrainCalendarMonthBean.class);
                    List<TrainCalendarMonthItemBean> dayInfoList = bean.getDayInfoList();
                    // A null day list or an unparsable day only stops mapDayInfo's loop early, so
                    // the map built up to that point is still shown.
                    Map<String, Calendar> map = mapDayInfo(dayInfoList);
                    view.showCalendarSchemel(map);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showText(msg);
            }
        });
    }

    /**
     * 请求训练周数据
     *
     * @param bean
     */
    public void getWeekSchemeList(TrainCalendarWeekPost bean) {
        HttpManager.postTrainCalendarWeek(bean, new ResultJSONObjectObserver(view.getMyLifecycler()) {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    TrainCalendarWeekBean weekBean = new Gson().fromJson(result.toString(), TrainCalendarWeekBean.class);
                    // The returned list is the presenter's own weekApterBeanList, updated in place
                    // on each response.
                    List<TrainCalendarWeekApterBean> weeks = TrainingPlanCalendarPresenter.this.mapCalendarWeek(weekBean);
                    view.showCalendarWeek(weeks);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showText(msg);
            }
        });
    }

    /**
     * 请求某天的训练动作列表
     *
     * @param contentId
     */
    public void getMotionList(String contentId, String memberPlanRelId, String yearMonthDay) {
        // contentId goes straight into the post; the month screen passes null and looks the day up
        // by plan id and date.
        HttpManager.postTrainCalendarDetail(new TrainingCalendarDetailPost(contentId, memberPlanRelId, yearMonthDay), new ResultJSONObjectObserver(view.getMyLifecycler()) {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    TrainCalendarMotionBean bean = new Gson().fromJson(result.toString(), TrainCalendarMotionBean.class);
                    List<TrainingPlanMotionBean> list = mapMotionBean(bean);
                    view.showMotionList(list);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showText(msg);
            }
        });
    }

    /**
     * 月数据转换成 安排训练日期的格式
     *
     * @param dayInfoList
     * @return
     */
    @NonNull
    private Map<String, Calendar> mapDayInfo(List<TrainCalendarMonthItemBean> dayInfoList) {
        // Keys come from each marker's own toString(), so a second entry for the same date
        // replaces the first.
        Map<String, Calendar> map = new HashMap<>();
        try {
            // Days must be in yyyy-MM-dd form, e.g. "2021-03-05" gives year 2021, MONTH 2 and DATE
            // 5.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar instance = java.util.Calendar.getInstance();
            for (int i = 0; i < dayInfoList.size(); i++) {
                TrainCalendarMonthItemBean beanItem = dayInfoList.get(i);
                Date date = format.parse(beanItem.getDay());
                instance.setTime(date);
                int year = instance.get(java.util.Calendar.YEAR);
                // java.util.Calendar counts months from 0 and the calendar library from 1, so
                // March comes out as 2 and becomes 3 here.
                int month = instance.get(java.util.Calendar.MONTH) + 1;
                int day = instance.get(java.util.Calendar.DATE);
                // Scheme text "1" marks a punched day and "2" a day that is scheduled but not
                // punched.
                String text = beanItem.isHasPunch() ? "1" : "2";
                // Two Calendar objects with identical fields are built: one only supplies the key,
                // the other is stored as the value.
                map.put(getSchemeCalendar(year, month, day, 0xFF464854, text).toString(),
                        getSchemeCalendar(year, month, day, 0xFF464854, text));
            }
        } catch (Exception e) {
            // Any failure ends the loop, and the days already added stay in the returned map.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 设置日期
     *
     * @param year
     * @param month
     * @param day
     * @param color
     * @param text
     * @return
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        // The scheme text carries the punch state set by mapDayInfo.
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * 增加标题栏数据,便于adapter
     *
     * @param bean
     * @return
     */
    private List<TrainingPlanMotionBean> mapMotionBean(TrainCalendarMotionBean bean) {
        // Flattens steps into a title row followed by numbered motion rows for the two-type
        // adapter. Example: a step "Warm-up" with motions A and B gives [title Warm-up, item
        // "1.A", item "2.B"], and numbering restarts at 1 for each step.
        List<TrainingPlanMotionBean> listTemp = new ArrayList<>();
        List<TrainCalendarMotionContentBean> beans = bean.getSportsStepList();
        // A null or empty step list yields an empty list, which makes the month screen show its
        // empty view.
        if (beans == null || beans.size() == 0) return listTemp;
        for (int i = 0; i < beans.size(); i++) {
            TrainCalendarMotionContentBean item = beans.get(i);
            String title = item.getStepTitle();
            List<TrainCalendarMotionContentItemBean> items = item.getMotionList();
            // Title rows carry only the step title; the motion fields are empty strings.
            listTemp.add(new TrainingPlanMotionBean(title, "", "", "", TrainingPlanMotionAdapter.TYPE_TITLE));
            for (int j = 0; j < items.size(); j++) {
                TrainCalendarMotionContentItemBean temp = items.get(j);
                String motionName = (j + 1) + "." + temp.getMotionName();
                String motionTimesGroup = temp.getMotionTimesGroup();
                String motionType = temp.getMotionType();
                listTemp.add(new TrainingPlanMotionBean(title, motionName, motionTimesGroup, motionType, TrainingPlanMotionAdapter.TYPE_ITEM));
            }
        }
        return listTemp;
    }


    /**
     * 周计划  第1天到第7天
     */
    private List<TrainCalendarWeekApterBean> weekApterBeanList;

    /**
     * Copies each day's content id and punch state into slot dayNum - 1, so dayNum must be 1 to 7
     * to index the seven slots built by initWeekData.
     */
    private List<TrainCalendarWeekApterBean> mapCalendarWeek(TrainCalendarWeekBean bean) {
        List<TrainCalendarWeekItemBean> list = bean.getDayInfoList();
        for (int i = 0; i < list.size(); i++) {
            TrainCalendarWeekItemBean item = list.get(i);
            Integer dayNum = item.getDayNum();
            // Entries with no day number leave their slot untouched.
            if (dayNum == null) continue;
            // Only the first seven entries of the response are applied; any beyond that are
            // ignored.
            if (i < 7) {
                weekApterBeanList.get(dayNum - 1).setContentId(item.getContentId());
                weekApterBeanList.get(dayNum - 1).setLockOn(item.isHasPunch());
                // A day counts as scheduled whenever it has a non-empty content id.
                weekApterBeanList.get(dayNum - 1).setSchemel(!TextUtils.isEmpty(item.getContentId()));
                // Only the first entry in the response is marked selected; slots the response
                // never mentions keep their earlier values.
                weekApterBeanList.get(dayNum - 1).setSelecked(i == 0);
            }
        }
        return weekApterBeanList;
    }

    /**
     * Builds seven fresh slots labelled 第1天 to 第7天, replacing any earlier list.
     */
    public void initWeekData() {
        weekApterBeanList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            TrainCalendarWeekApterBean apterBean = new TrainCalendarWeekApterBean("第" + (i + 1) + "天", false, false, false, null);
            weekApterBeanList.add(apterBean);
        }
    }

    /**
     * Returns the live list, which is null until initWeekData has run.
     */
    public List<TrainCalendarWeekApterBean> getWeekApterBeanList() {
        return weekApterBeanList;
    }
}
