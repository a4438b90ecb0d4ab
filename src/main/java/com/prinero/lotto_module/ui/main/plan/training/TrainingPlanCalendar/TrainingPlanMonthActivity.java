/*
 * Shows a month calendar for one training plan and, below it, the motion list for the selected
 * day. On start it asks the presenter for the current month's punch markers and today's motions.
 * Selecting a day reloads the motion list, and a month change reloads the markers and the header
 * text. The presenter answers through the View methods, which set the calendar markers or replace
 * the adapter data and toggle the empty view; week data is not used on this screen.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar;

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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekApterBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanMotionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 训练计划月列表
 */
public class TrainingPlanMonthActivity extends MvcBaseActivity implements View.OnClickListener, TrainingPlanMotionContract.View {
    private static final String TAG = "TrainingPlanMonthActivi";
    /**
     * Intent extra holding the plan id; without it memberPlanRelId stays null, the month request
     * is skipped, and motion requests go out with a null id.
     */
    public static final String ID_USER_PLAN = "memberPlanRelId";

    private CalendarView mCalendarView;
    private TextView tvYearMonth;
    private TrainingPlanCalendarPresenter presenter;
    private TrainingPlanMotionAdapter adapter;
    /**
     * Same list the adapter holds, read by the item decoration; it stays null until the first
     * motion response, before which the adapter has no rows to decorate.
     */
    private List<TrainingPlanMotionBean> list;
    private String memberPlanRelId;
    private EmptyView emptyView;

    @Override
    protected void initBase() {
        super.initBase();
        // The activity is both the presenter's context and its view.
        presenter = new TrainingPlanCalendarPresenter(this, this);
        Intent intent = getIntent();
        if (intent.hasExtra(ID_USER_PLAN)) {
            memberPlanRelId = intent.getExtras().getString(ID_USER_PLAN);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lt_activity_training_plan_month;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ImageView ivPre = (ImageView) findViewById(R.id.iv_pre);
        ImageView ivNext = (ImageView) findViewById(R.id.iv_next);
        tvYearMonth = (TextView) findViewById(R.id.tv_year_month);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setMsg("您当天暂无训练计划安排");
        // Today's date from the calendar seeds the header and the first two requests.
        int year = mCalendarView.getCurYear();
        int month = mCalendarView.getCurMonth();
        int day = mCalendarView.getCurDay();
        tvYearMonth.setText(year + "年" + month + "月");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new TrainingPlanMotionAdapter(new ArrayList<TrainingPlanMotionBean>());
        recyclerView.setAdapter(adapter);
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        float value = 28;
        // Converts dp to pixels for this screen, e.g. 28dp at density 2.0 gives 56px.
        int itemBottom = (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
        float value2 = 10;
        int top = (int) TypedValue.applyDimension(unit, value2, getResources().getDisplayMetrics());
        float value1 = 20;
        int topFirst = (int) TypedValue.applyDimension(unit, value1, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Adapter positions index this list because showMotionList hands the same list to
                // the adapter.
                TrainingPlanMotionBean bean = list.get(pos);
                if (bean.getType() == TrainingPlanMotionAdapter.TYPE_TITLE) {
                    // The first title gets 20dp above it and later titles 28dp, which spaces out
                    // the step groups.
                    outRect.top = pos == 0 ? topFirst : itemBottom;
                } else if (bean.getType() == TrainingPlanMotionAdapter.TYPE_ITEM) {
                    outRect.top = top;
                    if (list != null) {
                        // Only the final motion row gets 28dp below it, leaving room at the end of
                        // the list.
                        outRect.bottom = (pos == list.size() - 1) ? itemBottom : 0;
                    }
                }
            }
        });
        ivBack.setOnClickListener(this);
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        // Months and days are not zero-padded, e.g. March 2021 gives "2021-3" and the 5th gives
        // "2021-3-5".
        String yearMonth = year + "-" + month;
        presenter.getMonthSchemeList(memberPlanRelId, yearMonth);
        String yearMonthDay = year + "-" + month + "-" + day;
        // A null content id asks for the day by plan id and date alone.
        presenter.getMotionList(null, memberPlanRelId, yearMonthDay);
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Same unpadded year-month-day form as the startup request.
                String yearMonthDay = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                presenter.getMotionList(null, memberPlanRelId, yearMonthDay);
            }
        });
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Repeats the startup month request for the new month and updates the header to
                // match.
                String yearMonth = year + "-" + month;
                presenter.getMonthSchemeList(memberPlanRelId, yearMonth);
                tvYearMonth.setText(year + "年" + month + "月");
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_pre) {
            mCalendarView.scrollToPre();
        } else if (v.getId() == R.id.iv_next) {
            mCalendarView.scrollToNext();
        }
    }

    @Override
    public Lifecycle getMyLifecycler() {
        return getLifecycle();
    }

    @Override
    public void showCalendarSchemel(Map<String, Calendar> map) {
        // Replaces the calendar's markers with the map for the month just loaded.
        mCalendarView.setSchemeDate(map);
    }

    @Override
    public void showCalendarWeek(List<TrainCalendarWeekApterBean> list) {

    }

    @Override
    public void showMotionList(List<TrainingPlanMotionBean> list) {
        // Stored before resetData so the decoration reads the same rows the adapter binds.
        TrainingPlanMonthActivity.this.list = list;
        adapter.resetData(list);
        // An empty list shows the "您当天暂无训练计划安排" message in place of the motion list.
        emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
