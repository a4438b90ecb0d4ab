/*
 * Shows seven day tabs starting today, and for the selected day loads that day's bookings into
 * AppointCourseView. selectDay is the single way to change day: it stores the date, recolours the
 * tabs, passes the weekday and date to the view, and reloads. onResume calls it, so both the first
 * load and every return to this screen fetch fresh data. A cancel event from the view sends the
 * booking's id to the cancel endpoint and then reloads whatever day is selected at that moment.
 */
package com.prinero.clubmodule.ui.course.appointcourse;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.P2mToBCappVOSBean;
import com.prinero.clubmodule.net.httpmanager.HttpManager;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.DateUtil;
import com.prinero.commonlib.util.JsonUtil;
import com.prinero.commonlib.widget.NavigationBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 约课表：今天起七天，选中一天显示当天的预约；点空白时段新增预约，点"取消"取消预约。
 */
public class AppointCourseTableActivity extends MvcBaseActivity {
    /**
     * One day in milliseconds; today's start plus i × DAY gives the date of tab i.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private AppointCourseView appointCourseView;
    private LinearLayout llWeek;
    /**
     * yyyy-MM-dd of the selected day.
     */
    private String selectedDate;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_appoint_course_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle("约课表");
        navigationBar.hideLeftSecondIv();
        navigationBar.setBackClickListener(this);
        appointCourseView = findViewById(R.id.appoint_course_view);
        appointCourseView.setOnClickCancelListener(new AppointCourseView.OnClickCancelListener() {
            @Override
            public void onCancel(P2mToBCappVOSBean appointCourse) {
                cancelCourse(appointCourse);
            }
        });
        llWeek = findViewById(R.id.ll_week);
        // Parsing the current date back at "yyyy-MM-dd" drops the time of day, so each offset
        // lands on the start of a day.
        long today = DateUtil.getStringToDate(DateUtil.getCurrentDate(), "yyyy-MM-dd");
        for (int i = 0; i < 7; i++) {
            final String date = DateUtil.getDateToString(today + i * DAY, "yyyy-MM-dd");
            TextView dayView = new TextView(this);
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 24, 0, 24);
            // substring(5) drops the leading "yyyy-", so the tab shows the weekday above "MM-dd".
            dayView.setText(DateUtil.getWeekOfDate(date).trim() + "\n" + date.substring(5));
            // Width 0 with weight 1 shares the row equally among the seven tabs.
            dayView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(date);
                }
            });
            llWeek.addView(dayView);
        }
        // Only the date is stored here; the first load happens when onResume calls selectDay.
        selectedDate = DateUtil.getDateToString(today, "yyyy-MM-dd");
    }

    /**
     * Reloads on every return, so a booking made in the add screens shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectDay(selectedDate);
    }

    private void selectDay(String date) {
        selectedDate = date;
        for (int i = 0; i < llWeek.getChildCount(); i++) {
            TextView dayView = (TextView) llWeek.getChildAt(i);
            // Matching on the "MM-dd" suffix is enough because seven consecutive days never share
            // a month and day.
            boolean selected = dayView.getText().toString().endsWith(date.substring(5));
            dayView.setTextColor(getResources().getColor(selected ? R.color.color_main : R.color.color_txt_main2));
        }
        appointCourseView.setWeekDay(DateUtil.getWeekOfDate(date).trim(), date);
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("date", selectedDate);
        showLoading();
        HttpManager.getHasHeaderHasParam(HttpManager.GET_APPOINT_COURSE_TABLE_URL, map, new ResultJSONObjectObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                // The view is cleared first so that a reload replaces the old bookings instead of
                // adding to them.
                appointCourseView.clearView();
                // p2mParentId is read again from each response and handed to the view.
                appointCourseView.setP2mParentId(JsonUtil.getString(result, "p2mParentId"));
                JSONArray array = JsonUtil.getJsonArray(result, "p2mToBCappVOS");
                Gson gson = new Gson();
                // A missing array skips the loop, which leaves the day empty after clearView.
                for (int i = 0; array != null && i < array.length(); i++) {
                    appointCourseView.addItem(gson.fromJson(array.optJSONObject(i).toString(), P2mToBCappVOSBean.class));
                }
            }

            @Override
            public void onFail(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void cancelCourse(P2mToBCappVOSBean appointCourse) {
        Map<String, String> map = new HashMap<>();
        // The booking is identified by its privateapply2memberId, sent as "appointId".
        map.put("appointId", appointCourse.getPrivateapply2memberId());
        showLoading();
        HttpManager.getHasHeaderHasParam(HttpManager.CANCEL_APPOINT_COURSE_URL, map, new ResultJSONObjectObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                showToast("已取消");
                // The reload reads selectedDate, so if the user has picked another day in the
                // meantime, that day is the one reloaded.
                loadData();
            }

            @Override
            public void onFail(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }
}
