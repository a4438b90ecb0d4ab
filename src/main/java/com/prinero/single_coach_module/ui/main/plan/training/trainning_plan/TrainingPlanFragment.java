/*
 * Shows one category of training plans in a pull-to-refresh list, either for browsing, where a tap
 * opens the plan detail screen, or for picking a single plan that is read back through
 * getSelectedItem. A TrainingPlanPresenter built in onCreate from the fragment arguments loads the
 * pages and calls back showTrainingList and finishReFreshLayout. The adapter's positions index the
 * presenter's list directly. Create the fragment through getInstance, since onCreate reads the
 * arguments bundle it sets.
 */
package com.prinero.single_coach_module.ui.main.plan.training.trainning_plan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

public class TrainingPlanFragment extends Fragment implements TrainingPlanContract.View{
    private static final String TAG = "TrainingPlanFragment";
    private TrainingPlanPresenter presenter;
    public static final String TYPE_FRAGMENT = "fragmentType";
    public static final String TYPE_SELECTABLE = "fragmentSelectable";
    private int fragmentType;
    private boolean fragmentSelectable = false;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private SmartRefreshLayout refreshLayout;
    private TrainingPlanAdapter adapter;

    /**
     * Packs the plan category and the selectable mode into the arguments, which the system
     * restores when it re-creates the fragment.
     */
    public static TrainingPlanFragment getInstance(int fragmentType, boolean fragmentSelectable) {
        TrainingPlanFragment fragment = new TrainingPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_FRAGMENT, fragmentType);
        bundle.putBoolean(TYPE_SELECTABLE, fragmentSelectable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        fragmentType = arguments.getInt(TYPE_FRAGMENT);
        fragmentSelectable = arguments.getBoolean(TYPE_SELECTABLE, false);
        // The presenter exists before onCreateView, which asks it for the first load.
        presenter = new TrainingPlanPresenter(getContext(), this, fragmentType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_plan, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Starts empty until the first showTrainingList call; the selectable flag fixes the row
        // layout for the adapter's whole life.
        adapter = new TrainingPlanAdapter(new ArrayList<>(), fragmentSelectable);
        recyclerView.setAdapter(adapter);
        // Every row gets 20dp above it and the last row also gets 80dp below; on a 3.0 density
        // screen that is 60px and 240px, truncated by the int cast.
        int dp_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, container.getContext().getResources().getDisplayMetrics());
        int dp_80 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, container.getContext().getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                outRect.top = dp_20;
                outRect.bottom =  pos == itemCount - 1 ? dp_80 : 0;
            }
        });
        adapter.setTrainingPlanListenter(new TrainingPlanAdapter.ITrainingPlan() {
            @Override
            public void itemClicked(View view, int position) {
                // The adapter position indexes the presenter's list, so that list must be in the
                // same order as the one last shown.
                List<TrainingPlanItemBean> allList = presenter.getTrainingPlanList();
                TrainingPlanItemBean itemBean = allList.get(position);
                Intent intent = new Intent(getContext(), TrainingPlanDetailActivity.class);
                intent.putExtra("plan_id", itemBean.getProgramId());
                startActivity(intent);
            }

            @Override
            public void checkBoxClicked(View view, int position) {
                List<TrainingPlanItemBean> allList = presenter.getTrainingPlanList();
                // Tapping the selected plan again does nothing, so a selection can move but never
                // be cleared.
                if (allList.get(position).isSelected()) return;
                boolean eqStatus = allList.get(position).status == 0 && allList.get(position).programType == 1;
                if (eqStatus) {
                    ToastUtil.makeText(getActivity(), "计划处于草稿状态，不能选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing every flag before setting one keeps at most one plan selected, which
                // getSelectedItem relies on.
                for (int i = 0; i < allList.size(); i++) {
                    allList.get(i).setSelected(false);
                }
                allList.get(position).setSelected(true);
                // The whole list is redrawn so the old and new check marks both update.
                adapter.reSetData(allList);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Only the second argument differs between the two gestures: false for load-more,
                // true for refresh.
                presenter.getTrainingList(false, false, 0);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                presenter.getTrainingList(false, true, 0);
            }
        });
        // The first load runs as a refresh as soon as the views exist.
        presenter.getTrainingList(false, true, 0);
        return view;
    }

    /**
     * Returns the first selected plan, or null when none is selected, as before any tap in
     * selectable mode.
     */
    public TrainingPlanItemBean getSelectedItem() {
        List<TrainingPlanItemBean> allList = presenter.getTrainingPlanList();
        TrainingPlanItemBean selectItem = null;
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).isSelected()) {
                selectItem = allList.get(i);
                break;
            }
        }
        return selectItem;
    }

    @Override
    public void showTrainingTitle(List<TrainingTabTitleBean> list) {

    }

    @Override
    public void showTrainingList(List<TrainingPlanItemBean> list) {
        adapter.reSetData(list);
        // The empty view is toggled on every result, so it hides again once a later load returns
        // items.
        emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Context getMyContext() {
        return getContext();
    }

    @Override
    public void showShareSucceed(TrainPlanShareBean bean) {

    }

    @Override
    public void showCommitSucceed(String programTitle, String programDescribe) {

    }

    @Override
    public void showDeleleItemSucceed() {

    }

    @Override
    public void finishReFreshLayout(boolean isSuccess, Boolean isRefresh) {
        // Closes only the indicator for the gesture that started the request and passes on whether
        // it succeeded.
        if (isRefresh) {
            refreshLayout.finishRefresh(isSuccess);
        } else {
            refreshLayout.finishLoadMore(isSuccess);
        }
    }

    @Override
    public Lifecycle getMLifeCycle() {
        // Hands the presenter the fragment's own lifecycle rather than its view's.
        return getLifecycle();
    }
}
