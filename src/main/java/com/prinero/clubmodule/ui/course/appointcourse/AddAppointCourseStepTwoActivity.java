/*
 * Lets a coach pick a start time for a selected student's course and submits the booking to the
 * server. initView reads the student, course, preset hour and minute, parent id, weekday and date
 * from the launching Intent and binds the views. init then fills the student header and calls
 * initSetTime to build the hour and half-hour wheels. The hours and minutes strings are the shared
 * state: the preset logic and the wheel listeners write them, and postSaveCourse, run from the
 * confirm button, reads them to build start and end times. On success it returns result code 4567
 * to the caller and closes.
 */
package com.prinero.clubmodule.ui.course.appointcourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.CoursePlanBean;
import com.prinero.clubmodule.bean.CourseStudentBean;
import com.prinero.clubmodule.bean.CourseTimeBean;
import com.prinero.clubmodule.bean.GroupedStudentBean;
import com.prinero.clubmodule.net.httpmanager.HttpManager;
import com.prinero.clubmodule.net.requestbody.course.AppointCourseRequestBody;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.net.httpmanager.response.Response2Observer;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增学员预约上课页
 */
public class AddAppointCourseStepTwoActivity extends MvcBaseActivity {
    /**
     * View references bound in initView; they stay null until then, so init must not run earlier.
     */
    ImageView ivHeader;
    TextView tvName;
    ImageView ivSex;
    TextView tvCourse;
    TextView tvCourseTimeStatus;
    WheelView wheelView1;
    WheelView wheelView2;

    /**
     * Filled from Intent extras and possibly null; postSaveCourse reads this and course without a
     * null check, so both extras must be present before the confirm button is pressed.
     */
    private GroupedStudentBean selectGroupedStudentBean;
    private GroupedStudentBean.PrivateCoachCourseVOSBean course;
    private int courseNumSurplus;
    private CoursePlanBean coursePlanBean;
    private CourseStudentBean.PrivateCoachCurriculumArrangementPlanVOSBean courseStudentBean;
    private CourseTimeBean courseTimeBean;
    /**
     * Preset time from the Intent, defaulting to 0; hour is used directly as an index into the
     * 24-entry hour list, so it must lie in 0..23.
     */
    private int hour;
    private int minute;
    private String weekDay = "";
    private String p2mParentId = "";
    private String date = "";
    private String memberId;
    /**
     * Current wheel selections as two-digit strings; they stay "00" until initSetTime or a wheel
     * selection overwrites them.
     */
    private String hours = "00";
    private String minutes = "00";
    /**
     * Course length in minutes, added to the start time to get the end time; it stays 0 when no
     * course extra was passed.
     */
    private int consumingMinute = 0;
    private List<CoursePlanBean> coursePlanBeanList = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_add_sudent_course_appoint_step_two;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        selectGroupedStudentBean = (GroupedStudentBean) intent.getSerializableExtra("selectGroupedStudentBean");
        course = (GroupedStudentBean.PrivateCoachCourseVOSBean) intent.getSerializableExtra("course");
        hour = intent.getIntExtra("hour", 0);
        minute = intent.getIntExtra("minute", 0);
        // getStringExtra returns null when the extra is absent, which replaces the "" defaults of
        // these fields.
        p2mParentId = intent.getStringExtra("p2mParentId");

        weekDay = intent.getStringExtra("weekDay");
        date = intent.getStringExtra("date");

