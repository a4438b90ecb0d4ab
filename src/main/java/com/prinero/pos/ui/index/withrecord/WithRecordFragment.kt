/*
 * Shows a horizontal strip of six test menu entries, whose statuses come from the locally stored
 * pay permission, above a vertically paged list of test records fetched from the server. initView
 * builds the menu first, then wires the pull-to-refresh layout and record adapter and starts the
 * first refresh. refresh and loadMore share pageNum, pageSize, pagesTotal and testRecordBeanList.
 * refresh restarts at page 1 and replaces the list, while loadMore appends the next page only
 * while pageNum is below the page count the server last reported. Both send the same query (types
 * 99, empty memberId) and toggle the empty view from the list size after each success.
 */
package com.prinero.pos.ui.index.withrecord

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.pos.R
import com.prinero.pos.bean.PosTestMenuBean
import com.prinero.pos.bean.TestRecordBean
import com.prinero.pos.net.HttpManager
import com.prinero.pos.ui.index.menu.PosMenuAdpter
import org.json.JSONException
import org.json.JSONObject

class WithRecordFragment : MvcBaseFragment() {

    /**
     * Backing list of the menu adapter; after each updateUI call it holds exactly the six entries
     * below, in their fixed order.
     */
    var dataList = ArrayList<PosTestMenuBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_with_record
    }

    override fun initView() {
        // Both methods look views up with requireView, which throws if the fragment's view does
        // not exist yet.
        updateUI()
        initRecord()
    }

    private fun updateUI() {
        // Without stored statuses (a login without unlock data) every test is still to pay.
        val permissionBean = DBManager.getInstance().queryPayPermission() ?: PayPermissionBean()
        // The ?. operators never short-circuit here because the elvis fallback above makes
        // permissionBean non-null.
        val bodyCompositionStatus = permissionBean?.bodyCompositionStatus
        val perfectDimeStatus = permissionBean?.perfectDimeStatus
        val physFitnEvalStatus = permissionBean?.physFitnEvalStatus
        val staticAsseStatus = permissionBean?.staticAsseStatus
        val actionEvalStatus = permissionBean?.actionEvalStatus
        val sportPerfStatus = permissionBean?.sportPerfStatus

        // Clearing first keeps repeated calls from stacking duplicate entries. The last
        // constructor argument numbers the entries 0 to 5 in display order, and each status comes
        // straight from its matching stored field.
        dataList.clear()
        dataList.add(
            PosTestMenuBean(
                R.drawable.svg_bodycomposition,
                false,
                "人体成分",
                bodyCompositionStatus!!,
                0
            )
        )
        dataList.add(
            PosTestMenuBean(
                R.drawable.svg_perfect,
                false,
                "完美围度",
                perfectDimeStatus!!,
                1
            )
        )
        dataList.add(
            PosTestMenuBean(
                R.drawable.svg_physical,
                false,
                "体适能评估",
                physFitnEvalStatus!!,
                2
            )
        )
        dataList.add(
            PosTestMenuBean(
                R.drawable.svg_static,
                false,
                "静态评估",
                staticAsseStatus!!,
                3
            )
        )
        dataList.add(
            PosTestMenuBean(
                R.drawable.svg_action,
                false,
                "动作评估",
                actionEvalStatus!!,
                4
            )
        )
        dataList.add(
            PosTestMenuBean(
                R.drawable.svg_sport,
                false,
                "运动表现",
                sportPerfStatus!!,
                5
            )
        )
        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_menu).layoutManager = linearLayoutManager
        // The orientation is set after the manager is attached, but it is the same object, so the
        // strip still lays out horizontally.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_menu).adapter =
            PosMenuAdpter(activity, dataList)
    }

    /**
     * pageNum is the last page requested. pagesTotal is the "pages" value from the latest success
     * and stays 0 until the first response, so loadMore only closes the footer before then.
     */
    private var pageNum = 1
    private var pageSize = 10
    private var pagesTotal = 0
    /**
     * Created once in initRecord and handed to the adapter. Later code clears and appends to this
     * same instance so the adapter sees every change.
     */
    lateinit var testRecordBeanList: ArrayList<TestRecordBean>
    lateinit var posTestRecordAdapter: PosTestRecordAdapter

    private fun initRecord() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMore()
                }
            })
        // Hidden until a response shows whether any records exist, so no empty state shows during
        // the initial load.
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        testRecordBeanList = ArrayList()
        posTestRecordAdapter =
            PosTestRecordAdapter(requireActivity(), testRecordBeanList)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = posTestRecordAdapter
        refresh()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun refresh() {
        // Resetting to page 1 also makes a pending loadMore failure skip its rollback, since
        // pageNum no longer equals the page that request asked for.
        pageNum = 1
        pageSize = 10
        val map = HashMap<String, String>()
        map["pageNum"] = "" + pageNum
        map["pageSize"] = "" + pageSize
        // refresh and loadMore send identical fields apart from pageNum, so a filter change has to
        // be made in both.
        map["types"] = "99"
        map["memberId"] = ""
        HttpManager.getTestRecord(
            HttpManager.QUERY_RESULT_LIST__URL,
            map,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    // The list is cleared only on success, so old records stay on screen when a
                    // refresh fails.
                    testRecordBeanList!!.clear()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh(2000, true) //传入false表示刷新失败
                    pagesTotal = JsonUtil.getInt(result, "pages")
                    val jsonArray = JsonUtil.getJsonArray(result, "records")
                    // A record whose parsing throws JSONException is skipped with a stack trace
                    // instead of aborting the whole page.
                    for (i in 0 until jsonArray.length()) {
                        try {
                            val jo = jsonArray[i] as JSONObject
                            val bean = com.alibaba.fastjson.JSONObject.parseObject(
                                jo.toString(),
                                TestRecordBean::class.java
                            )
                            testRecordBeanList!!.add(bean)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    if (testRecordBeanList!!.size > 0) {
                        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                    } else {
                        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                    }
                    posTestRecordAdapter.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh(2000, false) //传入false表示刷新失败
                    showToast(msg)
                }
            })
    }

    fun loadMore() {
        // Example: with pagesTotal 3 and pageNum 1, one pull requests page 2 and a second requests
        // page 3. A third pull takes the else branch because 3 is not below 3.
        if (pageNum < pagesTotal) {
            pageNum++
            val requestedPage = pageNum
            val map = HashMap<String, String>()
            map["pageNum"] = "" + pageNum
            map["pageSize"] = "" + pageSize
            map["types"] = "99"
            map["memberId"] = ""
            HttpManager.getTestRecord(
                HttpManager.QUERY_RESULT_LIST__URL,
                map,
                object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        // pagesTotal is refreshed from every page, so a changed total on the
                        // server widens or narrows further paging.
                        pagesTotal = JsonUtil.getInt(result, "pages")
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore(2000, true, false) //传入false表示刷新失败
                        val jsonArray = JsonUtil.getJsonArray(result, "records")
                        for (i in 0 until jsonArray.length()) {
                            try {
                                val jo = jsonArray[i] as JSONObject
                                val bean = com.alibaba.fastjson.JSONObject.parseObject(
                                    jo.toString(),
                                    TestRecordBean::class.java
                                )
                                testRecordBeanList!!.add(bean)
                            } catch (e: JSONException) {
                            }
                        }
                        // After an append the list is empty only if every page so far was empty,
                        // so this check gives the same result as the one in refresh.
                        if (testRecordBeanList!!.size > 0) {
                            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                        } else {
                            requireView().findViewById<EmptyView>(R.id.empty_view).visibility =
                                View.VISIBLE
                        }
                        posTestRecordAdapter.notifyDataSetChanged()
                    }

                    override fun onFail(msg: String) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMore(2000, false, false) //传入false表示刷新失败
                        // Rolling back lets the next pull retry the same page. For example, after
                        // a failed request for page 2, pageNum returns to 1 and the next loadMore
                        // asks for page 2 again.
                        if (pageNum == requestedPage) pageNum--
                        showToast(msg)
                    }
                })
        } else {
            // Either no further page exists or no response has arrived yet, so the footer is
            // closed as a success without sending a request.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .finishLoadMore(2000, true, false) //传入false表示刷新失败
        }
    }

}
