/*
 * Lets the user search members by name, page through the results and pick one to carry into a team
 * screen. Pressing the keyboard's search action calls refresh(), which resets paging and asks for
 * page one with the trimmed text and roleCode. exchangeData() then flattens the records into
 * dataList, and the adapter draws from that list. Pulling up calls loadMore() for further pages
 * until pagesTotal is reached, so refresh must succeed once before loadMore can fetch anything.
 * Tapping an item passes its bean to one of two team screens, chosen by an intent extra.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.InvitationSelectVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.fitness_team.FitnessTeamActivity

import org.json.JSONArray
import org.json.JSONObject

class InvitationSearchSelectVipActivity : MvcBaseActivity(),View.OnClickListener {

    lateinit var adapter : InvitationSearchSelectVipAdapter
    /**
     * The adapter is built on this same list instance, so every method changes it in place and
     * then notifies the adapter. It must never be reassigned.
     */
    var dataList: ArrayList<Any> = ArrayList()
    var fromFitnessTeam = false
    /**
     * Starts at 0, so a load-more before any successful refresh stops at once, since pageNum 1 >=
     * 0.
     */
    var pagesTotal = 0 //总页数
    /**
     * Sent as "coachType" with every search request.
     */
    var roleCode = 0
    var pageNum = 1                 //当前页数
    var pageSize = 10                //每页条目数

    override fun getLayoutID(): Int {
        return R.layout.activity_invitation_search_select_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Decides which screen an item click opens: FitnessTeamActivity when true,
        // InvitateTeamActivity otherwise.
        fromFitnessTeam = this.intent.getBooleanExtra("from_fitness_team", false)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.view_mask).setOnClickListener(this)

        // Read once here and reused for every page request during this screen's life.
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()

        //recyclerview
        findViewById<RecyclerView>(R.id.rv).setLayoutManager(LinearLayoutManager(this))

        adapter = InvitationSearchSelectVipAdapter(dataList)
        adapter.listener = object : InvitationSearchSelectVipAdapter.ItemClickListener{
            override fun itemClick(bean: InvitationSelectVipBean) {
                // The chosen bean travels under the key "vipbean", which the receiving screen must
                // read under the same key.
                var map = HashMap<String,Any>()
                map.put("vipbean",bean)
                if (fromFitnessTeam) {
                    IntentUtils().skipAnotherActivity(this@InvitationSearchSelectVipActivity, FitnessTeamActivity::class.java,map)
                }else{
                    IntentUtils().skipAnotherActivity(this@InvitationSearchSelectVipActivity, InvitateTeamActivity::class.java,map)
                }
            }

        }
        findViewById<RecyclerView>(R.id.rv).setAdapter(adapter)


        //SmartRefreshLayout
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })


        // The field is focused and the soft input mode set here so the user can type straight away
        // on entering the screen.
        findViewById<EditText>(R.id.et_vipcoath_search).setFocusable(true);
        findViewById<EditText>(R.id.et_vipcoath_search).setFocusableInTouchMode(true);
        findViewById<EditText>(R.id.et_vipcoath_search).requestFocus();
        this.getWindow().setSoftInputMode(5);
        findViewById<EditText>(R.id.et_vipcoath_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action starts a query, yet the listener returns true for every
                // action, so other editor actions are consumed without effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //具体搜索方法
                    findViewById<RelativeLayout>(R.id.rel_search_content).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_result_description).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_mask).visibility = View.GONE
                    refresh()
                    hideKeyBoard(findViewById<EditText>(R.id.et_vipcoath_search))
                }
                return true
            }
        })

        // Tapping the field again goes back to editing: results and their label hide and the mask
        // covers the screen until the next search.
        findViewById<EditText>(R.id.et_vipcoath_search).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<RelativeLayout>(R.id.rel_search_content).visibility = View.GONE
                findViewById<TextView>(R.id.tv_result_description).visibility = View.GONE
                findViewById<View>(R.id.view_mask).visibility = View.VISIBLE
            }

        })

    }


    override fun onClick(v: View) {
        when (v.id) {
            // Cancel and mask share one rule. If results exist and the mask is showing because the
            // field was tapped again, the first press only drops the mask to reveal those results.
            // Any other state closes the screen.
            R.id.tv_cancel, R.id.view_mask ->{
                if (findViewById<RelativeLayout>(R.id.rel_search_content).visibility == View.VISIBLE && findViewById<View>(R.id.view_mask).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.view_mask).visibility = View.GONE
                }else{
                    finish()
                }

            }
            else ->{

            }
        }
    }


    private fun refresh() {
        // The old rows are cleared before the request, so they disappear even if this search
        // fails.
        dataList.clear()
        adapter.notifyDataSetChanged()
        pageNum = 1
        // Paging is reset so that loadMore continues from page one of the new query.
        pageSize = 10

        var trimString = findViewById<EditText>(R.id.et_vipcoath_search).text.toString().trim()
        var params = HashMap<String,String>()
        params.put("pageNum", "" + pageNum)
        params.put("pageSize", "" + pageSize)
        params.put("coachType", roleCode.toString())
        params.put("name", trimString)
        findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE

        HttpManager.getVipInfoListByName2(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                // Tells the refresh layout to finish as successful after a 2000 ms delay.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, true)
                // pagesTotal is read from the response's "pages" and bounds later loadMore calls.
                pagesTotal = JsonUtil.getInt(result, "pages")
                val jsonArray = JsonUtil.getJsonArray(result, "records")
                exchangeData(jsonArray)

                // The description and the empty view show only when the search produced no rows at
                // all.
                findViewById<TextView>(R.id.tv_result_description).visibility = if (dataList.size > 0) View.GONE else View.VISIBLE
                findViewById<EmptyView>(R.id.empty_view).visibility = if (dataList.size > 0) View.GONE else View.VISIBLE
                adapter.notifyDataSetChanged()

            }

            override fun onFail(msg: String) {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000, false)
                showToast(msg)
            }
        })
    }


    fun loadMore() {
        // Example: with pagesTotal 3 and pageNum 3, no request is sent and the load-more indicator
        // is simply closed.
        if (pageNum >= pagesTotal) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, true, false)
            return
        }
        // pageNum is advanced before the request and is rolled back if it fails, so the next
        // load asks for the same page again.
        pageNum++
        var trimString = findViewById<EditText>(R.id.et_vipcoath_search).text.toString().trim()
        var params = HashMap<String,String>()
        params.put("pageNum", "" + pageNum)
        params.put("pageSize", "" + pageSize)
        params.put("coachType", roleCode.toString())
        params.put("name", trimString)
        HttpManager.getVipInfoListByName2(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                // pagesTotal is refreshed from every page, so the stop condition follows the
                // server's latest count.
                pagesTotal = JsonUtil.getInt(result, "pages")
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, true, false)
                val jsonArray = JsonUtil.getJsonArray(result, "records")
                exchangeData(jsonArray)
                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                pageNum--
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000, false, false)
                showToast(msg)
            }
        })
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the closing transition.
        overridePendingTransition(0, 0)
    }

    /**
     * 将数据格式转换为 InvitationSelectVipBean 格式
     */
    fun exchangeData(jsonArray: JSONArray) {
        // Each record holds a "userDate" array, and every element of it becomes one row. Example:
        // two records with 3 and 1 users add 4 rows. A record with an empty array adds none.
        for (i in 0..jsonArray.length() - 1) {
            val jsonobject = jsonArray.getJSONObject(i)
            var characterArray = jsonobject.getJSONArray("userDate")
            for (i in 0..characterArray.length() - 1) {
                var characterObject = characterArray.getJSONObject(i)
                // Each element is parsed with fastjson from its JSON text into an
                // InvitationSelectVipBean.
                var bean = com.alibaba.fastjson.JSONObject.parseObject(characterObject.toString(), InvitationSelectVipBean::class.java)
                // Rows are appended, not replaced. refresh() clears the list beforehand, while
                // loadMore() keeps earlier pages above the new ones.
                dataList.add(bean)
            }
        }
    }

}
