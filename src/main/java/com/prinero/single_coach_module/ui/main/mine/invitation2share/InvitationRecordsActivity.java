/*
 * Lists the friends the user has invited, with the invitation count and point score above a
 * scrolling list that supports pull-to-refresh and load-more. The presenter is created in
 * initBase, views and listeners are wired in initView, and every onResume reloads the first page.
 * The presenter calls back into showTotalRecord, showScore, showCoachList and finishReFreshLayout.
 * The adapter starts with an empty list and is then handed the presenter's accumulated list.
 */
package com.prinero.single_coach_module.ui.main.mine.invitation2share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.widget.EmptyView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.InvitationCoachInfo;
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录列表
 */
public class InvitationRecordsActivity extends MvcBaseActivity implements Contract.RecordsView, View.OnClickListener {

    private TextView tvInvitationInfo;
    private TextView tvExchange;
    private TextView tvScore;
    private SmartRefreshLayout refreshLayout;
    private List<InvitationCoachInfo> list;
    private InvitationRecordsAdapter adapter;
    private InvitationRecordsPresenter presenter;
    private RelativeLayout rlContainter;
    private EmptyView emptyView;

    @Override
    protected void initBase() {
        super.initBase();
        // Created here because onResume calls getRecords, so this must have run by then.
        presenter = new InvitationRecordsPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setWedgitBg();
        ImageView ivBack = findViewById(R.id.iv_back);
        tvScore = findViewById(R.id.tv_score);
        rlContainter = findViewById(R.id.rl_container);
        emptyView = findViewById(R.id.empty_view);
        tvExchange = findViewById(R.id.tv_exchange);
        tvInvitationInfo = findViewById(R.id.tv_invitation_info);
        refreshLayout = findViewById(R.id.refreshLayout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list = new ArrayList<>();
        adapter = new InvitationRecordsAdapter(list);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_item_divider));
        recyclerView.addItemDecoration(divider);

        // Pulling down asks for page 1 again; pulling up asks for the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.getRecords(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.getRecords(true);
            }
        });

        ivBack.setOnClickListener(this);
        tvExchange.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume also updates the score after returning from the points page.
        presenter.getRecords(true);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_invitation_record;
    }

    @Override
    public void showTotalRecord(Integer totalRecord) {
        // e.g. a total of 3 gives "您已成功邀请3位好友注册".
        String tips = "您已成功邀请"+totalRecord+"位好友注册";
        tvInvitationInfo.setText(tips);
    }

    @Override
    public void showScore(Integer score) {
        tvScore.setText(String.valueOf(score));
    }

    @Override
    public void showCoachList(List<InvitationCoachInfo> data) {
        // The adapter takes the given list by reference. Then either the list container or the
        // empty view is shown, never both.
        adapter.updataRecords(data);
        rlContainter.setVisibility(data.size()>0?View.VISIBLE:View.GONE);
        emptyView.setVisibility(data.size()>0?View.GONE:View.VISIBLE);
    }

    @Override
    public void finishReFreshLayout(boolean isSuccess, Boolean isFresh) {
        // isFresh is unboxed here, so it must be non-null; the presenter passes the same isRefresh
        // value it was called with.
        if (isFresh) {
            refreshLayout.finishRefresh(isSuccess);
        } else {
            refreshLayout.finishLoadMore(isSuccess);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {//返回
            this.finish();
        } else if (v.getId() == R.id.tv_exchange) {//积分兑换订单
            startActivity(new Intent(getContext(), MinePointActivity.class));
        }
    }

    /**
     * Returns the activity itself, which onClick uses as the intent's context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    private void setWedgitBg() {

    }

    @Override
    public Lifecycle getMLifeCycle() {
        return getLifecycle();
    }
}
