/*
 * Lets the user search members by keyword and pick one, then returns the choice to the activity
 * that started this screen for a result. The companion launcher packs the selected and disabled
 * member lists into the intent and starts with VipGroupSelectMemberActivity.CODE_REQUEST_SEARCH.
 * initView reads those lists back and hands them to the adapter, which uses them to mark rows that
 * are already chosen or unavailable. The keyboard search action reveals the results panel, hides
 * the mask and calls refresh, which queries the server and resets the adapter. Tapping a row
 * writes the result into the same intent that launched the screen and finishes with RESULT_OK.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import java.io.Serializable

import org.json.JSONObject

class GroupVipSearchActivity : MvcBaseActivity() , View.OnClickListener{
    lateinit var adapter: SelectGroupVipAdapter
    /**
     * pageNum is always 1 and never advanced, so each search makes one request and returns at most
     * pageSize (900) records.
     */
    var pageNum = 1
    var pageSize = 900
    override fun getLayoutID(): Int = R.layout.lt_activity_group_vip_search

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.view_mask).setOnClickListener(this)
        findViewById<EditText>(R.id.et_vip_search).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(
                view: TextView?,
                i: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the search action runs a query, but the method returns true for every
                // action, so the editor treats all actions as handled.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //展开
                    findViewById<RelativeLayout>(R.id.rel_search_content).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_mask).visibility= View.GONE
                    // refresh reads the keyword from this same EditText, so an empty field still
                    // sends a request with an empty keyword.
                    refresh()
                    hideKeyBoard(findViewById<EditText>(R.id.et_vip_search))
                }
                return true
            }

        })
        // Missing extras fall back to empty lists, so the adapter always receives non-null
        // selected and disabled lists.
        val disableItemList = intent.getParcelableArrayListExtra<SingleVipBean>("disableItemList") ?:
        arrayListOf<SingleVipBean>()
        val selectedItemList = intent.getParcelableArrayListExtra<SingleVipBean>("selectedItemList") ?:
        arrayListOf<SingleVipBean>()

        // The data list starts empty, and rows appear only after refresh calls resetData.
        adapter = SelectGroupVipAdapter(this, arrayListOf()
            , selectedItemList, disableItemList, false)
        adapter.itemClickListener = (object : SelectGroupVipAdapter.OnItemClickListener{
            override fun selectVip(bean: SingleVipBean?, position: Int) {
                // The result goes into this activity's own launching intent. The caller therefore
                // gets back the original disableItemList and selectedItemList extras alongside
                // resultSelectBeanList, which is the adapter's whole selection, and
                // topResultSelectBeanList, a one-element list holding only the tapped bean.
                intent.putExtra("resultSelectBeanList",adapter.selelectedItemList as Serializable)
                intent.putExtra("topResultSelectBeanList",arrayListOf(bean) as Serializable)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })

        findViewById<RecyclerView>(R.id.rv_searchvip).run {
            layoutManager = LinearLayoutManager(this@GroupVipSearchActivity)
            adapter = this@GroupVipSearchActivity.adapter
        }


    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_cancel ,
            R.id.view_mask->{
                // The tap only dismisses the mask when both the results panel and the mask are
                // visible. In every other state, such as before any search or after a search has
                // hidden the mask, the tap closes the screen.
                if (findViewById<RelativeLayout>(R.id.rel_search_content).visibility == View.VISIBLE &&
                    findViewById<View>(R.id.view_mask).visibility== View.VISIBLE){
                    findViewById<View>(R.id.view_mask).visibility= View.GONE
                }else{
                    finish()
                }
            }
        }
    }


    fun refresh(){
        showLoading()
        val map = HashMap<String, String>()
        map.put("pageNum",pageNum.toString()+"")
        map.put("pageSize", pageSize.toString()+"")
        map.put("keyword",findViewById<EditText>(R.id.et_vip_search).text.toString())
        // Hiding the empty view before the request keeps an earlier empty state from showing while
        // the new query runs.
        findViewById<EmptyView>(R.id.empty_view)!!.visibility = View.GONE
        HttpManager.queryMemberOrFunsList(map,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                findViewById<EmptyView>(R.id.empty_view)!!.visibility = View.GONE
                // optJSONArray yields null when records is missing, so the safe call hands null
                // text to the parser; the null and empty checks below cover that case.
                val resultList = JSONArray.parseArray(
                    result.optJSONArray("records")?.toString(), SingleVipBean::class.java)

                if (resultList == null || resultList.isEmpty()){
                    findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                }
                // A null parse result becomes an empty list, so the adapter is cleared rather than
                // left showing the previous search's rows.
                adapter.resetData((resultList ?: arrayListOf<SingleVipBean>()) as ArrayList<SingleVipBean>,false)
            }

            override fun onFail(msg: String) {
                // On failure the loading dialog closes, while the list and the empty view, already
                // hidden at the start of refresh, are left unchanged.
                hideLoading()
                showToast(msg)
            }

        })
    }

    override fun finish() {
        super.finish()
        // Zero for both animation resources closes the screen without an exit animation on every
        // path that calls finish.
        overridePendingTransition(0,0)
    }

    companion object{
        /**
         * Both lists are put as Serializable extras. The caller must handle CODE_REQUEST_SEARCH in
         * onActivityResult to receive the selection.
         */
        fun startToVipGroupSelectMemberActivity(
            context: Activity, seletedItemList: ArrayList<SingleVipBean>
            , disableItemList: ArrayList<SingleVipBean>){
            val intent = Intent(context, GroupVipSearchActivity::class.java)
            intent.putExtra("disableItemList", (disableItemList as Serializable))
            intent.putExtra("selectedItemList", (seletedItemList as Serializable))
            context.startActivityForResult(intent, VipGroupSelectMemberActivity.CODE_REQUEST_SEARCH) }
    }
}
