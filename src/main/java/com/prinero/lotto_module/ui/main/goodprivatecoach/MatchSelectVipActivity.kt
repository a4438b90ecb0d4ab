/*
 * Shows a paged list of VIP members grouped under time headers and returns the member the user
 * taps to the calling screen as the activity result. initView wires the back and search clicks,
 * the adapter and its item callback, and the refresh layout, then loads page 1. refresh clears the
 * shared dataList and resets paging. loadMore asks for the next page only while pageNum is below
 * pagesTotal. Both pass the response's "records" array to exchangeData, which flattens each group
 * into a time header bean followed by its member beans, and the adapter renders dataList directly.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.InvitationSelectVipBean
import com.prinero.lotto_module.bean.InvitationSelectVipTimeBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class MatchSelectVipActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Read from the launching intent in initView and passed on to the search screen under the same
     * key.
     */
    var fromFitnessTeam = false

    /**
     * Total page count from the server's "pages" field. It stays 0 until a response arrives, so
     * loadMore requests nothing before refresh succeeds.
     */
    var pagesTotal = 0
    var pageNum = 1
    var pageSize = 10

    lateinit var adapter: InvitationSelectVipAdapter
    /**
     * This same list instance is handed to the adapter, so changes show only after
     * notifyDataSetChanged. It mixes InvitationSelectVipTimeBean headers and
     * InvitationSelectVipBean members, hence the element type Any.
     */
    var dataList: ArrayList<Any> = arrayListOf()

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch compares the clicked view's id with the id of the view looked up by
            // resource.
            findViewById<LinearLayout>(R.id.ll_back).id -> finish()
            findViewById<LinearLayout>(R.id.lin_search).id -> {
                val bundle = HashMap<String, Any>()
                bundle["from_fitness_team"] = fromFitnessTeam
                IntentUtils().skipAnotherActivity(this, InvitationSearchSelectVipActivity::class.java, bundle)
                // Passing 0, 0 turns off the enter and exit animations for this switch.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_match_select_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        fromFitnessTeam = intent.getBooleanExtra("from_fitness_team", false)
        DBManager.getInstance().queryUser()
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_search).setOnClickListener(this)
        adapter = InvitationSelectVipAdapter(dataList)
        adapter.listener = object : InvitationSelectVipAdapter.ItemClickListener {
            override fun itemClick(bean: InvitationSelectVipBean) {
                // The tapped bean is put on this activity's own launching intent, which is then
                // returned as the result with RESULT_OK.
                intent.putExtra("vipbean", bean)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        //设置recyclerview
        var ll = LinearLayoutManager(this)
        ll.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_viplist).layoutManager = ll
        findViewById<RecyclerView>(R.id.rv_viplist).adapter = adapter

        // recyclerview下拉刷新加载
        findViewById<SmartRefreshLayout>(R.id.refresh_viplist).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })

        // Loads the first page as soon as the screen opens.
        refresh()

    }

    fun refresh(){
        // The old rows are cleared and the adapter is notified before the request, so stale rows
        // are not shown while page 1 loads.
        dataList.clear()
        adapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10
        val map = HashMap<String, String>()
        map["pageNum"] = pageNum.toString() + ""
        map["pageSize"] = pageSize.toString() + ""
        // The empty view stays hidden while loading. onSuccess decides whether to show it, and
        // onFail leaves it hidden.
        findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
        HttpManager.getVipInfoListByName2(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.refresh_viplist).finishRefresh(2000,true)
                // pagesTotal is refreshed from every response, so loadMore's bound follows the
                // server's latest count.
                pagesTotal = JsonUtil.getInt(result, "pages")
                val jsonArray = JsonUtil.getJsonArray(result, "records")
                exchangeData(jsonArray,false)
                if (dataList.size > 0) {
                    findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                } else {
                    findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                }
                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.refresh_viplist).finishRefresh(2000,false)
                showToast(msg)
            }
        })

    }

    fun loadMore(){
        // For example, with pagesTotal 3 and pageNum 3, no request is made and only the load-more
        // indicator is closed.
        if (pageNum < pagesTotal) {
            pageNum++
            val map = HashMap<String, String>()
            map["pageNum"] = pageNum.toString() + ""
            map["pageSize"] = pageSize.toString() + ""
            HttpManager.getVipInfoListByName2(map, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    pagesTotal = JsonUtil.getInt(result, "pages")
                    // In SmartRefreshLayout the arguments are the delay in milliseconds, success,
                    // and noMoreData. Passing false keeps load-more enabled.
                    findViewById<SmartRefreshLayout>(R.id.refresh_viplist).finishLoadMore(2000,true,false)
                    val jsonArray = JsonUtil.getJsonArray(result, "records")
                    exchangeData(jsonArray, true)
                    adapter.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    // Rolls back the increment so that the next load-more retries the same page.
                    pageNum--
                    findViewById<SmartRefreshLayout>(R.id.refresh_viplist).finishLoadMore(2000,false,false)
                    ToastUtil.showText(msg)
                }
            })
        }else{
            findViewById<SmartRefreshLayout>(R.id.refresh_viplist).finishLoadMore(2000,true,false)
        }

    }


    /**
     * Each record is a group with a "times" value and a "userDate" member array. A header is added
     * for each group, except when append is true and the group's time matches the previous item's
     * time.
     */
    fun exchangeData(jsonArray: JSONArray, append: Boolean) {
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val vipBean: InvitationSelectVipTimeBean =
                InvitationSelectVipTimeBean()
            vipBean.time =
                jsonObject.getString("times")
            if(append){
                // The list mixes time header beans and member beans. When a page is appended, its
                // first group may continue the last group of the previous page. The last item's
                // group time is compared with the group time so the header is not repeated. For
                // example, if page 1 ends with members of time T and page 2 starts with time T, no
                // second T header is added.
                val last = dataList.lastOrNull()
                val lastTime = (last as? InvitationSelectVipBean)?.serialTime ?: (last as? InvitationSelectVipTimeBean)?.time
                if (last == null || !lastTime.equals(vipBean.time))
                    dataList.add(vipBean)
            }else{
                dataList.add(vipBean)
            }

            // Each member object is parsed with fastjson into an InvitationSelectVipBean.
            val userArray = jsonObject.getJSONArray("userDate")
            for (j in 0 until userArray.length()) {
                val pBean: InvitationSelectVipBean =
                    com.alibaba.fastjson.JSONObject.parseObject(
                        userArray.getJSONObject(j).toString(),
                        InvitationSelectVipBean::class.java
                    )
                // Tagging each member with its group's time lets the next appended page compare
                // against it, even when the last item in the list is a member rather than a
                // header.
                pBean.serialTime = vipBean.time
                dataList.add(pBean)
            }
        }
    }

}
