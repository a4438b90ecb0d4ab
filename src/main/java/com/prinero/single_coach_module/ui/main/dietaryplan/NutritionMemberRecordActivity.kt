/*
 * Shows a paged list of nutrient-deficiency test records for one member, fetched through
 * HttpManager.getNutritionTestRecordList and drawn by NutritionAdapter in a RecyclerView inside a
 * SmartRefresh layout. The member id arrives as an intent extra put there by the companion's
 * startActivity, and initView stores it before the first request because both request methods
 * force-unwrap it. pageNum is shared state: pull-to-refresh resets it to 1 and calls loadData,
 * while load-more increments it first and calls loadMore, which rolls it back on failure.
 * Load-more starts disabled and is switched on only after a non-empty first page. The share icon
 * sends a WeChat mini-program card and records two analytics events.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NutritionMemberBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.activity_nutrition_member_record.*
import org.json.JSONObject

class NutritionMemberRecordActivity : MvcBaseActivity() {


    //学员id
    var sideUserId: String? = null
    /**
     * Server page index, 1-based; onRefresh and onLoadMore change it before the request reads it.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * One adapter for the screen's whole life, fed by both loadData and loadMore.
     */
    var adapter = NutritionAdapter()


    override fun getLayoutID(): Int {
        return R.layout.activity_nutrition_member_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        view_nav_nutrition_record.setTitle("营养素缺乏评测")
        view_nav_nutrition_record.setRightIv(R.drawable.svg_ic_share, null, true)
        view_nav_nutrition_record.setRightIvClickListener {
            shareToWx()
        }
        // Must be set before loadData at the end of initView, since the request map uses
        // sideUserId!! and throws if the extra was missing.
        sideUserId = intent.getStringExtra(ARG_SIDEUSERID)
        rv_membernutritionrecord.adapter = adapter

        rv_membernutritionrecord.layoutManager = LinearLayoutManager(this)
        refreshLayout_membernutritionrecord.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                loadMore()
            }
        })

        // Paging stays off until loadData gets a non-empty page, so page 2 can't be asked for
        // before page 1 arrives.
        refreshLayout_membernutritionrecord.setEnableLoadMore(false)
        loadData()

    }

    fun loadData() {
        showLoading()
        val map = HashMap<String, String>()
        map["sideUserId"] = sideUserId!!
        // Every request from this screen sends userType "1".
        map["userType"] = "1"
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        HttpManager.getNutritionTestRecordList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                refreshLayout_membernutritionrecord.finishRefresh(2000, true)
                if (result != null) {
                    lin_empty.visibility = View.GONE
                    // If "records" is absent, optJSONArray yields null and Kotlin's toString turns
                    // that into the text "null" for parseArray.
                    val records = JSONArray.parseArray(
                        result.optJSONArray("records").toString(),
                        NutritionMemberBean::class.java
                    )
                    // An empty first page shows the empty view and disables paging
                    if (pageNum == 1 && records != null && records.size <= 0) {
                        lin_empty.visibility = View.VISIBLE
                        refreshLayout_membernutritionrecord.setEnableLoadMore(false)
                        refreshLayout_membernutritionrecord.setEnableRefresh(false)
                    } else {
                        refreshLayout_membernutritionrecord.setEnableLoadMore(true)
                    }

                    // Even an empty page reaches the adapter here; the second argument is false,
                    // while loadMore passes true.
                    adapter.notifyDataAppend(records, false)
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(this@NutritionMemberRecordActivity, msg)
                refreshLayout_membernutritionrecord.finishRefresh(2000, false)
            }

        })
    }

    fun loadMore() {
        showLoading()
        val map = HashMap<String, String>()
        map["sideUserId"] = sideUserId!!
        map["userType"] = "1"
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        HttpManager.getNutritionTestRecordList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                // noMoreData is false, so the footer keeps offering more pages even when a page
                // returns fewer than pageSize records.
                refreshLayout_membernutritionrecord.finishLoadMore(2000, true, false)
                if (result != null) {
                    val records = JSONArray.parseArray(
                        result.optJSONArray("records").toString(),
                        NutritionMemberBean::class.java
                    )
                    // An empty later page appends nothing but leaves pageNum advanced: if page 3
                    // is empty, the next load-more asks for page 4.
                    if (records != null && records.size > 0) {
                        adapter.notifyDataAppend(records, true)
                    }

                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(this@NutritionMemberRecordActivity, msg)
                refreshLayout_membernutritionrecord.finishLoadMore(2000, true, false)
                // Undoes onLoadMore's increment so a retry asks for the same page: page 2 fails,
                // pageNum drops to 1, and the next load-more requests 2 again.
                pageNum--
            }

        })
    }

    companion object {
        /**
         * Same key is used to write the extra here and read it in initView; since it is a var,
         * reassigning it between the two would break the lookup.
         */
        var ARG_SIDEUSERID = "sideUserId"
        fun startActivity(context: Context, sideUserId: String) {
            val bundle = HashMap<String, String>()
            bundle[ARG_SIDEUSERID] = sideUserId
            IntentUtils().skipAnotherActivity(
                context,
                NutritionMemberRecordActivity::class.java,
                bundle
            )
        }
    }


    fun shareToWx() {
        // The thumbnail comes from the share_nutritiont mipmap, decoded to a Bitmap on the main
        // thread at each tap.
        WXUtil().shareWxProgram(
            this,
            "营养素评测",
            "",
            "/pages/index/index?p=nutritionTest",
            "MINI_PROGRAM_ORIGINAL_ID",
            BitmapFactory.decodeResource(resources, R.mipmap.share_nutritiont)
        )
        // Counted right after the share call; getMContext()!! throws if the context is null.
        IntentUtils().statisticsCount(getMContext()!!,lifecycle, "app_workbench_fshypc")

        AddPointApi.addPoint("SHARE_NUTRIENT_TEST_RESULT",lifecycle)


    }

}
