/*
 * Shows one week of a training plan as a seven-column row of days, with the selected day's motion
 * list below it. initBase reads the TrainCalendarWeekPost extra and creates the presenter.
 * initView wires both lists and then asks the presenter for the week, which answers through
 * showCalendarWeek. Choosing a day, either at first load or by tap, fetches that day's motions by
 * its content id and the post's member plan relation id, and the presenter answers through
 * showMotionList. Days without a content id get an empty list directly. The list field holds the
 * same beans the motion adapter shows, and the spacing decoration reads it.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_calendar;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.haibin.calendarview.Calendar;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.widget.EmptyView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekApterBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainCalendarWeekPost;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanMotionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainingPlanWeekActivity extends MvcBaseActivity implements View.OnClickListener, TrainingPlanMotionContract.View {

    /**
     * Extra key under which the caller puts the Parcelable TrainCalendarWeekPost;
     * TrainingPlanDetailActivity uses it when it opens this screen.
     */
    public static final String WEEKPOSTBEAM = "TrainCalendarWeekPost";
    /**
     * Stays null when the extra is absent, and then initView never requests the week.
     */
    private TrainCalendarWeekPost postBean;
    private TrainingPlanCalendarPresenter presenter;
    private TrainingPlanWeekAdapter adapterWeek;
    private TrainingPlanMotionAdapter adapterMotion;
    private EmptyView emptyView;


    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        if (intent.hasExtra(WEEKPOSTBEAM)){
            Bundle extras = intent.getExtras();
            postBean = extras.getParcelable(WEEKPOSTBEAM);
        }
        presenter = new TrainingPlanCalendarPresenter(this, this);
        presenter.initWeekData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        RecyclerView rvWeek = (RecyclerView) findViewById(R.id.recyclerViewWeek);
        // Seven spans laid out vertically, so each day bean takes one column and a row holds seven
        // cells.
        rvWeek.setLayoutManager(new StaggeredGridLayoutManager(7,StaggeredGridLayoutManager.VERTICAL));
        adapterWeek = new TrainingPlanWeekAdapter(new ArrayList<>());
        rvWeek.setAdapter(adapterWeek);


        RecyclerView rvMotion = (RecyclerView) findViewById(R.id.recyclerViewTask);
        rvMotion.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        adapterMotion = new TrainingPlanMotionAdapter(new ArrayList<>());
        rvMotion.setAdapter(adapterMotion);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // Message shown whenever showMotionList receives an empty list.
        emptyView.setMsg("您当天暂无训练计划安排");

        // Spacings are converted from dp to pixels, and the int cast truncates them; at density
        // 2.0, 28dp gives 56px and 10dp gives 20px.
        int titleTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, getResources().getDisplayMetrics());
        int itemTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        rvMotion.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Offsets come from the bean at the same position in list, which showMotionList
                // keeps in step with the adapter's data. Type 1 rows get the 28dp gap above them,
                // except position 0, so the list starts flush. Type 2 rows get 10dp above, and the
                // last row also gets 28dp below. Other types keep zero offsets.
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                TrainingPlanMotionBean trainingPlanMotionBean = list.get(childAdapterPosition);
                int type = trainingPlanMotionBean.getType();
                if(type == 1){
                    if(childAdapterPosition != 0){
                         outRect.top = titleTop;
                    }else {
                        outRect.top = 0;
                    }
                }else if(trainingPlanMotionBean.getType() == 2){
                    outRect.top = itemTop;
                    if(list != null){
                        if(childAdapterPosition == list.size()-1){
                            outRect.bottom = titleTop;
                        }else {
                            outRect.bottom = 0;
                        }
                    }
                }
            }
        });


        adapterWeek.setIweekAdaper(new TrainingPlanWeekAdapter.IweekAdaper() {
            @Override
            public void itemClick(View view, int position) {
                // getAdapterPosition gives -1 (NO_POSITION) when the tapped holder has no current
                // position, so such taps are ignored.
                if (position < 0) {
                    return;
                }
                // Selection is stored on the presenter's beans. Every flag is cleared, then only
                // the tapped day is set, so exactly one day ends up selected, and resetData
                // redraws all cells.
                List<TrainCalendarWeekApterBean> weekList = presenter.getWeekApterBeanList();
                for (int i = 0; i < weekList.size(); i++) {
                    TrainCalendarWeekApterBean apterBean = weekList.get(i);
                    apterBean.setSelecked(false);
                }
                TrainCalendarWeekApterBean apterBean = weekList.get(position);
                apterBean.setSelecked(true);
                adapterWeek.resetData(weekList);
                // A null or empty content id means the day has nothing to fetch, so the empty view
                // shows without a request.
                String contentId = apterBean.getContentId();
                if(!TextUtils.isEmpty(contentId)){
                    presenter.getMotionList(contentId,postBean.getMemberPlanRelId(),null);
                }else {
                    showMotionList(new ArrayList<TrainingPlanMotionBean>());
                }
            }
        });

        ivBack.setOnClickListener(this);


        // The week is requested only after the adapters and the click listener exist, because its
        // answer fills adapterWeek and may start a motion load.
        if(postBean != null){
            presenter.getWeekSchemeList(postBean);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_training_plan_week;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();
        }
    }

    /**
     * Exposes this activity's lifecycle to the presenter through the contract.
     */
    @Override
    public Lifecycle getMyLifecycler() {
        return getLifecycle();
    }

    private List<TrainingPlanMotionBean> list;


    @Override
    public void showMotionList(List<TrainingPlanMotionBean> beanList) {
        // list and the adapter's data are the same list, so the item decoration can look up the
        // type of any visible position.
        list = beanList;
        adapterMotion.resetData(beanList);
        // The empty view is visible exactly when the list has size 0.
        emptyView.setVisibility(beanList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCalendarWeek(List<TrainCalendarWeekApterBean> weekList) {
        adapterWeek.resetData(weekList);
        // The motions of the day the presenter marked selected load initially (the first day when
        // none is marked).
        if(weekList.size()>0){
            TrainCalendarWeekApterBean apterBean = weekList.get(0);
            for (int i = 0; i < weekList.size(); i++) {
                // If several days are marked selected, the last one wins, because the loop keeps
                // overwriting apterBean.
                if (weekList.get(i).isSelecked()) apterBean = weekList.get(i);
            }
            String contentId = apterBean.getContentId();
            if(!TextUtils.isEmpty(contentId)){
                presenter.getMotionList(contentId,postBean.getMemberPlanRelId(),null);
            }else {
                showMotionList(new ArrayList<TrainingPlanMotionBean>());
            }
        }
    }

    @Override
    public void showCalendarSchemel(Map<String, Calendar> beanList) {
    }
}
