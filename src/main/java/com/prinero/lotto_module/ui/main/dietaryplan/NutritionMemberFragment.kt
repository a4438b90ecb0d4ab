/*
 * Shows the test records of one user type as a paged list that only loads more, and lets the user
 * share the test as a WeChat mini program. newInstance stores the type in the arguments, and
 * initView reads it, wires the adapter and the SmartRefreshLayout, and then loads page 1. Each
 * load-more raises pageNum before calling loadData, whose response either replaces or appends the
 * adapter rows. pageNum is the state that the load-more listener, loadData and the failure path
 * share.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NutritionMemberBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.widget.RecyclerViewNoBugLinearLayoutManager
import org.json.JSONObject
import java.util.HashMap

class NutritionMemberFragment : MvcBaseFragment() {
    var adapter = NutritionAdapter()
    /**
     * Sent as userType in every request and overwritten from the arguments in initView, which
     * throws if arguments is null, so the fragment is meant to be built through newInstance.
     */
    var type = "1"
    /**
     * The 1-based page being requested; onLoadMore and loadData change it, and onFail rolls it
     * back.
     */
    var pageNum = 1
    var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_nutrition_member
    }

    override fun initView() {
        type = arguments!!.getString(ARGUMENTS_TYPE)
        requireView().findViewById<RecyclerView>(R.id.rv_nutritionmember_testrecord).adapter=adapter
        requireView().findViewById<RecyclerView>(R.id.rv_nutritionmember_testrecord).layoutManager =
            LinearLayoutManager(activity)
        val linearLayoutManager = RecyclerViewNoBugLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_nutritionmember_testrecord).layoutManager = linearLayoutManager
        // Pull-to-refresh is off, so onRefresh stays empty and only load-more reaches loadData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request is sent; loadData(false) keeps this value, and onFail
                // lowers it again if the request fails.
                pageNum++
                loadData(false)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {}
        })
        requireView().findViewById<TextView>(R.id.tv_wxsharetest).setOnClickListener {
            // Shares a mini-program page with a bundled thumbnail, then records a statistics count
            // and a point event for the share.
            WXUtil().shareWxProgram(mContext!!, "营养素缺乏评测", "", "/pages/index/index?p=nutritionTest", "gh_placeholder", BitmapFactory.decodeResource(resources, R.mipmap.lt_share_nutritiont))
            IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_fshypc")
            AddPointApi.addPoint("SHARE_NUTRIENT_TEST_RESULT", lifecycle)
        }
        loadData(true)
    }

    companion object {
        const val ARGUMENTS_TYPE = "type"
        /**
         * Puts the type into the arguments Bundle under ARGUMENTS_TYPE, where initView reads it
         * back.
         */
        @JvmStatic
        fun newInstance(type: String) =
            NutritionMemberFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENTS_TYPE, type)
                }
            }
    }

    fun loadData(isRefresh:Boolean) {
        if (isRefresh)
            // A refresh restarts paging; without this, a reload would ask for whatever page
            // load-more last reached.
            pageNum = 1
        val map = HashMap<String, String>()
        map["userType"] = type
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        HttpManager.getNutritionTestRecordList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // Ends the load-more spinner after 2000 ms as a success without marking that no
                // more data exists; it runs before the null check, so it also stops on a null
                // result.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).finishLoadMore(2000,true,false)
                if (result != null) {
                    (requireView().findViewById(R.id.lin_emptyview) as RelativeLayout).visibility=View.GONE
                    // fastjson maps the "records" array to NutritionMemberBean objects.
                    val beans = JSONArray.parseArray(result.optJSONArray("records").toString(), NutritionMemberBean::class.java)
                    // An empty first page shows the empty view and stops further load-more.
                    if (pageNum == 1 && beans!=null && beans.size<=0){
                        (requireView().findViewById(R.id.lin_emptyview) as RelativeLayout).visibility=View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setEnableLoadMore(false)
                    }
                    // An empty later page means the end of the list was reached, so the user is
                    // told and load-more is turned off.
                    if (pageNum>1&&beans!=null&&beans.size<=0){
                        ToastUtil.showText(mContext as Activity,"没有更多的记录")
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setEnableLoadMore(false)
                    }
                    // Page 1 replaces the rows and later pages append, so after three full pages
                    // of 10 the adapter holds 30 rows.
                    adapter.notifyData(beans,pageNum>1)
                }
            }
            override fun onFail(msg: String) {
                // Undoes the onLoadMore increment so the next load-more asks for the same page
                // again; a failed page 3 resets pageNum to 2, and the next scroll requests page 3
                // again.
                if (!isRefresh && pageNum > 1) pageNum--
                ToastUtil.showText(mContext as Activity, msg)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).finishLoadMore(2000,true,false)
            }

        })
    }
}
