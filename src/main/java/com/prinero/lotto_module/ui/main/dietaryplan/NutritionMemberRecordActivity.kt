/*
 * Shows a paged list of nutrition test records for one user, whose id arrives in the intent, and
 * lets that list be shared to WeChat as a mini-program page. initView wires up the navigation bar,
 * the RecyclerView and the pull-to-refresh layout, then calls loadData for the first page. A
 * refresh resets pageNum to 1 and calls loadData. A load-more raises pageNum before calling
 * loadMore, and loadMore lowers it again if the request fails. Both requests send sideUserId,
 * userType "1", pageNum and pageSize, then hand the parsed records to the shared adapter.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NutritionMemberBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class NutritionMemberRecordActivity : MvcBaseActivity() {

    /**
     * Filled from the intent in initView; loadData and loadMore force-unwrap it, so the activity
     * must be started with ARG_SIDEUSERID set, as startActivity does.
     */
    var sideUserId:String?=null;
    /**
     * Page index starting at 1 that is sent with every request; only the refresh listener resets
     * it, and only onLoadMore and the loadMore failure path change it.
     */
    var pageNum = 1
    var pageSize = 10

    var adapter = NutritionAdapter()

    companion object {
        var ARG_SIDEUSERID = "sideUserId"
        // Puts the id under ARG_SIDEUSERID, the same key initView reads back with getStringExtra.
        fun startActivity(context: Context, sideUserId: String) {
            val hashMap = hashMapOf<String, String>()
            hashMap[ARG_SIDEUSERID] = sideUserId
            IntentUtils().skipAnotherActivity(context, NutritionMemberRecordActivity::class.java, hashMap)
        }
    }
    override fun getLayoutID(): Int = R.layout.lt_activity_nutrition_member_record

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar: NewStyleNavigationBar = findViewById(R.id.view_nav_nutrition_record)
        navigationBar.setTitle("营养素缺乏评测")
        navigationBar.setRightIv(R.drawable.svg_ic_share, visibility = true)
        navigationBar.setRightIvClickListener {
            shareToWx()
        }
        sideUserId= intent.getStringExtra(ARG_SIDEUSERID)
        findViewById<RecyclerView>(R.id.rv_membernutritionrecord).adapter=adapter
        findViewById<RecyclerView>(R.id.rv_membernutritionrecord).layoutManager = LinearLayoutManager(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so loadMore asks for the next page: after page 1,
                // loadMore sends pageNum 2, and if that fails pageNum drops back to 1.
                pageNum++
                loadMore()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                loadData()
            }
        })
        // Load-more stays off until loadData gets a non-empty first page, so no page 2 request can
        // start before page 1 has arrived.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord).setEnableLoadMore(false);
        loadData()
    }
    fun loadData(){
        showLoading()
        val params = hashMapOf<String,String>()
        params["sideUserId"] = sideUserId!!
        params["userType"] = "1"
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()

        HttpManager.getNutritionTestRecordList(params,object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading();
                // Closes the refresh indicator after a 2000 ms delay, marked as successful, before
                // the result is examined.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord)!!.finishRefresh(2000,true);
                if (result != null) {
                    findViewById<LinearLayout>(R.id.lin_empty).visibility = View.GONE
                    val dataList = JSONArray.parseArray(result.optJSONArray("records").toString(), NutritionMemberBean::class.java)
                    // An empty first page shows the empty view and turns off both load-more and
                    // refresh on the layout. Any other result turns load-more on.
                    if (pageNum == 1 && dataList != null && dataList.size <= 0){
                        findViewById<LinearLayout>(R.id.lin_empty).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord).setEnableLoadMore(false);
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord).setEnableRefresh(false);
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord).setEnableLoadMore(true);
                    }
                    // Passes false here and true in loadMore. Here the list is passed even when it
                    // is empty.
                    adapter.notifyDataAppend(dataList,false)
                }
            }
            override fun onFail(msg: String) {
                hideLoading();
                ToastUtil.showText(this@NutritionMemberRecordActivity, msg)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord)!!.finishRefresh(2000,false);
            }
        })
    }
    fun loadMore(){
        showLoading()
        val params = hashMapOf<String,String>()
        params["sideUserId"] = sideUserId!!
        params["userType"] = "1"
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        HttpManager.getNutritionTestRecordList(params,object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading();
                // Ends the load-more indicator as successful without flagging that no more data is
                // left, so later load-more gestures still fire.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord)!!.finishLoadMore(2000,true,false);
                if (result != null) {
                    val recordsBeanList = JSONArray.parseArray(result.optJSONArray("records").toString(), NutritionMemberBean::class.java)
                    // A null or empty page appends nothing and leaves pageNum at the page just
                    // requested.
                    if (recordsBeanList != null && recordsBeanList.size > 0) {
                        adapter.notifyDataAppend(recordsBeanList,true)
                    }
                }
            }
            override fun onFail(msg: String) {
                hideLoading();
                ToastUtil.showText(this@NutritionMemberRecordActivity, msg)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout_membernutritionrecord)!!.finishLoadMore(2000,true,false);
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                pageNum--
            }
        })
    }
    /**
     * Starts the WeChat mini-program share with the decoded share image, then records two
     * statistics events tied to this activity's lifecycle.
     */
    fun shareToWx() {
        val shareManager = WXUtil()
        shareManager.shareWxProgram(this, "营养素评测","","/pages/index/index?p=nutritionTest","YOUR_WX_MINI_PROGRAM_ID",BitmapFactory.decodeResource(resources,R.mipmap.lt_share_nutritiont))

        IntentUtils().statisticsCount(mContext!!, lifecycle, "app_workbench_fshypc")
        AddPointApi.addPoint("SHARE_NUTRIENT_TEST_RESULT",lifecycle);
    }
}
