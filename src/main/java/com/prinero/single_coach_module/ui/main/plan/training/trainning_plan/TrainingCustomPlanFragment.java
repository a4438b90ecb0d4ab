/*
 * Shows the custom training plans in a vertical list with pull-to-refresh and load-more, either
 * for browsing (open, add, delete) or, when selectable, for picking a single plan. onCreate reads
 * the factory arguments and builds the presenter and delete popup, and onCreateView wires the
 * adapter, spacing and listeners to them. The presenter answers through showTrainingList and
 * finishReFreshLayout, and the click handlers read and change the list returned by
 * presenter.getTrainingPlanList(). In selectable mode the list loads once when the view is
 * created; otherwise it reloads on every onResume, and the host reads the pick through
 * getSelectedItem.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.widget.EmptyView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainPlanShareBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanItemBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingTabTitleBean;
import com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail.TrainingPlanDetailActivity;
import com.prinero.single_coach_module.ui.main.plan.training.trainning_base_info.TrainingBaseInfoActivity;
import com.prinero.single_coach_module.widget.DeletePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义计划.
 */

public class TrainingCustomPlanFragment extends Fragment implements TrainingPlanContract.View {

    private static final String TAG = "CustomPlanFragment";

    /**
     * True when the fragment is used to pick a plan: this hides the add button, puts the adapter
     * in selectable mode and moves loading from onResume to onCreateView.
     */
    private boolean fragmentSelectable = false;

    public static final String TYPE_FRAGMENT = "fragmentType";
    public static final String TYPE_SELECTABLE = "fragmentSelectable";
    public static final String TRAINING_CUSTOM_PLAN_COMPLETED = "training_custom_plan_completed";

    /**
     * Passed unchanged to the presenter; TrainingPlanActivity creates this fragment with -1.
     */
    private int fragmentType ;

    private RecyclerView recyclerView; //RecyclerView对象
    private SmartRefreshLayout refreshLayout;
    private TextView btnAdd;
    private EmptyView emptyView;
    private TrainingPlanPresenter presenter;
    private TrainingCustomPlanAdapter adapter;
    private DeletePopupWindow deletePopupWindow;

