/*
 * A search screen for picking a member or prospect by keyword. Pressing the keyboard's search
 * action shows the result panel, hides the mask and calls refresh. refresh clears the adapter and
 * asks for page 1 with pageSize Int.MAX_VALUE, so one request is meant to return every match.
 * Tapping the search field switches to the mask state. Cancel or a tap on the mask either hides
 * the mask or closes the screen, depending on what is visible. Pull-to-refresh and load-more
 * gestures are turned off, so results come only from the search action, and finish closes without
 * an animation.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

class SinglePlanSelectVipSearchActivity : MvcBaseActivity(), View.OnClickListener {


    /**
     * Created in initView. refresh and loadMore dereference dataList with !!, so they must only
     * run after initView.
     */
    var adapter: SinglePlanSelectVipSearchAdapter? = null
    var pageNum = 1
    /**
     * Sent as the text "2147483647".
     */
    var pageSize = Int.MAX_VALUE

    override fun onClick(v: View) {

        when (v.getId()) {
            // Cancel and the mask share one branch. The ids are read from the views at click time.
            findViewById<TextView>(R.id.tv_cancel).id, findViewById<View>(R.id.view_mask).id -> {
                // A tap only hides the mask when both the result panel and the mask are visible.
                // In every other state it closes the screen.
                if (findViewById<RelativeLayout>(R.id.rel_search_content).visibility == View.VISIBLE && findViewById<View>(R.id.view_mask).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.view_mask).visibility = View.GONE

                } else {

                    finish()
                }

            }
        }
    }


    override fun getLayoutID(): Int {
        return R.layout.single_activity_plan_select_vip_search
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.view_mask).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv).layoutManager  = LinearLayoutManager(this)
        adapter = SinglePlanSelectVipSearchAdapter(this)
        findViewById<RecyclerView>(R.id.rv).adapter  = adapter
        // With both gestures off, the layout only serves to show the finishRefresh and
        // finishLoadMore calls below.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh( false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        findViewById<EditText>(R.id.et_vipcoath_search).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<RelativeLayout>(R.id.rel_search_content).visibility = View.VISIBLE
                findViewById<View>(R.id.view_mask).visibility = View.GONE
                refresh()
                hideKeyBoard(findViewById(R.id.et_vipcoath_search))

            }
            true
        }

        findViewById<EditText>(R.id.et_vipcoath_search).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rel_search_content).visibility = View.GONE
            findViewById<View>(R.id.view_mask).visibility = View.VISIBLE
        }
    }


    private fun refresh() {
        pageNum = 1

        // The list is cleared before the request, so old results disappear at once, even if the
        // request later fails.
        adapter?.dataList!!.clear()
        adapter?.notifyDataSetChanged()
        val hashMap = HashMap<String, String>()
        hashMap.put("pageNum", pageNum.toString() + "")
        hashMap.put("pageSize", pageSize.toString() + "")
        // The predicate trims spaces and control characters at both ends. An empty keyword is
        // still sent.
        val trim = findViewById<EditText>(R.id.et_vipcoath_search).text.toString().trim { it <= ' ' }
        hashMap.put("keyword", trim)
        // The empty view stays hidden while the request runs. onSuccess shows it again only if
        // nothing was added.
        findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
        HttpManager.queryMemberOrFunsList(hashMap, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: org.json.JSONObject?) {
                hideLoading()
                // SmartRefreshLayout ends the refresh state after 2000 ms and marks it as
                // successful.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, true)
                if (result != null) {
                    if (!result.isNull("records") && result.optJSONArray("records") != null) {
                        // fastjson parses the text of the org.json array into SingleVipBean
                        // objects. The cast on the next line requires the parsed list to be an
                        // ArrayList.
                        val parseArray = JSONArray.parseArray(result.optJSONArray("records").toString(), SingleVipBean::class.java)
                                ?: throw NullPointerException()
                        adapter?.dataList!!.addAll(parseArray as ArrayList<SingleVipBean>)
                        adapter?.notifyDataSetChanged()
                    }
                    // If "records" is missing or empty, dataList.size is 0 and the empty view
                    // appears.
                    findViewById<EmptyView>(R.id.empty_view).visibility = if (adapter?.dataList!!.size > 0) View.GONE else View.VISIBLE
                }
            }

            // After a failure, the list stays cleared and the empty view stays hidden. Only the
            // toast tells the user anything.
            override fun onFail(msg: String) {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, false)
                showToast(msg)
            }
        })
    }


    /**
     * Sends the same pageNum, pageSize and keyword as refresh. It appends to dataList without
     * clearing it first.
     */
    fun loadMore() {
        val hashMap = HashMap<String, String>()
        hashMap.put("pageNum", pageNum.toString() + "")
        hashMap.put("pageSize", pageSize.toString() + "")
        val trim = findViewById<EditText>(R.id.et_vipcoath_search).text.toString().trim { it <= ' ' }
        hashMap.put("keyword", trim)
        HttpManager.queryMemberOrFunsList(hashMap, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: org.json.JSONObject?) {
                // Ends the load-more state after 2000 ms, reports success and leaves noMoreData
                // false.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, true, false)
                if (result != null) {
                    if (!result.isNull("records") && result.optJSONArray("records") != null) {

                        val jsonArray = JSONArray.parseArray(result.optJSONArray("records")?.toString(), SingleVipBean::class.java)
                        if (jsonArray == null || jsonArray!!.size > 0) {
                            findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                            adapter?.dataList!!.addAll(jsonArray as ArrayList<SingleVipBean>)
                            adapter?.notifyDataSetChanged()
                        }
                        if (pageSize > jsonArray.size) {
                            pageNum--
                        }
                    } else if (adapter?.dataList!!.size > 0) {
                        findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                    }
                }
                adapter!!.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {

                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, false, false)
                showToast(msg)

            }
        })
    }
    override fun finish() {
        super.finish()
        // Called after super.finish so that the exit transition has no animation.
        overridePendingTransition(0, 0)
    }

}
