/*
 * Shows the user's video course orders as a paged pull-to-refresh list and lets each order be paid
 * for, studied or deleted. initView connects the adapter's click callbacks, the spacing decoration
 * and the refresh and load-more listener, then loads the first page. refresh and loadMore call the
 * same query and share pageNum and pageSize: refresh starts again at page 1, while load-more
 * raises pageNum before loading and lowers it if the load fails. Paying fetches signed parameters
 * from the server and passes them to the WeChat SDK. A PayResult event from RxBus later shows the
 * outcome and reloads the list.
 */
package com.prinero.lotto_module.ui.main.mine.minecourse

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MineVideoCourseBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.work.coursecontroller.CourseCatogeryActivity
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailActivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.lt_fragment_mine_video_course.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 功能描述:我的课程-视频课程
 */
class MineVideoCourseFragment : MvcBaseFragment() {
    companion object {
        fun newInstance(): MineVideoCourseFragment {
            return MineVideoCourseFragment()
        }
    }

    /**
     * Page being requested: refresh sets it to 1, and onLoadMore raises it by one before loadMore
     * runs. If that load fails it drops back, for example 1 to 2 on a swipe up, then back to 1 on
     * an error.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * One adapter serves the whole fragment; initView sets its listener, and both loaders feed
     * pages into it.
     */
    var adapter = MineVideoCourseAdapter()
    //设置支付监听
    fun setPayEvent() {
        // The subscription is bound to the fragment lifecycle and is made once from initView.
        // Events that arrive while the fragment is not resumed are ignored.
        RxBus.getDefault()
            .toDefaultFlowable(PayResult::class.java, lifecycle, Consumer {
                if (!isResumed) {
                    return@Consumer
                }
                // Status 0 shows the success text, and -1 and -2 both show the cancel text. Any
                // other value shows nothing, but the list is reloaded in every case.
                when (it.payRespStatus) {
                    0 -> {
                        ToastUtil.showText(mContext, "购买课程成功")
                    }
                    -1 -> {
                        ToastUtil.showText(mContext, "取消课程购买")
                    }
                    -2 -> {
                        ToastUtil.showText(mContext, "取消课程购买")
                    }
                }
               refresh()
            })
    }
    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_mine_video_course
    }

    /**
     * Expects the JSON returned by payVideoCourse. If any of the seven keys is missing, getString
     * throws JSONException, which is only printed, so no payment request is sent.
     */
    fun weixinPay(info: JSONObject) {
        if (!UmengUtils.isWeChatAppInstalled(mContext)) {
            ToastUtil.showText(mContext, "未安装微信,请前往应用商店下载安装")
            return
        }
        // The API object is built with the constant key, but it is registered with the appId from
        // the server response before the request is sent.
        val api = WXAPIFactory.createWXAPI(mContext, Constant.WECHAT_API_KEY)
        try {
            api.registerApp(info.getString("appId"))
            val weChatReq = PayReq()
            weChatReq.appId = info.getString("appId")
            weChatReq.sign = info.getString("paySign")
            weChatReq.partnerId = info.getString("partnerId")
            weChatReq.prepayId = info.getString("prepayId")
            weChatReq.packageValue = info.getString("packageStr")
            weChatReq.nonceStr = info.getString("nonceStr")
            weChatReq.timeStamp = info.getString("timeStamp")
            api.sendReq(weChatReq)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        setPayEvent()
        tv_gocharge.setOnClickListener {
            IntentUtils().skipAnotherActivity(mContext!!, CourseCatogeryActivity::class.java)
        }

        rv_videocourse.layoutManager = LinearLayoutManager(mContext)
        adapter.listener = object : MineVideoCourseAdapter.ItemClickListener {
            //列表点击取支付事件
            override fun goPay(bean: MineVideoCourseBean) {
                // Payment is requested per order by its orderId. On success the returned JSON goes
                // straight to weixinPay, and the list reloads later through the PayResult event.
                val map = hashMapOf<String, String>(
                    "orderId" to bean.orderId
                )
                HttpManager.payVideoCourse(map, object :
                    ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        result?.let {
                            weixinPay(it)
                        }
                    }

                    // On failure the list is reloaded here directly, and the message is shown if
                    // there is one.
                    override fun onFail(msg: String?) {
                        refresh()
                        msg?.let { showToast(it) }
                    }
                })

            }

            //去学习
            override fun goStudy(bean: MineVideoCourseBean) {
                // Passes the course, its default video and the order course entry to the detail
                // screen under these extra keys.
                val intent = Intent(mContext, CourseDetailActivity::class.java)
                intent.putExtra("course_id", bean.courseVideoId)
                intent.putExtra("course_video_id", bean.defaultVideoId)
                intent.putExtra("order_course_id", bean.orderCourseId)
                startActivity(intent)
            }

            //删除订单
            override fun deleteOrder(bean: MineVideoCourseBean) {
                // Deletion is keyed by orderCode, not orderId. Only a successful delete reloads
                // the list from page 1.
                val map = hashMapOf<String, String>(
                    "orderCode" to bean.orderCode
                )
                HttpManager.deleteVideoOrder(map, object :
                    ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        refresh()
                    }

                    override fun onFail(msg: String?) {
                        msg?.let { showToast(it) }
                    }
                })
            }


        }
        rv_videocourse.adapter = adapter
        rv_videocourse.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adapter position 0 gets 20dp of top spacing and every other item gets 10dp. Both
                // sides get 16dp, converted to pixels for the current density.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(mContext, 20f)
                } else {
                    outRect.top = DensityUtil.dip2px(mContext, 10f)
                }
                outRect.left = DensityUtil.dip2px(mContext, 16f)
                outRect.right = DensityUtil.dip2px(mContext, 16f)
            }
        })
        //下拉刷新与上拉加载更多
        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number advances before the request so that loadMore sends the next
                // page; its onFail undoes this.
                pageNum++
                loadMore()
            }
        })
        // The first page loads as soon as the views are wired.
        refresh()
    }

    fun refresh() {
        showLoading()
        // Always starts again from page 1, which drops the paging state left by earlier load-more
        // calls.
        pageNum = 1
        val map = hashMapOf<String, String>(
            "userType" to "1",
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        HttpManager.queryMineVideoCourseList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(mineVideoCourseBeanList: JSONObject?) {
                hideLoading()
                // Ends the refresh animation, marked as successful, with a 2000 ms delay.
                refreshLayout!!.finishRefresh(2000, true)
                mineVideoCourseBeanList?.let {
                    lin_emptyview.visibility = View.GONE
                    // Items come from the response's records array, parsed into
                    // MineVideoCourseBean objects.
                    val list = JSONArray.parseArray(
                        mineVideoCourseBeanList.optJSONArray("records").toString(),
                        MineVideoCourseBean::class.java
                    )
                    if (pageNum == 1) {
                        // An empty first page shows the empty view and turns off both load-more
                        // and pull-to-refresh, so the user can no longer swipe on this screen to
                        // reload. A non-empty page turns load-more back on.
                        if (list.isNullOrEmpty()) {
                            lin_emptyview.visibility = View.VISIBLE
                            refreshLayout.setEnableLoadMore(false)
                            refreshLayout.setEnableRefresh(false)
                        } else {
                            refreshLayout.setEnableLoadMore(true)
                        }
                    } else {
                        refreshLayout.setEnableLoadMore(true)
                    }
                    // The second argument is false here and true in loadMore; the adapter uses it
                    // to decide how this page joins the items it already holds.
                    adapter.notifyDataAppend(list, false)
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(mContext, msg)
                refreshLayout!!.finishRefresh(2000, false)
            }
        })
    }

    fun loadMore() {
        showLoading()
        val map = hashMapOf<String, String>(
            "userType" to "1",
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString()
        )
        HttpManager.queryMineVideoCourseList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(mineVideoCourseBeanList: JSONObject?) {
                hideLoading()
                // Load-more is closed as successful before parsing. The third argument, false,
                // leaves the layout not marked as out of data, so later swipes keep asking for
                // further pages.
                refreshLayout!!.finishLoadMore(2000, true, false)
                mineVideoCourseBeanList?.let {
                    val list = JSONArray.parseArray(
                        mineVideoCourseBeanList.optJSONArray("records").toString(),
                        MineVideoCourseBean::class.java
                    )
                    // An empty or missing page leaves the adapter untouched, while pageNum keeps
                    // its raised value.
                    if (list != null && list.size > 0) {
                        adapter.notifyDataAppend(list, true)
                    }
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(mContext, msg)
                // Undoes the increment from onLoadMore so a retry asks for the same page, for
                // example 3 back to 2.
                pageNum--
                refreshLayout!!.finishLoadMore(2000, true, false)
            }
        })
    }
}