    /**
     * Arguments go into a Bundle that onCreate reads back, so instances must come from here:
     * without arguments getArguments() is null and onCreate fails at its first getInt.
     */
    public static TrainingCustomPlanFragment getInstance(int type,boolean fragmentSelectable) {
        TrainingCustomPlanFragment fragment = new TrainingCustomPlanFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_FRAGMENT, type);
        bundle.putBoolean(TYPE_SELECTABLE,fragmentSelectable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        fragmentType = bundle.getInt(TYPE_FRAGMENT);
        fragmentSelectable = bundle.getBoolean(TYPE_SELECTABLE,false);
        presenter = new TrainingPlanPresenter(getContext(), this,fragmentType);

        deletePopupWindow = new DeletePopupWindow(getContext());
        // The popup offers only delete, which matches onCopyClick doing nothing.
        deletePopupWindow.setCopyVisiable(View.GONE);

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_custom_training_plan, container, false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        emptyView = (EmptyView) contentView.findViewById(R.id.empty_view);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        btnAdd = (TextView) contentView.findViewById(R.id.btn_add);
        btnAdd.setVisibility(fragmentSelectable?View.GONE:View.VISIBLE);
        adapter = new TrainingCustomPlanAdapter(new ArrayList<>(), fragmentSelectable);
        recyclerView.setAdapter(adapter);

        // Converts 20 dp and 80 dp to whole pixels for the item spacing; at a density of 2.0 they
        // become 40 and 160 px, and the cast drops any fraction.
        final int dp_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, container.getContext().getResources().getDisplayMetrics());
        final int dp_80 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, container.getContext().getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 20 dp above it; only the last one gets 80 dp below, so the list
                // ends with extra space. With 5 items, position 4 gets the 80 dp bottom and
                // positions 0 to 3 get 0.
                int position = parent.getChildAdapterPosition(view) ; // item position
                int itemCount = parent.getAdapter().getItemCount();
                outRect.top = dp_20;
                if(position == itemCount-1){
                    outRect.bottom = dp_80;
                }else {
                    outRect.bottom = 0;
                }
            }
        });

        adapter.setTrainingPlanListenter(new TrainingCustomPlanAdapter.ITrainingPlan() {
            @Override
            public void itemClicked(View v, int position) {
                    // The adapter can report NO_POSITION for a row that is being removed, and
                    // looking that up in the list would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TrainingPlanItemBean bean = presenter.getTrainingPlanList().get(position);
                    // Status 0 opens TrainingBaseInfoActivity with the id under "planId"; any
                    // other status opens TrainingPlanDetailActivity under "plan_id".
                    if(bean.getStatus()==0){
                        Intent intent = new Intent(getContext(), TrainingBaseInfoActivity.class);
                        intent.putExtra("planId", bean.getProgramId());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getContext(), TrainingPlanDetailActivity.class);
                        intent.putExtra("plan_id", bean.getProgramId());
                        startActivity(intent);
                    }
            }

            @Override
            public void checkBoxClicked(View v, int position) {

                // Keeps at most one plan selected: tapping the selected plan changes nothing, so
                // it cannot be unselected. A plan with status 0 and programType 1 is refused with
                // a toast; any other plan clears every flag and becomes the only one set.
                List<TrainingPlanItemBean> list = presenter.getTrainingPlanList();
                if(list.get(position).isSelected()){
                    return;
                }else {
                    if(list.get(position).status == 0 && list.get(position).programType==1){
                        ToastUtil.makeText(getActivity(),"计划处于草稿状态，不能选择",Toast.LENGTH_SHORT).show();
                    }else {
                        // Example: with plan 0 selected, tapping plan 2 sets plan 0 to false and
                        // plan 2 to true, and the list is then handed back to the adapter.
                        for(int i=0; i<list.size(); i++){
                            list.get(i).setSelected(false);
                        }
                        list.get(position).setSelected(true);
                        adapter.reSetData(list);
                    }
                }
            }

            @Override
            public void itemDeleted(View v, int position) {
                // The popup keeps the row position and hands it back to onDeleteClick.
                deletePopupWindow.setCurrentPosition(position);
                deletePopupWindow.showPopupWindowDown(v);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more and refresh make the same call except for the second argument, false
                // here and true in onRefresh.
                presenter.getTrainingList(false, false,1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.getTrainingList(false, true,1);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no planId, unlike the draft case in itemClicked.
                Intent intent = new Intent(getActivity(), TrainingBaseInfoActivity.class);
                startActivity(intent);
            }
        });

        deletePopupWindow.setOnDeleteClickListener(new DeletePopupWindow.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                List<TrainingPlanItemBean> list = presenter.getTrainingPlanList();

                // The size check skips a stale position. The delete request goes to the presenter
                // and the row is removed from the list straight away, without waiting for a
                // result, and the whole adapter is then redrawn.
                if(list.size()>position){
                    TrainingPlanItemBean bean = list.get(position);
                    presenter.deletedTranningCustomPlan(bean.getProgramId());
                    list.remove(position);
                    Log.e(TAG, "onDeleteClick: "+bean.toString() );
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCopyClick(int position) {

            }

        });

        // A picker loads once here; browsing mode loads in onResume, so it also reloads after
        // returning from another activity.
        if(fragmentSelectable){
            presenter.getTrainingList(false, true,1);
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!fragmentSelectable)
        presenter.getTrainingList(false, true,1);
    }

    /**
     * Returns the first selected plan, or null when none is selected; checkBoxClicked keeps at
     * most one selected.
     */
    public TrainingPlanItemBean getSelectedItem(){
        List<TrainingPlanItemBean> list = presenter.getTrainingPlanList();
        for(int i=0; i<list.size(); i++){
            if(list.get(i).isSelected()){
                return list.get(i);
            }
        }
        return null;
    }
    @Override
    public void showTrainingTitle(List<TrainingTabTitleBean> beans) {

    }

    @Override
    public void showTrainingList(List<TrainingPlanItemBean> beans) {
        adapter.reSetData(beans);
        // The empty view is shown only when the delivered list has no items.
        emptyView.setVisibility(beans.size()==0? View.VISIBLE: View.GONE);
    }

    @Override
    public void showCommitSucceed(String planId,String memberId) {

    }

    @Override
    public void showShareSucceed(TrainPlanShareBean bean) {

    }

    @Override
    public void showDeleleItemSucceed() {

    }

    @Override
    public Context getMyContext() {
        return getContext();
    }

    @Override
    public void finishReFreshLayout(boolean success, Boolean isRefresh) {
        // Ends the refresh animation or the load-more animation, depending on which one the
        // presenter reports.
        if(isRefresh){
            refreshLayout.finishRefresh(success);
        }else {
            refreshLayout.finishLoadMore(success);
        }
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }
}
