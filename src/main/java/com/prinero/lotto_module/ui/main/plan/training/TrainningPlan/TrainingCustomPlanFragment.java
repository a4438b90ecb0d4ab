/*
 * Shows the user's custom training plans in a pull-to-refresh list, either as a browsing list with
 * an add button or as a single-choice picker. Arguments from getInstance are read in onCreate and
 * passed to a TrainingPlanPresenter. That presenter owns the plan list: every handler re-reads it
 * through getTrainingPlanList, and results come back through showTrainingList and
 * finishReFreshLayout. Row taps open a draft editor or a detail screen, checkbox taps keep at most
 * one plan selected, and deletes go through a popup that calls the presenter and then drops the
 * row locally.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningPlan;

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

import androidx.annotation.NonNull;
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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainPlanShareBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanItemBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingTabTitleBean;
import com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail.TrainingPlanDetailActivity;
import com.prinero.lotto_module.ui.main.plan.training.TrainningBaseInfo.TrainingBaseInfoActivity;
import com.prinero.lotto_module.widget.DeletePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class TrainingCustomPlanFragment  extends Fragment implements TrainingPlanContract.View {

    /**
     * Bundle keys written by getInstance and read back in onCreate.
     */
    public static final String TYPE_FRAGMENT = "fragmentType";
    public static final String TYPE_SELECTABLE = "fragmentSelectable";
    public static final String TRAINING_CUSTOM_PLAN_COMPLETED = "training_custom_plan_completed";
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TrainingCustomPlanAdapter adapter;
    private EmptyView emptyView; // 没有数据时显示
    private int fragmentType; // 当前fragment 类型
    private TextView btnAdd;
    private TrainingPlanPresenter presenter;
    /**
     * Picker mode: hides the add button, gives the adapter selectable rows, and loads the list
     * once instead of on every resume.
     */
    private boolean fragmentSelectable = false;
    private DeletePopupWindow deletePopupWindow;
    private static final String TAG = "CustomPlanFragment";




    /**
     * Keeps the type and the picker flag in the arguments bundle rather than in fields, so
     * onCreate can read them again after the fragment is recreated.
     */
    public static TrainingCustomPlanFragment getInstance(int type, boolean selectable) {
        TrainingCustomPlanFragment pft = new TrainingCustomPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_FRAGMENT, type);
        bundle.putBoolean(TYPE_SELECTABLE, selectable);
        pft.setArguments(bundle);
        return pft;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle comes from getInstance, so this fragment must be created through that
        // factory.
        Bundle bundle = getArguments();
        fragmentType = bundle.getInt(TYPE_FRAGMENT);
        fragmentSelectable = bundle.getBoolean(TYPE_SELECTABLE, false);
        // The presenter gets the fragment type and this fragment as its view, so its callbacks
        // land in the overrides below.
        presenter = new TrainingPlanPresenter(getContext(), this, fragmentType);
        deletePopupWindow = new DeletePopupWindow(getContext());
        // The shared popup is used only for deleting here, so its copy action is hidden.
        deletePopupWindow.setCopyVisiable(View.GONE);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lt_fragment_custom_training_plan, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        emptyView = v.findViewById(R.id.empty_view);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        btnAdd = v.findViewById(R.id.btn_add);
        btnAdd.setVisibility(fragmentSelectable ? View.GONE : View.VISIBLE); // 不可选择时显示定制
        adapter = new TrainingCustomPlanAdapter(new ArrayList<>(), fragmentSelectable); // 适配器
        recyclerView.setAdapter(adapter);
        //增加间距;
        int dp_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, container.getContext().getResources().getDisplayMetrics());
        int dp_80 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, container.getContext().getResources().getDisplayMetrics());
        // Spacing is converted from dp to pixels once, outside the decoration, so every layout
        // pass reuses the same values.
        recyclerView .addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //顶部间距20dp，最后一项底部间距80dp
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                outRect.top = dp_20;
                // With 5 items, positions 0 to 3 get a bottom offset of 0 and position 4 gets
                // 80dp, leaving room below the last card for the add button.
                outRect.bottom = childAdapterPosition == (itemCount - 1) ? dp_80 : 0;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }
        });
        // Every handler indexes the presenter's current list, so a position is only valid against
        // the data last passed to the adapter.
        adapter.setTrainingPlanListenter(new TrainingCustomPlanAdapter.ITrainingPlan() {
            @Override
            public void itemClicked(View item, int position) {
                List<TrainingPlanItemBean> list = presenter.getTrainingPlanList();
                // A row whose adapter position is gone, for example during a change animation, is
                // ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final TrainingPlanItemBean itemBean = list.get(position);
                // The two screens read the plan id under different extra keys, "planId" and
                // "plan_id".
                if (itemBean.getStatus() == 0){ // 草稿箱状态
                    Intent intent = new Intent(getContext(), TrainingBaseInfoActivity.class);
                    intent.putExtra("planId", itemBean.getProgramId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getContext(), TrainingPlanDetailActivity.class);
                    intent.putExtra("plan_id", itemBean.getProgramId());
                    startActivity(intent);
                }
            }

            @Override
            public void checkBoxClicked(View item, int position) {
                List<TrainingPlanItemBean> list = presenter.getTrainingPlanList();
               //已选中则不处理
                if (list.get(position).isSelected()){
                    return;
                }
                // 选中草稿，进行提示
                if (list.get(position).status == 0 && list.get(position).programType == 1){
                    // Only a custom-type (programType 1) draft is blocked; drafts of other types
                    // can still be selected.
                    ToastUtil.makeText(getActivity(),"计划处于草稿状态，不能选择",0).show();
                    return;
                }
                //初始化列表选择信息;
                for (int i = 0 ; i < list.size(); i++){
                    // Clearing every flag before setting the tapped one keeps a single selection,
                    // which getSelectedItem relies on.
                    list.get(i).setSelected(false);
                }
                //选中刚刚点击的checkBox
                list.get(position).setSelected(true);
                // The adapter is rebuilt from the mutated list so the old checkbox is unchecked on
                // screen.
                adapter.reSetData(list);
            }

            @Override
            public void itemDeleted(View item, int position) {
                // The popup stores the row position and returns it later in onDeleteClick.
                deletePopupWindow.setCurrentPosition(position);
                deletePopupWindow.showPopupWindowDown(item);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more passes false as the second argument, and the pull-down refresh below
                // passes true; finishReFreshLayout receives the same flag and chooses which
                // spinner to stop.
                presenter.getTrainingList(false, false, 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.getTrainingList(false, true, 1);

            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrainingBaseInfoActivity.class);
                startActivity(intent);
            }
        });

        deletePopupWindow.setOnDeleteClickListener(new DeletePopupWindow.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int currentPosition) {
                List<TrainingPlanItemBean> list = presenter.getTrainingPlanList();
                // The size check skips a position that no longer exists because the list was
                // reloaded after the popup opened.
                if (list.size() > currentPosition) {
                    TrainingPlanItemBean itemBean = list.get(currentPosition);
                    presenter.deletedTranningCustomPlan(itemBean.getProgramId());
                    // The row is removed without waiting for the presenter's delete result, and
                    // showDeleleItemSucceed does nothing here.
                    list.remove(currentPosition);
                    Log.e(TAG, "onDeleteClick: " + itemBean.toString());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCopyClick(int currentPosition) {

            }
        });
        // Picker mode loads only here; browse mode loads in onResume instead.
        if (fragmentSelectable){
            // 可选择模式下在此加载列表
            presenter.getTrainingList(false, true, 1);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up plans created, edited or deleted in the activities
        // this fragment starts.
        if (!fragmentSelectable) {
            presenter.getTrainingList(false, true, 1);
        }
    }

    @Override
    public void showTrainingList(List<TrainingPlanItemBean> list) {
        adapter.reSetData(list);
        // An empty result shows the empty view, and any non-empty result hides it.
        emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCommitSucceed(String x, String y) {

    }

    @Override
    public void showTrainingTitle(List<TrainingTabTitleBean> titles) {

    }

    @Override
    public void showDeleleItemSucceed() {
    }

    @Override
    public Context getMyContext() {
        return getContext();
    }


    @Override
    public void showShareSucceed(TrainPlanShareBean shareBean) {

    }

    @Override
    public void finishReFreshLayout(boolean type, Boolean isRefresh) {
        // isRefresh is a Boolean, so it is unboxed here; type is passed through as the success
        // flag of the finished refresh or load.
        if (isRefresh) {
            refreshLayout.finishRefresh(type);
        } else {
            refreshLayout.finishLoadMore(type);
        }
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    /**
     * Returns the first selected plan, or null if none is selected or the list is empty;
     * checkBoxClicked keeps at most one selected.
     */
    public TrainingPlanItemBean getSelectedItem() {
        final List<TrainingPlanItemBean> list = presenter.getTrainingPlanList();
        for (int i = 0 ; i< list.size(); i++){
            if (list.get(i).isSelected()){
                return list.get(i);
            }
        }
        return null;
    }
}
