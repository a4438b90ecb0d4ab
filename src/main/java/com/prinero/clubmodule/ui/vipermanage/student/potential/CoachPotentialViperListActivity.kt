/*
 * Pages through the coach's potential members from the server into the list the adapter displays.
 * Each load posts pageNum and pageSize. Pull-to-refresh and a tap on the empty view ask for page
 * 1, while load-more asks for the page after the one the last response reported. Results are
 * appended; a refresh clears the list only once its response arrives. The empty view appears
 * whenever the list is empty after a load ends, whether it succeeded or failed.
 */
package com.prinero.clubmodule.ui.vipermanage.student.potential

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.CoachViperBean
import com.prinero.clubmodule.net.httpmanager.HttpManager
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NavigationBar
import org.json.JSONObject

/**
 * 潜在学员列表（教练端）, in pages of pageSize; refresh reloads page 1, load-more appends.
 */
class CoachPotentialViperListActivity : MvcBaseActivity() {
    /**
     * Only changed in place, by clearing and appending, and never replaced, since the adapter is
     * given this instance at construction.
     */
    private val coachViperBeanList = ArrayList<CoachViperBean>()
    private lateinit var adapter: CoachPotentialViperListAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var emptyView: EmptyView
    /**
     * The next page to request. It is reset to 1 on refresh and otherwise taken from the last
     * successful response.
     */
    private var pageNum = 1
    private val pageSize = 10

    override fun getLayoutID(): Int {
        return R.layout.activity_coach_potential_viper_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.navigationBar)
        navigationBar.setTitle("潜在学员")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)
        refreshLayout = findViewById(R.id.refreshLayout)
        emptyView = findViewById(R.id.empty_view)
        emptyView.setOnClickListener { loadData(true) }
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = CoachPotentialViperListAdapter(lifecycle, this, coachViperBeanList)
        rv.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        loadData(true)
    }

    private fun loadData(refresh: Boolean) {
        if (refresh) {
            // A refresh always starts at page 1, while load-more sends whatever value the previous
            // response left.
            pageNum = 1
        }
        val body = HashMap<String, Any>()
        body["pageNum"] = pageNum
        body["pageSize"] = pageSize
        // Hidden for the duration of the request and decided again when it ends.
        emptyView.visibility = View.GONE
        showLoading()
        HttpManager.postHashHeaderHasBodyParam(HttpManager.GET_COACH_POTENTIAL_VIPER_LIST_URL, body, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                if (refresh) {
                    // Old rows are dropped only when a refresh succeeds, so a failed refresh keeps
                    // them visible.
                    coachViperBeanList.clear()
                    refreshLayout.finishRefresh(true)
                } else {
                    refreshLayout.finishLoadMore(true)
                }
                // The next page follows the page the server reports, not the one requested. For
                // example, a response with pageNum 2 makes the next load-more ask for 3.
                pageNum = JsonUtil.getInt(result, "pageNum") + 1
                val records: List<CoachViperBean>? = Gson().fromJson(JsonUtil.getJsonArray(result, "records").toString(),
                        object : TypeToken<List<CoachViperBean>>() {}.type)
                // If the parsed records are null, nothing is appended, but the refresh state,
                // pageNum and empty view are still updated.
                if (records != null) {
                    coachViperBeanList.addAll(records)
                }
                adapter.notifyDataSetChanged()
                emptyView.visibility = if (coachViperBeanList.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
                // On failure pageNum is left untouched, so retrying a load-more asks for the same
                // page again. Passing false tells the refresh layout the load did not succeed.
                if (refresh) {
                    refreshLayout.finishRefresh(false)
                } else {
                    refreshLayout.finishLoadMore(false)
                }
                emptyView.visibility = if (coachViperBeanList.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }
}
