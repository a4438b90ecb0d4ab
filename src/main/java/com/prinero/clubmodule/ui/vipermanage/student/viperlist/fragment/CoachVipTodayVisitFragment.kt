/*
 * Shows the list of students who visited today for a coach, loaded from the server one page at a
 * time. refresh starts again at page 1 with a filter and replaces the list. loadMore adds the next
 * page to the list, using the stored filter and the page number that the last reply set. Filters
 * come in through the RxBus subscription and are kept for pull-to-refresh, empty-view retries and
 * later pages. Both paths fill coachViperBeanList, the list the adapter was built with, and pass
 * it to the adapter again after each reply.
 */
package com.prinero.clubmodule.ui.vipermanage.student.viperlist.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.TodayVisitStudentBean
import com.prinero.clubmodule.net.httpmanager.HttpManager
import com.prinero.clubmodule.ui.vipermanage.student.viperlist.adpater.CoachTodayViperListAdapter
import com.prinero.clubmodule.ui.vipermanage.student.viperlist.filter.CoachViperFilterBean
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.widget.EmptyView

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * 类描述：今日到访学员列表（教练端）
 */
class CoachVipTodayVisitFragment : MvcBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_vip_all_people_info
    }

    /**
     * Base fragment hook; rootView must already hold the layout from getLayoutId, or the !!
     * throws.
     */
    override fun initView() {
        initView(rootView!!)
    }

    private var coachViperListAdapter: CoachTodayViperListAdapter? = null
    private val coachViperBeanList = ArrayList<TodayVisitStudentBean>()
    /**
     * pageNum is the next page to request. pageSize starts at 1, but refresh sets it to 10 before
     * any request is sent. The first refresh runs during initView, so loadMore always sends 10.
     * total comes from the last refresh reply.
     */
    private var pageNum = 1
    private var pageSize = 1
    private var total = 0

    private var disposable: Disposable? = null
    /**
     * Filter of the last refresh; null means no advanced filter. loadMore, pull-to-refresh and the
     * empty-view button all reuse it.
     */
    private var coachViperFilterBean: CoachViperFilterBean? = null

    lateinit var rv_vip_all: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var empty_view: EmptyView
    lateinit var tv_total_num: TextView

    private fun initView(view: View) {
        rv_vip_all = rootView!!.findViewById(R.id.rv)
        refreshLayout = rootView!!.findViewById(R.id.refreshLayout)
        empty_view = rootView!!.findViewById(R.id.empty_view)
        tv_total_num = rootView!!.findViewById<TextView>(R.id.tv_total_num)

        // Tapping the empty view reloads with no filter, which drops any filter set earlier. The
        // button wired at the end of this method instead retries with the stored filter.
        empty_view.setOnClickListener { refresh(null) }

        val manager = LinearLayoutManager(activity)
        rv_vip_all.layoutManager = manager
        coachViperListAdapter = CoachTodayViperListAdapter(context, coachViperBeanList, false)
        rv_vip_all.adapter = coachViperListAdapter
        initComponent()
        refresh(null)
        // Each CoachViperFilterBean posted on the RxBus restarts the list from page 1 with that
        // filter. The subscription is disposed in onDestroy.
        disposable = RxBus.getDefault().toDefaultFlowable(CoachViperFilterBean::class.java, Consumer { coachViperFilterBean ->
            refresh(coachViperFilterBean)
        })

        empty_view.setButton(View.OnClickListener { refresh(coachViperFilterBean) })
    }

    override fun onDestroy() {
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }

    /**
     *刷新
     */
    private fun refresh(coachViperFilterBean: CoachViperFilterBean?) {
        // The list is cleared before the request, so if the request fails the adapter gets an
        // empty list and the empty view shows.
        coachViperBeanList.clear()
        empty_view.visibility = View.GONE
        pageNum = 1
        pageSize = 10
        this.coachViperFilterBean = coachViperFilterBean
        val map = HashMap<String, Any>()
        // The token goes in the first map; paging and filter fields go in the body.
        val user = DBManager.getInstance().queryUser()
        val token = user.token
        map.put("token", token)

        val body = HashMap<String, Any>()
        body.put("pageNum", "" + pageNum.toString())
        body.put("pageSize", "" + pageSize.toString())
        //高级筛选
        coachViperFilterBean?.let {
            // A joinTimeType of -2 sends nothing. A value of -1 sends joinTimeType, plus startTime
            // and/or endTime, only when at least one of them is non-empty. Any other value is sent
            // alone. For example, -1 with startTime set and endTime empty sends joinTimeType and
            // startTime only.
            if(it.joinTimeType!=-2) {
                //入会时间为-2时不传
                if(it.joinTimeType==-1)
                {
                    //入会时间为-1时，startTime或endTime至少有一个才传入
                    if(!TextUtils.isEmpty(it.startTime)||!TextUtils.isEmpty(it.endTime))
                    {
                        body.put("joinTimeType", it.joinTimeType)
                        if(!TextUtils.isEmpty(it.startTime)) {
                            body.put("startTime", it.startTime)
                        }
                        if(!TextUtils.isEmpty(it.endTime)) {
                            body.put("endTime", it.endTime)
                        }
                    }
                }else
                {
                    body.put("joinTimeType", it.joinTimeType)
                }
            }
            if(it.expiringDay!=-1) {
                //到期天数为-1为不传
                body.put("expiringDay", it.expiringDay)
            }
            if(it.sex!=-1) {
                //性别为-1为不传
                body.put("sex", it.sex)
            }
            if(!TextUtils.isEmpty(it.courseType)) {
                body.put("courseType", it.courseType)
            }
            if(it.buyTime!=-1) {
                body.put("buyTime", it.buyTime)
            }
        }
        // Clears the last count so an old number is not shown while the new page loads.
        tv_total_num.text = ""

        showLoading()
        HttpManager.getCoachTodayViperList(map, body, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: JSONObject) {
                hideLoading()
                refreshLayout.finishRefresh(2000, true)
                // Cleared again so that records added by a loadMore reply that arrived after this
                // refresh began do not stay ahead of page 1.
                coachViperBeanList.clear()
                // The next request asks for the page after the one returned. For example, a reply
                // with pageNum 1 makes loadMore ask for page 2.
                pageNum = JsonUtil.getInt(result, "pageNum") + 1
                total = JsonUtil.getInt(result, "total")
                // A total below 1 hides the count line; otherwise the count from the reply is
                // shown.
                if (total < 1) {
                    tv_total_num.visibility = View.GONE
                } else {
                    tv_total_num.visibility = View.VISIBLE
                    tv_total_num.text = "今日健身总人数：" + total + "人"
                }
                val jsonArray = JsonUtil.getJsonArray(result, "records")
                // The try wraps the whole loop, so a record that fails to parse stops the rest of
                // this page from being added.
                try {

                    for (i in 0 until jsonArray.length()) {
                        val vipViperBean = jsonArray[i] as JSONObject
                        val coachViperBean = TodayVisitStudentBean(vipViperBean)
                        coachViperBeanList.add(coachViperBean)
                    }
                } catch (e: JSONException) {

                }

                coachViperListAdapter!!.update(coachViperBeanList)
                if (coachViperBeanList.size == 0) {
                    empty_view.visibility = View.VISIBLE
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishRefresh(2000, false) //传入false表示刷新失败
                coachViperListAdapter!!.update(coachViperBeanList)
                if (coachViperBeanList.size == 0) {
                    empty_view.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 加载更多数据
     */
    fun loadMore() {
        // Unlike refresh, the existing list is kept and the new page is added to its end.
        empty_view.visibility = View.GONE
        showLoading()
        val map = HashMap<String, Any>()
        val user = DBManager.getInstance().queryUser()
        val token = user.token
        map.put("token", token)

        val body = HashMap<String, Any>()
        // pageNum changes only on success, so after a failure the next load-more asks for the same
        // page again.
        body.put("pageNum", "" + pageNum.toString())
        body.put("pageSize", "" + pageSize.toString())
        //高级筛选
        coachViperFilterBean?.let {
            // The join-time parameters follow the same rules as in refresh, so every page uses the
            // same filter.
            if(it.joinTimeType!=-2 && (it.joinTimeType!=-1 || !TextUtils.isEmpty(it.startTime) || !TextUtils.isEmpty(it.endTime))) {
                //入会时间为-2时不传
                body.put("joinTimeType", it.joinTimeType)
            }
            if(it.expiringDay!=-1) {
                //到期天数为-1为不传
                body.put("expiringDay", it.expiringDay)
            }
            if(it.sex!=-1) {
                //性别为-1为不传
                body.put("sex", it.sex)
            }
            if(!TextUtils.isEmpty(it.courseType)) {
                body.put("courseType", it.courseType)
            }
            if(it.buyTime!=-1) {
                body.put("buyTime", it.buyTime)
            }
            // startTime and endTime are added only when joinTimeType is -1. With both empty,
            // neither is sent and joinTimeType is left out too, matching refresh.
            if(it.joinTimeType==-1 && !TextUtils.isEmpty(it.startTime)) {
                body.put("startTime", it.startTime)
            }
            if(it.joinTimeType==-1 && !TextUtils.isEmpty(it.endTime)) {
                body.put("endTime", it.endTime)
            }
        }
        HttpManager.getCoachTodayViperList(map, body, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: JSONObject) {
                hideLoading()
                pageNum = JsonUtil.getInt(result, "pageNum") + 1
                // noMoreData is passed as false, so the footer never switches to the no-more-data
                // state, even when a page comes back empty.
                refreshLayout.finishLoadMore(2000, true, false)
                val jsonArray = JsonUtil.getJsonArray(result, "records")

                for (i in 0 until jsonArray.length()) {
                    // Here the try sits inside the loop, so a record that fails to parse is
                    // skipped and the remaining records are still added.
                    try {
                        val vipViperBean = jsonArray[i] as JSONObject
                        val coachViperBean = TodayVisitStudentBean(vipViperBean)
                        coachViperBeanList.add(coachViperBean)
                    } catch (e: JSONException) {
                    }

                }

                coachViperListAdapter!!.update(coachViperBeanList)
                // The empty view shows only if nothing was loaded on any page so far.
                if (coachViperBeanList.size == 0) {
                    empty_view.visibility = View.VISIBLE
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishLoadMore(2000, false, false)
                coachViperListAdapter!!.update(coachViperBeanList)
                if (coachViperBeanList.size == 0) {
                    empty_view.visibility = View.VISIBLE
                }
            }
        })
    }

    fun initComponent() {
        // Pull-to-refresh keeps the current filter, while pulling up adds the next page.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh(coachViperFilterBean)
            }
        })
    }
}
