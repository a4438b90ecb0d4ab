/*
 * Searches members by name and lists them with paging. A search action on the input field calls
 * refresh. refresh resets to page 1 and sends the name, page and the user's role code to
 * getVipInfoListByName2. Each response is flattened into dataList, the list the adapter was given.
 * Pull-to-refresh calls refresh and pull-up calls loadMore; both share pageNum and pagesTotal.
 * loadMore only requests another page while pageNum < pagesTotal, so nothing loads until a refresh
 * has succeeded. Tapping the field shows a mask; cancel or a mask tap removes it before closing
 * the screen.
 */
package com.prinero.pos.ui.addvip

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.net.HttpManager

import kotlinx.android.synthetic.main.activity_new_vipsearch_list.*

import org.json.JSONArray
import org.json.JSONObject

class NewVipSearchListActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Current page: refresh resets it to 1, loadMore raises it, and a failed loadMore lowers it
     * again.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 10
    private val dataList = ArrayList<PosVipBean>()
    private var searchAllAdapter: AddSelectVipAdapter? = null
    /**
     * Page count from the latest response's "pages" field. It stays 0 until the first success, so
     * an earlier loadMore requests nothing.
     */
    private var pagesTotal = 0;
    /**
     * Sent as "coachType" on every request; it is read once in initView.
     */
    private var roleCode: Int = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_new_vipsearch_list
    }


    override fun onClick(v: View) {
        if (v.id == tv_cancel.id || v.id == view_mask.id) {
            // While results are shown, the first tap only dismisses the mask
            if (rel_search_content.visibility == View.VISIBLE && view_mask.visibility == View.VISIBLE) {
                view_mask.visibility = View.GONE
                return
            }
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        tv_cancel.setOnClickListener(this)
        view_mask.setOnClickListener(this)
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()
        rv.layoutManager = LinearLayoutManager(this)
        //搜索全部
        searchAllAdapter = AddSelectVipAdapter(this, "",dataList)
        rv.adapter = searchAllAdapter
        initComponent()

        et_vipcoath_search.isFocusable = true
        et_vipcoath_search.isFocusableInTouchMode = true
        et_vipcoath_search.requestFocus()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        et_vipcoath_search.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    rel_search_content.visibility = View.VISIBLE
                    tv_result_description.visibility = View.VISIBLE
                    view_mask.visibility = View.GONE
                    refresh()
                    hideKeyBoard(et_vipcoath_search)
                }
                // Returning true for every action consumes all editor actions, not only search.
                return true
            }

        });
        et_vipcoath_search.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Hides the results behind the mask; the first cancel or mask tap then removes the
                // mask instead of finishing.
                rel_search_content.visibility = View.GONE
                tv_result_description.visibility = View.GONE
                view_mask.visibility = View.VISIBLE
            }
        })

    }

    fun initComponent() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

        })

    }

    private fun refresh() {
        // Old results are cleared before the request, so they are gone even if the request fails.
        dataList.clear()
        searchAllAdapter?.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10
        var name = et_vipcoath_search.text.toString()
        // Trims every character up to and including space, control characters too.
        name = name.trim { it <= ' ' }
        val map = HashMap<String, String>()
        map["pageNum"] = "" + pageNum.toString()
        map["pageSize"] = "" + pageSize.toString()
        map["coachType"] = "" + roleCode.toString()
        map["name"] = "" + name
        empty_view.visibility = View.GONE
        HttpManager.getVipInfoListByName2(map, object : ResultJSONObjectObserver(this.lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                // Ends the refresh animation after a 2000 ms delay, marked successful.
                refreshLayout.finishRefresh(2000, true)

                pagesTotal = JsonUtil.getInt(result, "pages")
                var jsonArray1 = JsonUtil.getJsonArray(result, "records")

                exchangeData(jsonArray1)
                // With no rows, both the result description and the empty view are shown.
                tv_result_description.visibility = if (dataList.size > 0) View.GONE else View.VISIBLE
                empty_view.visibility = if (dataList.size > 0) View.GONE else View.VISIBLE

                searchAllAdapter!!.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishRefresh(2000, false)
                showToast(msg)
            }

        })
    }

     fun loadMore() {
        // With pagesTotal 3 and pageNum 3, no request is sent and the footer just finishes.
        if (this.pageNum < pagesTotal) {
            pageNum += 1
            var name = et_vipcoath_search.text.toString()
            name = name.trim { it <= ' ' }
            val map = HashMap<String, String>()
            map["pageNum"] = "" + pageNum.toString()
            map["pageSize"] = "" + pageSize.toString()
            map["coachType"] = "" + roleCode.toString()
            map["name"] = "" + name
            HttpManager.getVipInfoListByName2(map, object : ResultJSONObjectObserver(this.lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    pagesTotal = JsonUtil.getInt(result, "pages")
                    // The third argument false keeps the footer able to load more; the limit comes
                    // from the pageNum check instead.
                    refreshLayout.finishLoadMore(2000, true, false)
                    var jsonArray1 = JsonUtil.getJsonArray(result, "records")
                    exchangeData(jsonArray1)
                    searchAllAdapter!!.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    // Rolling back the increment makes the next pull-up retry the same page.
                    pageNum -= 1
                    refreshLayout.finishLoadMore(2000, false, false)
                    showToast(msg);
                }
            })
        } else {
            // Reports success with no new rows when the last page is already loaded.
            refreshLayout.finishLoadMore(2000, true, false)
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 closes the screen with no exit animation.
        overridePendingTransition(0, 0)
    }

    /**
     * Each record holds a "userDate" array, and every entry in it becomes one PosVipBean appended
     * to dataList. For example, 2 records with 3 entries each add 6 rows. A record without
     * "userDate" makes getJSONArray throw.
     */
    fun exchangeData(jsonArray1: JSONArray) {
        for (i in 0 until jsonArray1.length()) {
            var jsonObject1 = jsonArray1.getJSONObject(i)

            var jsonArray2 = jsonObject1.getJSONArray("userDate")
            for (j in 0 until jsonArray2.length()) {
                var jsonObject2 = jsonArray2.getJSONObject(j)
                var posVipBean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject2.toString(), PosVipBean::class.java)
                dataList.add(posVipBean)
            }
        }
    }
}
