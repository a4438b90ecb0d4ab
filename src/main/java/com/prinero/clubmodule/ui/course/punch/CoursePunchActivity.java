/*
 * Shows one booking's details for the "appointId" extra and lets the booking be signed in.
 * loadData fetches the details and show renders them. punch sends the same id and on success calls
 * loadData again, so the status text and the button always follow the server's state after a
 * sign-in. appointParams builds the one-entry map that both requests use.
 */
package com.prinero.clubmodule.ui.course.punch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.P2mToBCappVOSBean;
import com.prinero.clubmodule.net.httpmanager.HttpManager;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;
import com.prinero.commonlib.widget.NavigationBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约详情与上课签到, extra "appointId". Only a booking waiting for class (status 1) that is not
 * signed in yet offers the sign-in button.
 */
public class CoursePunchActivity extends MvcBaseActivity {
    private String appointId;
    private ImageOrTxtCircleView ivHeader;
    private TextView tvName;
    private TextView tvCourseName;
    private TextView tvCourseTime;
    private TextView tvStatus;
    private Button btnPunch;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_course_punch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle("上课");
        navigationBar.hideLeftSecondIv();
        navigationBar.setBackClickListener(this);
        // getStringExtra returns null when the extra is missing, and that null is then put in both
        // requests' parameter map.
        appointId = getIntent().getStringExtra("appointId");
        ivHeader = findViewById(R.id.iv_header);
        tvName = findViewById(R.id.tv_name);
        tvCourseName = findViewById(R.id.tv_course_name);
        tvCourseTime = findViewById(R.id.tv_course_time);
        tvStatus = findViewById(R.id.tv_course_status);
        btnPunch = findViewById(R.id.btn_punch);
        btnPunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                punch();
            }
        });
        loadData();
    }

    /**
     * Each call builds a new map.
     */
    private Map<String, String> appointParams() {
        Map<String, String> map = new HashMap<>();
        map.put("appointId", appointId);
        return map;
    }

    private void loadData() {
        showLoading();
        HttpManager.getHasHeaderHasParam(HttpManager.GET_APPOINT_DETAIL_URL, appointParams(), new ResultJSONObjectObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                show(new Gson().fromJson(result.toString(), P2mToBCappVOSBean.class));
            }

            @Override
            public void onFail(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void show(P2mToBCappVOSBean bean) {
        ImageLoader.loadCircleOrTxt(this, SharePreferenceUtil.getImageUrl() + bean.getHeadPath(), ivHeader, bean.getMemberName());
        tvName.setText(bean.getMemberName());
        tvCourseName.setText("私教课: " + bean.getMemberCourseName());
        // For example, a date with 09:00 and 10:00 shows as "<date> 09:00 - 10:00".
        tvCourseTime.setText(bean.getStartDate() + " " + bean.getStartTime() + " - " + bean.getEndTime());
        String status;
        // Status 1 is split by sign: 1 shows 已签到 and any other value shows 待上课. Statuses 3, 4 and
        // 5 have fixed labels, and any other status, 2 included, shows an empty label.
        switch (bean.getStatus()) {
            case 1:
                status = bean.getSign() == 1 ? "已签到" : "待上课";
                break;
            case 3:
                status = "待评价";
                break;
            case 4:
                status = "已爽约";
                break;
            case 5:
                status = "已完成";
                break;
            default:
                status = "";
                break;
        }
        tvStatus.setText(status);
        // The button shows only for status 1 with sign 0. After a successful sign-in, the reload
        // that returns sign 1 hides it. A status-1 booking whose sign is neither 0 nor 1 reads 待上课
        // but shows no button.
        btnPunch.setVisibility(bean.getStatus() == 1 && bean.getSign() == 0 ? View.VISIBLE : View.GONE);
    }

    private void punch() {
        showLoading();
        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_PUNCH_URL, appointParams(), new ResultJSONObjectObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                showToast("签到成功");
                // The screen reloads instead of editing the state locally, so the new status and
                // the button's visibility come from the server.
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
