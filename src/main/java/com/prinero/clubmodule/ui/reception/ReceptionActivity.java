/*
 * Shows a paged list of reception records loaded from "reception/record/temp", after first sending
 * an access-statistics report for this screen. Pull-to-refresh, a tap on the empty view and the
 * screen's first load all go through refresh, which restarts at page 1 and replaces the list.
 * Pull-up goes through loadMore, which appends the next page. Both share pageNum as the next page
 * to request, and both change the list in place so the adapter always sees the current rows.
 */
package com.prinero.clubmodule.ui.reception;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.ReceptionListBean;
import com.prinero.clubmodule.bean.ReceptionRecordBean;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.net.httpmanager.HttpManager;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.net.requestbody.AccessStatisticsRequestBody;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.commonlib.widget.EmptyView;
import com.prinero.commonlib.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReceptionActivity extends MvcBaseActivity {

    /**
     * The adapter gets this same list object, so it is cleared and refilled but never reassigned;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<ReceptionRecordBean> list = new ArrayList<>();
    private ReceptionHistoryAdapter adapter;
    NavigationBar navigationBar;
    RecyclerView rv;
    SmartRefreshLayout refreshLayout;
    EmptyView emptyView;
    /**
     * Holds the page the next request will ask for. Refresh sets it to 1 and each successful
     * response adds one, so after a first page loads it is 2 and loadMore asks for page 2.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_reception;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        navigationBar = findViewById(R.id.navigationBar);
        rv = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.empty_view);
        // Both the whole empty view and its button retry through refresh. The button is only made
        // visible after a failed refresh.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        // 1、获取访问统计版本名与版本号，以空格分隔
        String version = CommonUtil.getAccessStatisticsVersionName(this) + " " + CommonUtil.getVersionCode(this);
        // 2、上传访问统计
        HttpManager.postAccessStatistics(new AccessStatisticsRequestBody("app_reception", version), new ResultJSONObjectObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }
            @Override
            public void onFail(String msg) {
            }
        });

        navigationBar.setTitle("接待记录");
        navigationBar.setBackClickListener(this);
        navigationBar.setSecondLeftIvVisiable(View.GONE);
        // Stays hidden until the first response decides whether there is anything to show.
        emptyView.setVisibility(View.GONE);
        emptyView.getEmptyBt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        adapter = new ReceptionHistoryAdapter(this, list);
        rv.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                ReceptionActivity.this.refresh();
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                ReceptionActivity.this.loadMore();
            }
        });

        // Runs only after the adapter and the refresh listener exist, because the response
        // callbacks use both.
        refresh();
    }

    private void refresh() {
        pageNum = 1;
        Map<String, Integer> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        showLoading();
        HttpManager.postHasHeaderHasParamOfInteger("reception/record/temp", map, new ResultJSONObjectObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                ReceptionListBean booking_courses = new Gson().fromJson(jsonObject.toString(), ReceptionListBean.class);
                List<ReceptionRecordBean> data = booking_courses.getRecords();
                // An empty first page is not an error, so the retry button is hidden. The list is
                // left untouched in this branch.
                if (data == null || data.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.getEmptyBt().setVisibility(View.GONE);
                } else {
                    list.clear();
                    list.addAll(data);
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                // Advances even when the page came back empty, so the next loadMore asks for the
                // following page.
                pageNum++;
                // SmartRefreshLayout closes the header after a 2000 ms delay and marks the refresh
                // as successful.
                refreshLayout.finishRefresh(2000, true);
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoading();
                showToast(errorMsg);
                refreshLayout.finishRefresh(2000, false);
                // The retry button appears only when there are no rows to show. Otherwise the rows
                // already loaded stay visible and the empty view is hidden.
                if (list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.getEmptyBt().setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sends whatever pageNum the last successful response left, without changing it first.
     */
    private void loadMore() {
        Map<String, Integer> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        showLoading();
        HttpManager.postHasHeaderHasParamOfInteger("reception/record/temp", map, new ResultJSONObjectObserver(getLifecycle()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                ReceptionListBean booking_courses = new Gson().fromJson(jsonObject.toString(), ReceptionListBean.class);
                List<ReceptionRecordBean> data = booking_courses.getRecords();
                if (data == null || data.size() == 0) {
                    // The last argument tells SmartRefreshLayout there is no more data, so the
                    // footer stops offering to load. A non-empty page passes false to keep it
                    // open.
                    refreshLayout.finishLoadMore(2000, true, true);
                } else {
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore(2000, true, false);
                }
                pageNum++;
                // Shows the plain empty view without changing its button, so a button left visible
                // by an earlier failed refresh stays as it was.
                if (list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoading();
                showToast(errorMsg);
                // pageNum is not advanced on failure, so the next pull-up asks for the same page
                // again.
                refreshLayout.finishLoadMore(2000, false, false);
            }
        });
    }

}
