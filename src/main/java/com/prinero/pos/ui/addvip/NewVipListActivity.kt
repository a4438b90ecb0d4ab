/*
 * Shows a paged list of members grouped under time headers, loaded from the server on resume, on
 * pull-to-refresh and on a bus event. initView wires the click listeners and reads the role code
 * and the selected member id. It then hands dataList to the adapter. refresh fetches page 1 and
 * replaces the list, while loadMore appends later pages as long as pageNum is below pagesTotal.
 * exchangeData flattens each server group into one NewVipTimeBean header followed by PosVipBean
 * rows, so dataList mixes two element types. The add button opens a different add-member screen
 * depending on the login type.
 */
package com.prinero.pos.ui.addvip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.addpotentialvip.AddPotentialDialog
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.pos.R
import com.prinero.pos.bean.NewVipTimeBean
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.SelectOprationEnum
import com.prinero.pos.eventBus.RefreshVipListEvent
import com.prinero.pos.eventBus.SelectVipEventState
import com.prinero.pos.net.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class NewVipListActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Sent as coachType in every list request; set once in initView from the stored user's extra
     * role code.
     */
    var roleCode = 0
    /**
     * Page numbers start at 1; refresh resets this, loadMore advances it and rolls it back when a
     * request fails.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * Taken from the "pages" field of the latest response; with pages = 3, loadMore fetches pages
     * 2 and 3 and then makes no further requests.
     */
    var pagesTotal = 0
    /**
     * Stays empty unless the shared report builder holds an addVipBean, in which case it is that
     * bean's memberId; the adapter receives it.
     */
    var mId = ""
    /**
     * The adapter gets this same list, so it must only be changed on the main thread and followed
     * by notifyDataSetChanged.
     */
    lateinit var dataList:ArrayList<Any>
    private lateinit var adapter: NewVipListAdapter

    companion object{
        /**
         * The operation is stored in the shared builder before navigating, so the opened screen
         * can read it back from that builder.
         */
        fun startToVipListActivity(oprationEnum: SelectOprationEnum){
            ReportPoolFactory.builder()
                .setOprationEnum(oprationEnum).create()
            ARouter.getInstance().build("/pos/newviplist").navigation()

        }
    }
    fun setAddVipBeanEvent() {
        // Any SelectVipEventState posted while this activity's lifecycle is active closes the
        // screen.
        RxBus.getDefault()
            .toDefaultFlowable(SelectVipEventState::class.java, lifecycle, { t ->
                    finish()
            })

    }

    fun setRefreshVipListEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(RefreshVipListEvent::class.java, lifecycle, { t ->
                if (!isDestroyed) {
                    refresh()
                }
            })
    }

    override fun onClick(v: View) {
        // Each branch compares against the id of one of the three layouts that initView registered
        // this listener on.
        when (v.id) {
            findViewById<LinearLayout>(R.id.ll_back).id -> finish()
            findViewById<LinearLayout>(R.id.ll_add).id -> {
                // Login types 3, 4–5 and 6 each open their own add flow, and any other type falls
                // through to the role-code check below.
                when (SharePreferenceUtil.getLoginType()) {
                    3 -> startActivity(
                        BuildIntentUtils.buildSingleCoachAddVip(
                            1
                        )
                    )
                    4, 5 -> ARouter.getInstance()
                        .build("/workroom/AddMemberActivity")
                        .withString("fromActivityName", "PosTestActivity")
                        .navigation()
                    6 -> {
                        AddPotentialDialog { mobile, queryResult ->
                            if (queryResult.result == 0) {
                                var intent =
                                    BuildIntentUtils.buildLottoAddVip(1)
                                intent.putExtra("mobile", mobile)
                                startActivity(intent)
                            } else {
                                var posVipBean =
                                    PosVipBean()
                                posVipBean.gender = queryResult.gender
                                posVipBean.name = queryResult.name
                                posVipBean.phone = queryResult.phone
                                posVipBean.memberId = queryResult.memberId
                                posVipBean.headPath = queryResult.headPath
                                posVipBean.birthday = queryResult.birthday
                                posVipBean.age = queryResult.age
                                posVipBean.weight = queryResult.weight
                                posVipBean.height = queryResult.height
                                var bundle = Bundle()
                                bundle.putParcelable("resultBean", posVipBean)
                                ARouter.getInstance().build("/pos/addvip")
                                    .withBundle("posBundle", bundle).navigation()

                            }
                        }.show(getSupportFragmentManager(), "addPotential")
                    }
                    else -> {
                        // Role code 1 opens the new-member screen. Every other code opens the
                        // route below with toAddVipActivityFlag set.
                        if (DBManager.getInstance().queryUser()
                                .returnExtraRoleCode() == 1
                        ) {
                            ARouter.getInstance().build("/pos/addnewvip").navigation()
                        } else {
                            ARouter.getInstance().build("/test/7")
                                .withBoolean("toAddVipActivityFlag", true).navigation()
                        }
                    }
                }
            }
            findViewById<LinearLayout>(R.id.lin_search).id -> {
                startActivity(Intent(this, NewVipSearchListActivity::class.java))
                // Passing 0 and 0 turns off the enter and exit animations for the search screen.
                overridePendingTransition(0,0)
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_new_vip_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        setAddVipBeanEvent()
        setRefreshVipListEvent()
        findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_search).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        SharePreferenceUtil.getLoginType()
        roleCode = DBManager.getInstance().queryUser().returnExtraRoleCode()
        dataList = ArrayList()
        var recyclerView = findViewById<RecyclerView>(R.id.rv_newviplist)
        recyclerView.layoutManager = LinearLayoutManager(getMContext())
        // The builder is read after dataList is created, so the adapter always gets a non-null
        // list and an id that may be empty.
        val addVipBean = ReportPoolFactory.builder()
            .create().addVipBean
        if(addVipBean!=null){
            mId = addVipBean.memberId
        }
        adapter = NewVipListAdapter(this,mId,dataList)
        recyclerView.adapter = adapter
        initSwipRefresh()
    }

    fun initSwipRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refresh_newviplist).setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    fun refresh(){
        // The page counter is reset before the request. The list is cleared and the adapter is
        // notified only in onSuccess.
        pageNum = 1
        // pageSize is reset together with pageNum, so every refresh requests 10 rows.
        pageSize = 10
        val params = HashMap<String, String>()
        params["pageNum"] = "" + pageNum
        params["pageSize"] = "" + pageSize
        params["coachType"] = "" + roleCode
        val emptyView =findViewById< EmptyView>(R.id.empty_view)
        // The empty view stays hidden while the request runs and is shown again only when a
        // successful response leaves dataList empty.
        emptyView.visibility = View.GONE
        showLoading()
        HttpManager.getVipInfoListByName2(params, object :
            ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                // Ends the refresh animation after 2000 ms and marks it successful.
                findViewById<SmartRefreshLayout>(R.id.refresh_newviplist).finishRefresh(2000,true)
                pagesTotal = JsonUtil.getInt(result, "pages")
                val recordsArr = JsonUtil.getJsonArray(result, "records")
                dataList.clear()
                // false makes every group in page 1 get its own header, because the list has just
                // been cleared.
                exchangeData(recordsArr,false)
                if (dataList.size > 0) {
                    findViewById<EmptyView>(R.id.empty_view).visibility =View.GONE

                } else {
                    findViewById<EmptyView>(R.id.empty_view).visibility =View.VISIBLE
                }
                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                hideLoading()
                // On failure dataList and pagesTotal are left as they were, so the previous
                // content stays on screen.
                findViewById<SmartRefreshLayout>(R.id.refresh_newviplist).finishRefresh(2000,false)
                showToast(msg)
            }
        })
    }

    fun loadMore(){
        // When no pages remain, no request is made and the load-more spinner is simply closed.
        if (pageNum < pagesTotal) {
            pageNum += 1
            val params = HashMap<String, String>()
            params["pageNum"] = "" + pageNum
            params["pageSize"] = "" +pageSize
            params["coachType"] = "" + roleCode
            HttpManager.getVipInfoListByName2(params, object :
                ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    // pagesTotal is refreshed on every page, so a page count that changes on the
                    // server adjusts the limit.
                    pagesTotal = JsonUtil.getInt(result, "pages")
                    // The third argument, noMoreData, is false, so load-more stays enabled even
                    // after the last page.
                    findViewById<SmartRefreshLayout>(R.id.refresh_newviplist).finishLoadMore(2000,true,false)
                    val recordsArr = JsonUtil.getJsonArray(result, "records")
                    // true lets exchangeData skip a duplicate header when this page continues the
                    // last group of the previous page.
                    exchangeData(recordsArr,true)
                    adapter.notifyDataSetChanged()
                }

                override fun onFail(msg: String) {
                    // Rolling back means the next load-more asks for the same page again rather
                    // than skipping it.
                    pageNum -= 1
                    findViewById<SmartRefreshLayout>(R.id.refresh_newviplist).finishLoadMore(2000,false,false)
                    ToastUtil.showText(msg)
                }
            })
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh_newviplist).finishLoadMore(2000,true,false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs after initView on first display and again after returning from add or
        // search screens, it also performs the initial load.
        refresh()
    }

    // Adds a time header per group followed by its members; when appending,
    // the header is skipped if the last loaded member belongs to the same time.
    fun exchangeData(recordsArr: JSONArray, isAppend: Boolean) {
        for(i in 0 until recordsArr.length()){
            val jsonObject = recordsArr.getJSONObject(i)
            val newVipTimeBean = NewVipTimeBean()
            // getString throws if "times" is missing, which aborts the whole loop after earlier
            // groups were already added.
            newVipTimeBean.time = jsonObject.getString("times")
            if(isAppend){
                // When appending, the last entry already in the list, if any, is checked. Its
                // time decides whether this group continues the last group of the previous
                // page. If it does, no second time header is added.
                val o = dataList.lastOrNull()
                // Example: the previous page ended with a member whose serialTime is "A", and this
                // group's time is "A". No header is added and the members continue under the
                // existing "A" header. A trailing header "A" with no members is matched the same
                // way.
                if(!((o is PosVipBean && o.serialTime == newVipTimeBean.time) || (o is NewVipTimeBean && o.time == newVipTimeBean.time))){
                    dataList.add(newVipTimeBean)
                }
            }else{
                dataList.add(newVipTimeBean)
            }
            val userDateArr = jsonObject.getJSONArray("userDate")
            for(j in 0 until userDateArr.length()){
                val userDataItem = userDateArr.getJSONObject(j)
                // Each member is parsed with fastjson into a PosVipBean. It is then tagged with
                // its group's time so that a later page can compare against it.
                val posVipBean =
                    com.alibaba.fastjson.JSONObject.parseObject(userDataItem.toString(), PosVipBean::class.java)
                posVipBean.serialTime = newVipTimeBean.time
                dataList.add(posVipBean)
            }
        }
    }
}
