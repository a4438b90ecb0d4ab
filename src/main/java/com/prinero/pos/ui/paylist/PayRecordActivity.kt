/*
 * Shows paged payment records in a RecyclerView with pull-to-refresh and load-more. refresh()
 * clears the list and requests page 1. loadMore() requests the next page while pageNum <
 * pagesTotal. Both parse the response's "records" array into PayRecordBean objects and append them
 * to the one list the adapter also holds. initView must create that list and adapter before the
 * first refresh, because both request paths use them.
 */
package com.prinero.pos.ui.paylist

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.pos.R
import com.prinero.pos.bean.PayRecordBean
import com.prinero.pos.net.HttpManager

import org.json.JSONException
import org.json.JSONObject

import android.os.Bundle

class PayRecordActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_pay_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigationBar).apply {
            setTitle("付费记录")
            hideLeftSecondIv()
            setBackClickListener(this@PayRecordActivity)
        }
        // Fills memberId from the intent extras via the generated injector.
        ARouter.getInstance().inject(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        // The empty view stays hidden until the first response decides whether any rows exist.
        findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        // The adapter keeps this same list object, so appending to it and calling
        // notifyDataSetChanged is enough to update the rows.
        payRecordBeanList = ArrayList()
        payRecordListAdapter = PayRecordListAdapter(this, payRecordBeanList)
        findViewById<RecyclerView>(R.id.rv).adapter = payRecordListAdapter
        refresh()
    }

    private fun refresh() {
        showLoading()
        // Stale rows are cleared before the request, so a failed refresh leaves an empty list
        // rather than the old one.
        payRecordBeanList.clear()
        payRecordListAdapter.notifyDataSetChanged()
        // Paging restarts at page 1, and the request always asks for 10 rows per page.
        pageNum = 1
        pageSize = 10
        val map = HashMap<String, String>()
        map["pageNum"] = "" + pageNum
        map["pageSize"] = "" + 10
        HttpManager.getHasHeaderHasParam(HttpManager.POS_PAY_RECORD_LIST_URL, map,
                object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        hideLoading()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, true)
                        // pagesTotal bounds loadMore. With pages = 3, two load-mores fetch pages 2
                        // and 3. A third sees 3 < 3 fail and sends no request.
                        pagesTotal = JsonUtil.getInt(result, "pages")
                        val validateTimeStr = JsonUtil.getString(result, "validateTimeStr")
                        // A missing or empty validateTimeStr shows the expired message instead of
                        // a date.
                        if (!TextUtils.isEmpty(validateTimeStr)){
                            findViewById<TextView>(R.id.tv_limt).text = "评测工具有效期至$validateTimeStr"
                        }else{
                            findViewById<TextView>(R.id.tv_limt).text = "评测工具已到期"
                        }
                        val jsonArray = JsonUtil.getJsonArray(result, "records")
                        for (i in 0 until jsonArray.length()) {
                            // An entry that raises JSONException is skipped, and the remaining
                            // entries are still added.
                            try {
                                val jsonObject = jsonArray[i] as JSONObject
                                val payRecordBean =
                                        com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), PayRecordBean::class.java)
                                payRecordBeanList.add(payRecordBean)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // The empty view shows only when no rows exist after this response.
                        if (payRecordBeanList.size > 0) {
                            findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                        } else {
                            findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                        }
                        payRecordListAdapter.notifyDataSetChanged()
                    }

                    override fun onFail(msg: String) {
                        hideLoading()
                        // On failure the refresh indicator closes after 2000 ms as unsuccessful,
                        // and the list stays empty because it was cleared above.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, false)
                        ToastUtil.showText(msg)
                    }
                })
    }

    /**
     * pageNum is the last page requested. pagesTotal stays 0 until the first success, so loadMore
     * sends nothing before then.
     */
    private var pageNum = 1
    private var pageSize = 10
    private var pagesTotal = 0
    fun loadMore() {
        if (pageNum < pagesTotal) {
            pageNum++
            val map = HashMap<String, String>()
            map["pageNum"] = "" + pageNum
            map["pageSize"] = "" + 10
            showLoading()
            HttpManager.getHasHeaderHasParam(HttpManager.POS_PAY_RECORD_LIST_URL, map,
                object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        // pagesTotal is re-read on every page, so a changed total on the server
                        // moves the stop point.
                        pagesTotal = JsonUtil.getInt(result, "pages")
                        // The third argument false leaves the "no more data" state unset, so later
                        // load-more gestures still call loadMore.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, true, false)
                        val jsonArray = JsonUtil.getJsonArray(result, "records")
                        for (i in 0 until jsonArray.length()) {
                            try {
                                val jsonObject = jsonArray[i] as JSONObject
                                val payRecordBean =
                                        com.alibaba.fastjson.JSONObject.parseObject(
                                                jsonObject.toString(),
                                                PayRecordBean::class.java
                                        )
                                payRecordBeanList.add(payRecordBean)
                            } catch (e: JSONException) {
                            }
                        }
                        if (payRecordBeanList.size > 0) {
                            findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                        } else {
                            findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                        }
                        payRecordListAdapter.notifyDataSetChanged()
                        hideLoading()
                    }

                    override fun onFail(msg: String) {
                        hideLoading()
                        // The page number is rolled back so the next load-more retries the same
                        // page instead of skipping it.
                        pageNum--
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, false, false)
                        ToastUtil.showText(msg)

                    }
                })
        } else {
            // With no pages left, the load-more indicator closes as a success without sending a
            // request.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, true, false)
        }
    }

    lateinit var payRecordListAdapter: PayRecordListAdapter
    lateinit var payRecordBeanList: ArrayList<PayRecordBean>
    /**
     * Exposed as a plain field so the generated injector can assign it directly.
     */
    @JvmField
    var memberId : String? = null

}
