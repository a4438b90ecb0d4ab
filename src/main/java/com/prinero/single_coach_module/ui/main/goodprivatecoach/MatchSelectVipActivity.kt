/*
 * Shows a paged, pull-to-refresh list of VIP entries grouped under time headers, and hands the
 * tapped entry back to the caller as an activity result. initView wires the adapter and refresh
 * layout, then calls refresh, which resets paging and loads page 1. loadMore asks for the next
 * page only while pageNum is below the page count the server last reported. Both pass the
 * response's "records" array to exchangeData, which flattens each record into a header followed by
 * its rows in the shared dataList that the adapter renders.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.InvitationSelectVipBean
import com.prinero.single_coach_module.bean.InvitationSelectVipTimeBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_match_select_vip.*
import org.json.JSONArray
import org.json.JSONObject

class MatchSelectVipActivity : MvcBaseActivity(),View.OnClickListener{
    /**
     * pageNum is 1-based. pagesTotal stays 0 until a response arrives, so loadMore before that
     * only closes the footer.
     */
    var pageNum = 1
    var pageSize = 10
    var pagesTotal = 0
    lateinit var adapter:InvitationSelectVipAdapter
    /**
     * Holds InvitationSelectVipTimeBean headers mixed with InvitationSelectVipBean rows. The
     * adapter is given this same list, so every change is followed by notifyDataSetChanged.
     */
    var dataList = ArrayList<Any>()

    /**
     * Sent to the server as "coachType". It is read from the stored user in initView.
     */
    var roleCode:Int=0
    var fromFitnessTeam = false

    override fun getLayoutID(): Int {
        return R.layout.activity_match_select_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        fromFitnessTeam = intent.getBooleanExtra("from_fitness_team",false)
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()

        ll_back.setOnClickListener(this)
        lin_search.setOnClickListener(this)

        adapter = InvitationSelectVipAdapter(dataList)
        adapter.listener = object : InvitationSelectVipAdapter.ItemClickListener{
            override fun itemClick(bean: InvitationSelectVipBean) {
                // The activity's own launch intent is reused as the result data, so any extras it
                // was started with go back along with "vipbean".
                intent.putExtra("vipbean",bean as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv_viplist.layoutManager = manager
        rv_viplist.adapter = adapter

        refresh_viplist.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })

        refresh()
    }
    override fun onClick(v: View) {
        val id = v.id
        if (id == ll_back.id) {
            finish()
        } else if (id == lin_search.id) {
            var map = HashMap<String, Any>()
            map["from_fitness_team"] = fromFitnessTeam
            // The search screen gets the same fitness-team flag this screen was opened with. The
            // zero transition arguments suppress the animation.
            IntentUtils().skipAnotherActivity(this, InvitationSearchSelectVipActivity::class.java, map)
            overridePendingTransition(0,0)
        }
    }

    fun refresh(){
        // The list is emptied and redrawn before the request so stale rows vanish at once. The
        // empty view stays hidden until the response decides.
        dataList.clear()
        adapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10
        var map = HashMap<String,String>()
        map.put("pageNum",""+pageNum)
        map.put("pageSize",""+pageSize)
        map.put("coachType",""+roleCode)

        empty_view.visibility = View.GONE
        HttpManager.getVipInfoListByName2(map,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                refresh_viplist.finishRefresh(2000,true)
                pagesTotal = JsonUtil.getInt(result,"pages")
                var array = JsonUtil.getJsonArray(result,"records")

                exchangeData(array,false)

                // The empty view appears only when page 1 produced no headers and no rows.
                if(dataList.size>0 ){
                    empty_view.visibility = View.GONE
                }else{
                    empty_view.visibility = View.VISIBLE
                }

                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                hideLoading()
                refresh_viplist.finishRefresh(2000,false)
                showToast(msg)
            }

        })
    }
    fun loadMore(){
        // With pagesTotal 3, pulls load pages 2 and 3. A further pull finds pageNum 3 and falls to
        // the else branch.
        if(pageNum<pagesTotal){
            pageNum += 1
            var map = HashMap<String,String>()
            map.put("pageNum",""+pageNum)
            map.put("pageSize",""+pageSize)
            map.put("coachType",""+roleCode)

            HttpManager.getVipInfoListByName2(map,object : ResultJSONObjectObserver(lifecycle){
                override fun onSuccess(result: JSONObject) {
                    pagesTotal = JsonUtil.getInt(result,"pages")
                    refresh_viplist.finishLoadMore(2000,true,false)
                    val array = JsonUtil.getJsonArray(result,"records")
                    exchangeData(array,true)
                    adapter.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    // Rolls the page back so the next pull requests the same page again.
                    pageNum -= 1
                    refresh_viplist.finishLoadMore(2000,false,false)
                    ToastUtil.showText(msg)
                }

            })
        }else{
            // Closes the footer without flagging it as out of data, so each later pull comes back
            // here.
            refresh_viplist.finishLoadMore(2000,true,false)
        }
    }

    fun exchangeData(jsonArray:JSONArray,isAdd:Boolean){
        for (i in 0 until jsonArray.length()){
            val element = jsonArray.getJSONObject(i)
            val title = InvitationSelectVipTimeBean()
            title.time = element.getString("times")

            // On appended pages the header is skipped when the last entry already carries the same
            // time. If page 1 ends with rows for time T and page 2 starts with T, that group
            // continues under one header. Only the last entry is compared, so only the first
            // record of a page can merge this way.
            if(isAdd){
                // 如果在后面已经匹配到相同的时间则不加，
                // 在后面新的数据回来只要判断第一条item的时间问题
                val last = dataList.lastOrNull()
                // The last entry may be a row, which carries serialTime, or a header, which
                // carries time.
                val lastTime = (last as? InvitationSelectVipBean)?.serialTime ?: (last as? InvitationSelectVipTimeBean)?.time
                if(last == null || lastTime != title.time){
                    dataList.add(title)
                }
            }else{
                dataList.add(title)
            }

            val childs = element.getJSONArray("userDate")
            for (k in 0 until childs.length()){
                // Each child is re-serialised and parsed with fastjson. It is stamped with its
                // header's time so the merge check above works on the next page.
                val childBean = com.alibaba.fastjson.JSONObject.parseObject(childs.getJSONObject(k).toString(),InvitationSelectVipBean::class.java)
                childBean.serialTime = title.time
                dataList.add(childBean)
            }
        }
    }
}
