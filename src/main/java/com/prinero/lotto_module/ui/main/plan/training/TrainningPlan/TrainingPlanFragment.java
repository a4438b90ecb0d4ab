/*
 * Hosts one training-plan list: the factory puts the type and the selectable flag into the
 * arguments, onCreate reads them and builds the presenter, and onCreateView builds the
 * RecyclerView and adapter and then asks for the first page. The presenter sends results back
 * through showTrainingList and finishReFreshLayout. Click handling and getSelectedItem read the
 * presenter's list, so it must match the list last given to the adapter. Selection is single:
 * picking a row clears the flag on every bean in place and then rebinds the adapter.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainningPlan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

public class TrainingPlanFragment extends Fragment implements TrainingPlanContract.View {
    private static final String  TAG = "TrainingPlanFragment" ;
    private EmptyView emptyView ;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout ;

    private TrainingPlanAdapter adapter ;
    /**
     * 计划类型，传给 presenter
     */
    private  int  fragmentType ;
    private TrainingPlanPresenter presenter ;
    /**
     * The default is replaced in onCreate by the argument value, which also defaults to false.
     */
    private  boolean fragmentSelectable = false ;  // 训练计划是否可选的标志


    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    public static final String  TYPE_FRAGMENT = "fragmentType";
    public static final String  TYPE_SELECTABLE = "fragmentSelectable";
    /**
     * Use this factory: onCreate calls getInt on getArguments() without a null check, so a
     * fragment built with the plain constructor throws there.
     */
    public static TrainingPlanFragment getInstance( int type , boolean fragmentSelectable){
        TrainingPlanFragment instance = new TrainingPlanFragment() ;

        Bundle bundle = new Bundle() ;
        bundle.putInt( TYPE_FRAGMENT , type);
        bundle.putBoolean( TYPE_SELECTABLE , fragmentSelectable);
        instance.setArguments( bundle );
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments() ;
        fragmentType = bundle.getInt( TYPE_FRAGMENT ) ;
        fragmentSelectable = bundle.getBoolean( TYPE_SELECTABLE , false );
        // The presenter exists before onCreateView runs, which uses it for click handling and the
        // first load.
        presenter = new TrainingPlanPresenter( getContext() ,this , fragmentType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  =  inflater.inflate( R.layout.lt_fragment_training_plan , container  , false);
        recyclerView = view.findViewById( R.id.recyclerView);
        emptyView = view.findViewById( R.id.empty_view);
        refreshLayout  = view.findViewById( R.id.refreshLayout);

        LinearLayoutManager manager = new LinearLayoutManager( getContext() , RecyclerView.VERTICAL , false);
        recyclerView.setLayoutManager( manager);


        // Starts empty; showTrainingList later swaps in the presenter's results.
        adapter = new TrainingPlanAdapter( new ArrayList<>() ,  fragmentSelectable);
        recyclerView.setAdapter(adapter );

        // Converts 20dp and 80dp to pixels for the item spacing; container must be non-null here.
        final  int dp_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                container.getContext().getResources().getDisplayMetrics() );
        final  int dp_80 = (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                container.getContext().getResources().getDisplayMetrics() );

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Example with 3 items: positions 0 and 1 get 20dp above and 0 below, and position
                // 2 gets 20dp above and 80dp below, leaving room after the last card.
                int position = parent.getChildAdapterPosition( view);
                int count = parent.getAdapter().getItemCount();
                outRect.top = dp_20 ;
                outRect.bottom =  position == count-1 ?  dp_80 : 0 ;
            }
        });

        // item的点击 监听
        adapter.setTrainingPlanListenter(new TrainingPlanAdapter.ITrainingPlan() {
            @Override
            public void itemClicked(View v, int position) {
                // The adapter position indexes the presenter's list, so a NO_POSITION click or a
                // list that differs from the adapter's would break this lookup.
                TrainingPlanItemBean bean =  presenter.getTrainingPlanList().get( position);
                Intent intent = new Intent( getContext() , TrainingPlanDetailActivity.class);
                intent.putExtra( "plan_id" , bean.getProgramId() );
                startActivity(intent);
            }

            @Override
            public void checkBoxClicked(View view, int position) {
                List<TrainingPlanItemBean> list =  presenter.getTrainingPlanList();

                // Tapping the row that is already selected does nothing, so a selection can't be
                // cleared by tapping it.
                if (list.get(position).isSelected())
                    return;

                // status 为 0 且 programType 为 1 的计划处于草稿状态，不能选择
                if( list.get(position).status.intValue() == 0  &&  list.get(position).programType.intValue() == 1) {
                    ToastUtil.makeText( getActivity() , "计划处于草稿状态，不能选择" , Toast.LENGTH_SHORT).show();
                    return;
                }

                // Clears every flag before setting one, e.g. with row 2 selected, tapping row 5
                // leaves only row 5 selected.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected( false);
                }

                list.get(position).setSelected( true);
                // The list was changed in place, so passing it back makes the adapter rebind every
                // row with the new check icons.
                adapter.reSetData( list);
            }
        });

        //上下拉  加载
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Both listeners send the same arguments except the second one: false for
                // load-more and true for pull-down refresh.
                presenter.getTrainingList( false , false , 0 );
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.getTrainingList( false , true , 0 );
            }
        });


        // The first load uses the same arguments as a pull-down refresh.
        presenter.getTrainingList(false , true , 0);

        return  view ;
    }

    @Override
    public void showTrainingList(List<TrainingPlanItemBean> beanList) {
        adapter.reSetData( beanList);
        // The empty view shows when the result has zero items; a null list would throw on size().
        emptyView.setVisibility( beanList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTrainingTitle(List<TrainingTabTitleBean> beanList) {

    }

    @Override
    public void showDeleleItemSucceed() {

    }

    @Override
    public void showCommitSucceed(String targetName, String startDate) {

    }

    @Override
    public Context getMyContext() {
        return getContext();
    }

    @Override
    public void finishReFreshLayout(boolean success, Boolean isRefresh) {
        // Unboxing a null isRefresh throws; true ends the pull-down refresh and false ends
        // load-more, each with the success flag.
        if (isRefresh)
            refreshLayout.finishRefresh(success);
        else
            refreshLayout.finishLoadMore(success);
    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }

    /**
     * 获取被选中的 item
     * @return  被选中的 item，没有则为 null
     */
    public TrainingPlanItemBean getSelectedItem(){
        // Returns the first selected bean; checkBoxClicked clears all the others, so at most one
        // is normally set.
        List<TrainingPlanItemBean> list =  presenter.getTrainingPlanList();
        for (int i = 0; i < list.size(); i++) {
            if ( list.get(i).isSelected() )
                return list.get(i);
        }
        return null;
    }

    @Override
    public void showShareSucceed( TrainPlanShareBean bean) {

    }

}
