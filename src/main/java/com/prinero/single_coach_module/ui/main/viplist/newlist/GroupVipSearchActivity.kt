/*
 * Lets the user search members by keyword and pick one to send back to the screen that opened it.
 * A caller starts it through the companion helper with selected and disabled member lists, which
 * initView reads back and hands to SelectGroupVipAdapter. The keyboard's search action reveals the
 * result area, hides the mask and calls refresh, which fills the adapter from the response's
 * "records" array. Tapping a result puts the adapter's selection and the tapped member into the
 * activity's intent and finishes with RESULT_OK.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class GroupVipSearchActivity:MvcBaseActivity(),View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            // The cancel text and the mask share one branch, so a tap on either one runs the same
            // close-or-unmask logic.
            findViewById<TextView>(R.id.tv_cancel).id, findViewById<View>(R.id.view_mask).id -> {
                // Results count as shown once rel_search_content is visible, which the search
                // action sets.
                var haveSearchResult = findViewById<RelativeLayout>(R.id.rel_search_content).visibility == View.VISIBLE
                if (haveSearchResult && findViewById<View>(R.id.view_mask).visibility == View.VISIBLE) {
                    //有搜索信息且正显示mask，则隐藏mask
                    findViewById<View>(R.id.view_mask).visibility = View.GONE
                }else{
                    // Closing goes through the finish override, so it also skips the exit
                    // animation.
                    finish()
                }
            }
        }
    }
    companion object{
        /**
         * The caller gets the answer in onActivityResult under
         * VipGroupSelectMemberActivity.CODE_REQUEST_SEARCH; the extra keys here must match the
         * ones initView reads.
         */
        fun startToVipGroupSelectMemberActivity(
            context:Activity,
            seletedItemList: ArrayList<SingleVipBean>,
            disableItemList: ArrayList<SingleVipBean>
        ){
            val intent = Intent(context, GroupVipSearchActivity::class.java)
            intent.putExtra("disableItemList", disableItemList)
            intent.putExtra("selectedItemList", seletedItemList)
            context.startActivityForResult(intent, VipGroupSelectMemberActivity.CODE_REQUEST_SEARCH)
        }
    }
    lateinit var adapter: SelectGroupVipAdapter
    var pageNum = 1
    /**
     * pageNum stays 1 and pageSize is 900, so each search asks for one large page and never pages
     * further.
     */
    var pageSize = 900
    override fun getLayoutID(): Int = R.layout.activity_group_vip_search

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.view_mask).setOnClickListener(this)
        findViewById<EditText>(R.id.et_vip_search).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        findViewById<RelativeLayout>(R.id.rel_search_content).visibility = View.VISIBLE
                        findViewById<View>(R.id.view_mask).visibility = View.GONE
                        refresh()
                        hideKeyBoard(findViewById<EditText>(R.id.et_vip_search))
                    }
                }
                // Returning true marks every editor action as handled, not just search.
                return true
            }
        })
        // A missing extra falls back to an empty list, so the adapter never receives null.
        val disableItemList: ArrayList<SingleVipBean> = intent.getParcelableArrayListExtra<SingleVipBean>("disableItemList")?: ArrayList<SingleVipBean>()
        val selectedItemList: ArrayList<SingleVipBean> = intent.getParcelableArrayListExtra<SingleVipBean>("selectedItemList")
            ?: ArrayList<SingleVipBean>()
        // The adapter starts with no rows; each search fills them through resetData.
        adapter=SelectGroupVipAdapter(this,ArrayList<SingleVipBean>(),selectedItemList,disableItemList,false)
        adapter.itemClickListener = object :SelectGroupVipAdapter.OnItemClickListener{
            override fun selectVip(bean: SingleVipBean?, position: Int) {
                // The result reuses the intent that started this activity, so the original extras
                // go back with the new keys.
                intent.putExtra("resultSelectBeanList",adapter.selelectedItemList)
                // The tapped member alone is wrapped in a one-item list under its own key,
                // separate from the full selection.
                intent.putExtra("topResultSelectBeanList",arrayListOf(bean))
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.rv_searchvip).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_searchvip).adapter = adapter
    }

    fun refresh(){
        showLoading()
        val params = HashMap<String, String>()
        params["pageNum"] = "${pageNum}"
        params["pageSize"] = "${pageSize}"
        params["keyword"] = findViewById<EditText>(R.id.et_vip_search).text.toString()
        // Hides any earlier empty state while the new request is running.
        findViewById<EmptyView>(R.id.empty_view)!!.visibility =View.GONE
        HttpManager.queryMemberOrFunsList(params,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                findViewById<EmptyView>(R.id.empty_view).visibility =View.GONE
                // If "records" is absent, parseArray gets a null string; the null-or-empty check
                // and the fallback below cover that case.
                val singleVipBeanList =
                    JSONArray.parseArray(
                        result.optJSONArray("records")
                            ?.toString(), SingleVipBean::class.java
                    )
                if(singleVipBeanList.isNullOrEmpty()){
                    findViewById<EmptyView>(R.id.empty_view).visibility =View.VISIBLE
                }
                // Each successful search replaces the rows, so a search with no matches clears the
                // list while the empty view shows.
                adapter.resetData((singleVipBeanList ?: arrayListOf<SingleVipBean>()) as ArrayList<SingleVipBean>,false)
            }

            // On failure the previous rows stay, and the empty view stays hidden because it was
            // hidden before the request.
            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }

        })
    }

    override fun finish() {
        super.finish()
        // Zero animation ids remove the exit transition for both the cancel path and the result
        // path.
        overridePendingTransition(0,0)
    }
}
