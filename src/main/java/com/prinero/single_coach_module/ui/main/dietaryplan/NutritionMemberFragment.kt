/*
 * Lists one user type's nutrition test records in pages of pageSize, filling a NutritionAdapter
 * inside a SmartRefreshLayout that only loads more. The type arrives through the arguments set by
 * newInstance and is sent as userType with pageNum and pageSize on each request. initView wires
 * the list and loads the first page. Each load-more raises pageNum before calling loadData, and a
 * failed load lowers it again. Records replace the list on page 1 and are appended on later pages.
 * Empty pages show the empty view or a toast and switch load-more off.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NutritionMemberBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.widget.RecyclerViewNoBugLinearLayoutManager

import org.json.JSONObject

class NutritionMemberFragment : MvcBaseFragment() {
    /** 用户类型，作为 userType 参数请求记录列表 */
    var type: String = "1"
    var adapter = NutritionAdapter()
    /**
     * One-based page index shared by onLoadMore, loadData and its callbacks; loadData(true) resets
     * it to 1.
     */
    var pageNum = 1
    var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.fragment_nutrition_member
    }

    override fun initView() {
        var bundle = arguments
        // Reads the type stored by newInstance; the !! throws if the fragment was created without
        // arguments.
        type = bundle!!.getString(ARGUMENTS_TYPE)

        requireView().findViewById<RecyclerView>(R.id.rv_nutritionmember_testrecord).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_nutritionmember_testrecord).layoutManager = LinearLayoutManager(activity)
        val linearLayoutManager = RecyclerViewNoBugLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_nutritionmember_testrecord).layoutManager = linearLayoutManager

        // Pull-to-refresh is off, so paging only moves forward through load-more after the first
        // loadData(true) below.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so loadData asks for the next page; for example, after
                // page 2 has loaded, this sends pageNum 3.
                pageNum++
                loadData(false)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_wxsharetest).setOnClickListener {
            // Shares the nutrition test mini-program page with a thumbnail decoded from a mipmap
            // resource, then records a statistics count and a point event.
            WXUtil().shareWxProgram(mContext!!, "营养素缺乏评测", "", "/pages/index/index?p=nutritionTest",
                    "YOUR_WX_MINI_PROGRAM_ID", BitmapFactory.decodeResource(resources, R.mipmap.share_nutritiont))
            IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_fshypc")
            AddPointApi.addPoint("SHARE_NUTRIENT_TEST_RESULT", lifecycle)
        }

        loadData(true)
    }

    fun loadData(isRefresh:Boolean) {
        if (isRefresh) {
            pageNum = 1
        }
        val param = HashMap<String, String>()
        param["userType"] = type
        param["pageNum"] = pageNum.toString()
        param["pageSize"] = pageSize.toString()

        HttpManager.getNutritionTestRecordList(param, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // Ends the load-more animation after a 2000 ms delay, marked as successful and
                // without flagging that no more data remains.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).finishLoadMore(2000, true, false)
                if (result != null) {
                    requireView().findViewById<RelativeLayout>(R.id.lin_emptyview).visibility = View.GONE
                    var records = JSONArray.parseArray(result.optJSONArray("records").toString(), NutritionMemberBean::class.java)
                    // An empty first page means this user type has no records at all, so the empty
                    // view shows and load-more stops.
                    if (pageNum == 1 && records != null && records.size <= 0) {
                        requireView().findViewById<RelativeLayout>(R.id.lin_emptyview).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setEnableLoadMore(false)
                    }
                    if (pageNum > 1 && records != null && records.size <= 0) {
                        ToastUtil.showText(mContext as Activity, "没有更多的记录")
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).setEnableLoadMore(false)
                    }
                    // Passing pageNum > 1 as isAppend makes later pages append, while page 1
                    // replaces whatever was shown.
                    adapter.notifyData(records, pageNum > 1)
                }
            }

            override fun onFail(msg: String) {
                // Rolls back the increment from onLoadMore so the next load-more asks for the same
                // page again; for example, a failed page 3 leaves pageNum at 2.
                if (!isRefresh && pageNum > 1) pageNum--
                ToastUtil.showText(mContext as Activity, msg)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_nutritionmember_testrecord).finishLoadMore(2000, true, false)
            }

        })

    }

    companion object {
        /**
         * 参数中用户类型的键
         */
        const val ARGUMENTS_TYPE = "type"

        @JvmStatic
        fun newInstance(type: String): NutritionMemberFragment {
            val fragment = NutritionMemberFragment()
            val args = Bundle()
            args.putString(ARGUMENTS_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