        ivHeader = findViewById(R.id.iv_header);
        tvName = findViewById(R.id.tv_name);
        ivSex = findViewById(R.id.iv_sex);
        tvCourse = findViewById(R.id.tv_course);
        wheelView1 = findViewById(R.id.wheelview1);
        wheelView2 = findViewById(R.id.wheelview2);

        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.hideLeftSecondIv();
        navigationBar.setBackClickListener(this);
        navigationBar.setTitle("选择时间");
        navigationBar.setmRightTvText("确定");
        // The right "确定" button submits the booking with whatever time the wheels currently hold.
        navigationBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSaveCourse();
            }
        });

        init();
    }

    private void init() {
        if (selectGroupedStudentBean != null) {
            // The head image URL is the stored image base URL followed by the student's relative
            // head path.
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + selectGroupedStudentBean.getHeadPath(), this, ivHeader);
            // Sex code 1 shows the male icon; any other value shows the female icon.
            ImageLoader.setImageResource(selectGroupedStudentBean.getMemberSex() == 1 ? R.mipmap.lg_man : R.mipmap.lg_women, this, ivSex);
            tvName.setText(selectGroupedStudentBean.getMemberName());
            memberId = selectGroupedStudentBean.getMemberId();
        }
        if (course != null) {
            consumingMinute = course.getConsumingMinute();
            // For example a 60-minute course is shown as its name followed by "（60分钟)".
            tvCourse.setText(course.getMemberCourseName() + "（" + consumingMinute + "分钟)");
            courseNumSurplus = course.getCourseNumSurplus();
        }
        initSetTime();
    }

    /**
     * 初始化时分 Wheelview
     */
    private void initSetTime() {
        wheelView1.setCyclic(false);
        final List mOptionsItems1 = new ArrayList<>();
        // Builds "00".."23", so each list index equals the hour it shows and a preset hour can be
        // used directly as the wheel position.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mOptionsItems1.add("0" + i);
            } else {
                mOptionsItems1.add("" + i);
            }
        }
        wheelView1.setAdapter(new ArrayWheelAdapter(mOptionsItems1));
        // Keeps hours in step with the hour wheel whenever an item is selected.
        wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hours = (String) mOptionsItems1.get(index);
            }
        });
        wheelView2.setCyclic(false);
        final List mOptionsItems2 = new ArrayList<>();
        // Only on-the-hour and half-hour start times are offered.
        mOptionsItems2.add("00");
        mOptionsItems2.add("30");
        wheelView2.setAdapter(new ArrayWheelAdapter(mOptionsItems2));
        wheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minutes = (String) mOptionsItems2.get(index);
            }
        });
        wheelView1.setCurrentItem(hour);
        hours = (String) mOptionsItems1.get(hour);
        // Rounds the passed minute up to the next half hour: 1..30 becomes "30", 31..59 becomes
        // "00" of the next hour, and 0 stays "00". For example, 9:45 is preset as 10:00; the
        // day's last half hour (23:31..23:59) has no next hour and is preset as 23:30.
        if (minute > 0 && (minute <= 30 || hour == 23)) {
            wheelView2.setCurrentItem(1);
            minutes = (String) mOptionsItems2.get(1);
        }
        // Requires hour < 23 so that hour + 1 stays a valid index.
        if (minute < 60 && minute > 30 && hour < 23) {
            wheelView2.setCurrentItem(0);
            minutes = (String) mOptionsItems2.get(0);
            wheelView1.setCurrentItem(hour + 1);
            hours = (String) mOptionsItems1.get(hour + 1);
        }
    }

    /**
     * 提交课程
     */
    public void postSaveCourse() {
        // For example "09" and "30" give a start time of "09:30".
        String startTime = hours + ":" + minutes;

        // End time is start minutes plus course length, carried into hours: from 09:30 with 90
        // minutes, endMin is 120, addHour 2, endMin 0 and endH 11, giving "11:00". The hour is not
        // wrapped at 24, so 23:30 plus 60 minutes gives "24:30".
        int endMin = Integer.parseInt(minutes) + consumingMinute;
        int addHour = endMin / 60;
        endMin = endMin % 60;
        int endH = Integer.parseInt(hours);
        endH += addHour;
        String endTime;
        // Pads hour and minute to two digits to match the start time format.
        if (endH < 10) {
            endTime = "0" + endH + ":";
        } else {
            endTime = endH + ":";
        }
        if (endMin < 10) {
            endTime += "0" + endMin;
        } else {
            endTime += endMin;
        }
        switch (weekDay) {
            case "周日":
                break;
            case "周一":
                break;
            case "周二":
                break;
            case "周三":
                break;
            case "周四":
                break;
            case "周五":
                break;
            case "周六":
                break;
        }
        AppointCourseRequestBody body = new AppointCourseRequestBody();
        // The coach is the user stored in the local database; without one, the coach id and name
        // are left unset on the request.
        User user = DBManager.getInstance().queryUser();
        if (user != null) {
            body.setCoachId(user.getUserId());
            body.setCoachName(user.getName());
        }
        body.setMemberCourseId(course.getMemberCourseId());
        body.setStartTime(startTime);
        body.setStartDate(date);
        body.setEndTime(endTime);
        body.setMemberId(selectGroupedStudentBean.getMemberId());
        body.setP2mParentId(p2mParentId);
        // The loading indicator is hidden again in both the success and failure callbacks.
        showLoading();
        // The observer is tied to the activity lifecycle through getLifecycle().
        HttpManager.postAppointCourse(body, new Response2Observer(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                showToast("新增成功！");
                // Result code 4567 tells the calling screen that a booking was added.
                setResult(4567);
                finish();
            }

            @Override
            public void onFail(String error) {
                hideLoading();
                // On failure the screen stays open with its current selection, so the user can
                // submit again.
                showToast(error);
            }
        });
    }

}
