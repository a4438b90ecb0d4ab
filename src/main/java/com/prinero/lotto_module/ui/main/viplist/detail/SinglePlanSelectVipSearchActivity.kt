/*
 * Searches members or potential customers by keyword for a plan's customer-linking step and lists
 * the matches. Pressing the keyboard search key shows the results area, hides the mask and calls
 * refresh. refresh clears the list, requests page 1 with pageSize Int.MAX_VALUE and appends the
 * returned "records". Tapping the search field hides the results again and shows the mask. Cancel
 * or a tap on the mask first dismisses the mask if both views are visible; otherwise it closes the
 * page without an animation. Pull-to-refresh and load-more gestures are switched off, so results
 * arrive only through the search key.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import kotlinx.android.synthetic.main.lt_single_activity_plan_select_vip_search.*

import org.json.JSONObject

/**
 * 计划-关联客户 搜索客户
 */
class SinglePlanSelectVipSearchActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.lt_single_activity_plan_select_vip_search
    override fun initView(savedInstanceState: Bundle?) {
        tv_cancel.setOnClickListener(this)
        view_mask.setOnClickListener(this)
        rv.layoutManager = LinearLayoutManager(this)
        // The adapter is assigned here, and refresh and loadMore dereference it with !!, so they
        // must not run before initView.
        adapter = SinglePlanSelectVipSearchAdapter(this)
        rv.adapter = adapter
        //无刷新、无加载更多
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        //软键盘搜索功能
        et_vipcoath_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event -> //重写系统搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //执行搜索事件
                rel_search_content.visibility = View.VISIBLE
                view_mask.visibility = View.GONE
                refresh()
                hideKeyBoard(et_vipcoath_search)
            }
            true
        })
        // Tapping the field returns to the editing state: results are hidden and the mask is
        // shown.
        et_vipcoath_search.setOnClickListener {
            rel_search_content.visibility = View.GONE
            view_mask.visibility = View.VISIBLE
        }
    }

    private fun refresh() {
        // Resets to page 1 and empties the list before the request, so old results never mix with
        // the new ones.
        pageNum = 1
        adapter?.dataList!!.clear()
        adapter?.notifyDataSetChanged()
        var map = HashMap<String, String>()
        map.put("pageNum", "" + pageNum)
        map.put("pageSize", "" + pageSize)

        // The keyword is trimmed, so "  abc " is sent as "abc".
        map.put("keyword", "" + et_vipcoath_search.text.toString().trim())
        // Hidden while the request runs. It is shown again only if the list is still empty after a
        // successful response.
        empty_view.visibility = View.GONE
        HttpManager.queryMemberOrFunsList(map, object :
            ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(jsonObject: JSONObject?) {

                hideLoading()
                refreshLayout.finishRefresh(2000, true)

                if (jsonObject != null) {
                    // Only a present, array-typed "records" field is parsed with fastjson into
                    // SingleVipBean objects.
                    if (!jsonObject.isNull("records")) {
                        if (jsonObject.optJSONArray("records") != null) {
                            var singleVipBeanList = JSONArray.parseArray(
                                jsonObject.optJSONArray("records").toString(),
                                SingleVipBean::class.java
                            )
                            adapter?.dataList!!.addAll(singleVipBeanList)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    // Decided from the whole adapter list after the append. A null jsonObject
                    // leaves the empty view hidden.
                    empty_view.visibility = if (adapter?.dataList!!.size > 0) View.GONE else View.VISIBLE
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishRefresh(2000, false)
                showToast(msg)
            }
        })

    }

    /**
     * 记录页数pageNum
     */
    var pageNum = 1
    /**
     * 每页条数
     */
    var pageSize = Int.MAX_VALUE

    /**
     * Requests the current pageNum without advancing it first and appends any records returned.
     */
    fun loadMore() {
        var map = HashMap<String, String>()
        map.put("pageNum", "" + pageNum)
        map.put("pageSize", "" + pageSize)
        map.put("keyword", "" + et_vipcoath_search.text.toString().trim())
        HttpManager.queryMemberOrFunsList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(jsonObject: JSONObject?) {
                refreshLayout.finishLoadMore(2000, true, false)

                if (jsonObject != null) {
                    if (!jsonObject.isNull("records") && jsonObject.optJSONArray("records") != null) {
                        var singleVipBeanList = JSONArray.parseArray(
                            jsonObject.optJSONArray("records").toString(),
                            SingleVipBean::class.java
                        )

                        if (singleVipBeanList==null||singleVipBeanList.size<=0){

                        }else{
                            // Hidden as soon as at least one record is appended.
                            var vo=findViewById<EmptyView>(R.id.empty_view)
                            vo.visibility=View.GONE
                            adapter?.dataList!!.addAll(singleVipBeanList)
                            adapter?.notifyDataSetChanged()
                        }

                        //最后一页了
                        if (pageSize > singleVipBeanList.size) {
                            pageNum--
                        }
                    } else {
                        if (adapter!!.dataList.size>0){
                            var emptyView=findViewById<EmptyView>(R.id.empty_view)
                            emptyView.visibility =  View.VISIBLE
                        }
                    }
                }
                adapter!!.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                refreshLayout.finishLoadMore(2000, false, false)
                showToast(msg)
            }
        })

    }

    /**
     * Cancel and the mask share this one handler.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            tv_cancel.getId(), view_mask.getId() -> {
                // When the results area and the mask are both visible, the first tap only hides
                // the mask. A later tap closes the page.
                if (rel_search_content.visibility == View.VISIBLE && view_mask.visibility == View.VISIBLE) {
                    view_mask.visibility = View.GONE
                    return
                }
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the exit transition is replaced with no animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Null until initView assigns it.
     */
    var adapter: SinglePlanSelectVipSearchAdapter? = null
}
