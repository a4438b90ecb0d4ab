/*
 * Lets the user search members by name, page through the server's results and open a team screen
 * carrying the chosen member. Pressing the keyboard's search action calls refresh(), which resets
 * paging and loads page one; pulling up calls loadMore(), which asks for later pages while pageNum
 * is below pagesTotal. Both calls append to the shared dataList, which the adapter shows directly,
 * and both flatten the nested "records" and "userDate" JSON through exchangeData. A mask view is
 * toggled against the result area, and cancel or mask taps either drop the mask or close the
 * screen.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.JsonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.InvitationSelectVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.mine.fitness_team.FitnessTeamActivity
import kotlinx.android.synthetic.main.lt_activity_invitation_search_select_vip.*

import org.json.JSONArray
import org.json.JSONObject

class InvitationSearchSelectVipActivity : MvcBaseActivity(), View.OnClickListener {
    //选择学员分页
    var pageNum = 1
    var pageSize = 10
    /**
     * Set from the "pages" field of every response; while it is still 0, before any response
     * arrives, loadMore only closes the footer.
     */
    var pagesTotal = 0//总共有多少页

    lateinit var adapter: InvitationSearchSelectVipAdapter
    /**
     * The adapter is built on this same list, so clearing or adding here and then calling
     * notifyDataSetChanged is how rows change on screen.
     */
    var dataList:ArrayList<Any> = ArrayList()

    /**
     * Read once from the "from_fitness_team" extra and used only to choose which screen opens when
     * an item is tapped.
     */
    var fromFitnessTeam = false

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_invitation_search_select_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        fromFitnessTeam = intent.getBooleanExtra("from_fitness_team",false)

        tv_cancel.setOnClickListener(this)
        view_mask.setOnClickListener(this)

        DBManager.getInstance().queryUser()
        rv.layoutManager = LinearLayoutManager(this)
        adapter =  InvitationSearchSelectVipAdapter(dataList)
        adapter.listener = object : InvitationSearchSelectVipAdapter.ItemClickListener{
            override fun itemClick(bean: InvitationSelectVipBean) {
                // The picked bean is handed on under the key "vipbean".
                val map = HashMap<String, Any>()
                map.put("vipbean",bean)
                if (fromFitnessTeam){
                    IntentUtils().skipAnotherActivity(this@InvitationSearchSelectVipActivity,FitnessTeamActivity::class.java,map)
                }else{
                    IntentUtils().skipAnotherActivity(this@InvitationSearchSelectVipActivity,InvitateTeamActivity::class.java,map)
                }
            }
        }
        rv.adapter = adapter

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })

        et_vipcoath_search.setFocusable(true)
        et_vipcoath_search.setFocusableInTouchMode(true)
        et_vipcoath_search.requestFocus()
        // Together with the focus request above, this makes the keyboard show as the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        et_vipcoath_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action starts a query, but returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    rel_search_content.visibility = View.VISIBLE
                    tv_result_description.visibility = View.VISIBLE
                    view_mask.visibility = View.GONE
                    refresh()
                    hideKeyBoard(et_vipcoath_search)
                }
                return true;
            }
        })
        // Tapping the field again hides the results and shows the mask over them.
        et_vipcoath_search.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                rel_search_content.visibility = View.GONE
                tv_result_description.visibility = View.GONE
                view_mask.visibility = View.VISIBLE
            }
        })
    }

    private fun refresh(){
        // The list is emptied before the request, so old rows vanish even if the request then
        // fails.
        dataList.clear()
        adapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10

        // The predicate strips spaces and control characters from both ends.
        val va = et_vipcoath_search.text.toString().trim { it <= ' ' }
        val map = HashMap<String, String>()
        map.put("pageNum", ""+ pageNum)
        map.put("pageSize",""+ pageSize)
        map.put("name",va)


        // Hidden while loading and shown again only if page one brings no rows.
        empty_view.visibility = View.GONE
        HttpManager.getVipInfoListByName2(map,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                // The refresh header closes after a 2000 ms delay and is marked as successful.
                refreshLayout.finishRefresh(2000, true)
                pagesTotal = JsonUtil.getInt(result,"pages")
                var jsonArray = JsonUtil.getJsonArray(result,"records")

                exchangeData(jsonArray)
                // Both the result description and the empty view are shown only when page one
                // returned zero members.
                tv_result_description.visibility = if(dataList.size > 0) View.GONE else View.VISIBLE
                empty_view.visibility = if (dataList.size > 0) View.GONE else View.VISIBLE
                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishRefresh(2000, false)
                showToast(msg)
            }

        })

    }

    fun loadMore(){
        // For example, with pagesTotal 3 and pageNum 1, the next two pulls request pages 2 and 3,
        // and after that no request is sent.
        if (pageNum < pagesTotal){
            // The page number goes up before the request is sent and is lowered again if the
            // request fails.
            pageNum ++
            val va = et_vipcoath_search.text.toString().trim { it <= ' ' }
            val map = HashMap<String, String>()
            map.put("pageNum", ""+ pageNum)
            map.put("pageSize",""+ pageSize)
            map.put("name",va)

            HttpManager.getVipInfoListByName2(map,object : ResultJSONObjectObserver(lifecycle){
                override fun onSuccess(result: JSONObject) {
                    pagesTotal = JsonUtil.getInt(result,"pages")
                    // The third argument is false, so the footer is not marked as having no more
                    // data.
                    refreshLayout.finishLoadMore(2000, true, false)
                    val jsonArray = JsonUtil.getJsonArray(result,"records")
                    exchangeData(jsonArray)
                    adapter.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    pageNum --
                    refreshLayout.finishLoadMore(2000, false, false)
                    showToast(msg)
                }

            })

        }else{
            // With every page loaded the footer just closes; as it is not marked as having no more
            // data, later pulls land here again.
            refreshLayout.finishLoadMore(2000, true, false)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            tv_cancel.id, view_mask.id -> {
                // While results and the mask are both visible, the first tap only removes the
                // mask, and any other tap closes the screen.
                if (rel_search_content.visibility ==View.VISIBLE && view_mask.visibility == View.VISIBLE) {
                    view_mask.visibility = View.GONE
                } else {
                    finish()
                }
            }
            else -> {
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after finish so the screen closes with no exit animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Each record holds a "userDate" array, and each entry is parsed with fastjson into a bean and
     * appended, so two records with 3 and 1 users add 4 rows. Nothing is cleared here, because
     * refresh clears the list first. org.json's getJSONArray throws if a record has no "userDate"
     * key.
     */
    fun exchangeData(jsonArray :JSONArray){
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            var jsonArray2 = jsonObject.getJSONArray("userDate")
            for (i in 0 until jsonArray2.length()) {
                val jsonobject = jsonArray2.getJSONObject(i)
                var bean = com.alibaba.fastjson.JSONObject.parseObject(jsonobject.toString(), InvitationSelectVipBean::class.java)
                dataList.add(bean)
            }
        }
    }
}
