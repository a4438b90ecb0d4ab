/*
 * Shows one week of a training plan as a seven-column day strip above the list of motions for the
 * chosen day. initBase reads the TrainCalendarWeekPost extra and has the presenter set up week
 * data. initView builds both lists and, when the extra was present, asks the presenter for the
 * week, which comes back through showCalendarWeek. Tapping a day, or the arrival of the week,
 * picks a day: a day with a content id triggers a presenter motion request whose result arrives in
 * showMotionList, and a day without one gets an empty list. The list field is shared by
 * showMotionList and the task-list spacing, which reads its items by adapter position.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanCalendar;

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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekApterBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainCalendarWeekPost;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanMotionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainingPlanWeekActivity extends MvcBaseActivity implements View.OnClickListener,TrainingPlanMotionContract.View{
    public static final String WEEKPOSTBEAM="TrainCalendarWeekPost";
    /**
     * Stays null when the intent lacks the WEEKPOSTBEAM extra; in that case initView requests no
     * week.
     */
    private TrainCalendarWeekPost postBean;
    private TrainingPlanCalendarPresenter presenter;
    private TrainingPlanWeekAdapter adapterWeek;
    private TrainingPlanMotionAdapter adapterMotion;
    /**
     * Motions currently shown. It is assigned in showMotionList before the adapter is reset, so
     * the item decoration indexes the same items the adapter draws.
     */
    private List<TrainingPlanMotionBean> list;
    private EmptyView emptyView;

    /**
     * 属性赋初值
     */
    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        if (intent.hasExtra(WEEKPOSTBEAM)){
            postBean = intent.getExtras().getParcelable(WEEKPOSTBEAM);
        }
        presenter=new TrainingPlanCalendarPresenter(this,this);
        presenter.initWeekData();
    }

    /**
     * 加载视图控件
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView ivBack = findViewById(R.id.iv_back);
        RecyclerView recyclerViewWeek = findViewById(R.id.recyclerViewWeek);
        //设置recyclerview瀑布流
        recyclerViewWeek.setLayoutManager(new StaggeredGridLayoutManager(7,StaggeredGridLayoutManager.VERTICAL));
        adapterWeek = new TrainingPlanWeekAdapter(new ArrayList<>());
        recyclerViewWeek.setAdapter(adapterWeek);


        //任务列表
        RecyclerView recyclerViewTask = findViewById(R.id.recyclerViewTask);
        //布局管理器
        recyclerViewTask.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapterMotion = new TrainingPlanMotionAdapter(new ArrayList<>());
        recyclerViewTask.setAdapter(adapterMotion);

        //空白页
        emptyView=findViewById(R.id.empty_view);
        emptyView.setMsg("您当天暂无训练计划安排");


        // Spacing converted from dp to pixels at the current screen density; for example, at
        // density 3.0, 28dp becomes 84px and 10dp becomes 30px.
        int typeItempattitude= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,28,
                getResources().getDisplayMetrics());
        int typeMotionpattitude= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,
                getResources().getDisplayMetrics());
        recyclerViewTask.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Type 1 items get the large gap above them except at the very top of the list.
                // Type 2 items get the small gap above, and the last item also gets the large gap
                // below so the list ends with padding.
                TrainingPlanMotionBean bean = list.get(position);
                if (bean.getType() == 1 ){
                    if (position!=0){
                        outRect.top=typeItempattitude;
                    }
                }else if (bean.getType()==2){
                    outRect.top=typeMotionpattitude;
                    if (list != null){
                        if (position==list.size()-1){
                            outRect.bottom=typeItempattitude;
                        }
                    }
                }
            }
        });

        adapterWeek.setIweekAdaper(new TrainingPlanWeekAdapter.IweekAdaper() {
            @Override
            public void itemClick(View view, int position) {
                // getAdapterPosition can report -1 while the item is being re-laid out, and such
                // taps are dropped.
                if (position < 0) {
                    return;
                }
                // Selection lives on the presenter's list: every day is cleared, the tapped one is
                // marked, and the same list is handed back to the adapter so only one day draws as
                // selected.
                List<TrainCalendarWeekApterBean> list = presenter.getWeekApterBeanList();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelecked(false);
                }
                TrainCalendarWeekApterBean weekApterBean = list.get(position);
                weekApterBean.setSelecked(true);
                adapterWeek.resetData(list);
                // A day without a content id has nothing to load, so an empty list is shown
                // directly, which reveals the empty view.
                if (!TextUtils.isEmpty(weekApterBean.getContentId())){
                    presenter.getMotionList(weekApterBean.getContentId(), postBean.getMemberPlanRelId(),null);
                }else {
                    showMotionList(new ArrayList<TrainingPlanMotionBean>());
                }

            }
        });

        ivBack.setOnClickListener(this);
        if (postBean!=null){
            presenter.getWeekSchemeList(postBean);
        }
    }



    @Override
    protected int getLayoutID() {
        return R.layout.lt_activity_training_plan_week;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public Lifecycle getMyLifecycler() {
        return getLifecycle();
    }


    @Override
    public void showMotionList(List<TrainingPlanMotionBean> list) {
        this.list = list;
        adapterMotion.resetData(list);
        // The empty view appears only when the day has no motions, for example the empty list
        // passed for a day without a content id.
        emptyView.setVisibility(list.size()==0?View.VISIBLE:View.GONE);
    }

    /**
     * Left empty because this screen shows no month scheme map.
     */
    @Override
    public void showCalendarSchemel(Map<String, Calendar> map) {

    }

    @Override
    public void showCalendarWeek(List<TrainCalendarWeekApterBean> list) {
        // Once the week arrives, the motions of the day the presenter marked selected are loaded
        // (the first day when none is marked). An empty week leaves the motion list as it was.
        adapterWeek.resetData(list);
        if (list.size()>0){
            TrainCalendarWeekApterBean weekApterBean = list.get(0);
            for (int i = 0; i < list.size(); i++) {
                // If several days are marked selected, the loop keeps the last one.
                if (list.get(i).isSelecked()) weekApterBean = list.get(i);
            }
            if (!TextUtils.isEmpty(weekApterBean.getContentId())){
                presenter.getMotionList(weekApterBean.getContentId(), postBean.getMemberPlanRelId(),null);
            }else {
                showMotionList(new ArrayList<TrainingPlanMotionBean>());
            }
        }

    }
}
