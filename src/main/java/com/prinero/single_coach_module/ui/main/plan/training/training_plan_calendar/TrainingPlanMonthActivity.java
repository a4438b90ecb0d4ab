/*
 * Shows a month calendar for one member plan and, below it, the training steps and motions for the
 * selected day. initBase creates the presenter and reads the plan id from the intent. initView
 * wires the widgets, requests the current month's markers and today's motions, and requests again
 * whenever a day is selected or the month changes. Results come back through the contract
 * callbacks: markers go to the calendar view, motion rows go to the adapter, and the empty view
 * appears when there are no rows. Week data is ignored on this screen.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.widget.EmptyView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekApterBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanMotionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 训练计划-日历
 */
public class TrainingPlanMonthActivity extends MvcBaseActivity implements View.OnClickListener, TrainingPlanMotionContract.View {
    private static final String TAG = "TrainingPlanMonthActivi";

    /**
     * Intent extra key for the plan id. If the extra is absent the id stays null, so month
     * requests are skipped, but motion requests are still sent with a null id.
     */
    public static final String ID_USER_PLAN = "memberPlanRelId";

    private CalendarView mCalendarView;
    private TextView tvYearMonth;
    private TrainingPlanCalendarPresenter presenter;
    private String memberPlanRelId;
    private TrainingPlanMotionAdapter adapter;
    /**
     * Rows most recently shown; the item decoration reads them to choose spacing. Null until the
     * first showMotionList call.
     */
    private List<TrainingPlanMotionBean> list;
    private EmptyView emptyView;

    @Override
    protected void initBase() {
        super.initBase();
        presenter = new TrainingPlanCalendarPresenter(TrainingPlanMonthActivity.this, this);
        Intent intent = getIntent();
        if (intent.hasExtra(ID_USER_PLAN)) {
            memberPlanRelId = intent.getExtras().getString(ID_USER_PLAN);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivPre = findViewById(R.id.iv_pre);
        ImageView ivNext = findViewById(R.id.iv_next);
        tvYearMonth = findViewById(R.id.tv_year_month);
        mCalendarView = findViewById(R.id.calendarView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);

        emptyView.setMsg("您当天暂无训练计划安排");

        // The calendar's current month is shown directly in the title, so it is 1-based.
        int currentYear = mCalendarView.getCurYear();
        int currentMonth = mCalendarView.getCurMonth();
        int currentDay = mCalendarView.getCurDay();

        tvYearMonth.setText(currentYear + "年" + currentMonth + "月");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TrainingPlanMotionAdapter(new ArrayList<TrainingPlanMotionBean>());
        recyclerView.setAdapter(adapter);

        // Converts dp to pixels; the int cast truncates any fraction.
        int top28 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        int top10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int top20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // Title rows get 20dp above them when first and 28dp otherwise. Motion rows get 10dp
        // above, and the final row gets 28dp below. For example, the rows [title, motion, motion]
        // get top 20, top 10, and top 10 with bottom 28.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Reads the same list the adapter binds, which is safe only because showMotionList
                // assigns it before handing it to the adapter.
                TrainingPlanMotionBean motionBean = list.get(position);
                if (motionBean.getType() == TrainingPlanMotionAdapter.TYPE_TITLE) {
                    outRect.top = position == 0 ? top20 : top28;
                } else if (motionBean.getType() == TrainingPlanMotionAdapter.TYPE_ITEM) {
                    outRect.top = top10;
                    if (list != null) {
                        outRect.bottom = position == list.size() - 1 ? top28 : 0;
                    }
                }
            }
        });

        ivBack.setOnClickListener(this);
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);

        // Month and day are not zero-padded; the strings are sent exactly as concatenated.
        String date = currentYear + "-" + currentMonth;
        presenter.getMonthSchemeList(memberPlanRelId, date);
        String detailDate = currentYear + "-" + currentMonth + "-" + currentDay;
        presenter.getMotionList(null, memberPlanRelId, detailDate);

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // isClick is ignored, so every selection event, clicked or not, refreshes the
                // motion list.
                String detailDate = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                presenter.getMotionList(null, memberPlanRelId, detailDate);
            }
        });

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Refreshes only the markers and the title; the motion list stays on the last
                // selected day.
                String date = year + "-" + month;
                presenter.getMonthSchemeList(memberPlanRelId, date);
                tvYearMonth.setText(year + "年" + month + "月");
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_training_plan_month;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_pre) {
            // Moves the calendar back or forward by one page.
            mCalendarView.scrollToPre();
        } else if (v.getId() == R.id.iv_next) {
            mCalendarView.scrollToNext();
        }
    }

    /**
     * Lifecycle that the presenter hands to every request observer.
     */
    @Override
    public Lifecycle getMyLifecycler() {
        return getLifecycle();
    }

    @Override
    public void showCalendarSchemel(Map<String, Calendar> schemeDate) {
        mCalendarView.setSchemeDate(schemeDate);
    }

    /**
     * Left empty because this screen has no week strip.
     */
    @Override
    public void showCalendarWeek(List<TrainCalendarWeekApterBean> weekBeanList) {

    }


    @Override
    public void showMotionList(List<TrainingPlanMotionBean> list) {
        // Assigned before resetData so the decoration and the adapter work from the same rows. The
        // empty view is visible exactly when that list has no rows.
        this.list = list;
        adapter.resetData(list);
        emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
