/*
 * Shows the user's video course orders in a paged, pull-to-refresh list where each row can be paid
 * for, opened or deleted. initView sets up the list, row actions, refresh and load-more listeners
 * and a payment-result subscription, then loads page 1. refresh and loadMore share pageNum:
 * onLoadMore raises it before the request, a failed loadMore lowers it again, and refresh resets
 * it to 1. Paying first fetches payment parameters from the server, weixinPay passes them to the
 * WeChat SDK, and the result that comes back on RxBus reloads the list.
 */
package com.prinero.single_coach_module.ui.main.mine.minecourse

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.TextView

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MineVideoCourseBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.work.coursecontroller.CourseCatogeryActivity
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailActivity

import io.reactivex.functions.Consumer

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_mine_video_course.*

import org.json.JSONException
import org.json.JSONObject

class MineVideoCourseFragment:MvcBaseFragment(){
    companion object{
      fun newInstance():MineVideoCourseFragment{
          return MineVideoCourseFragment()
      }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_video_course
    }

    /**
     * One-based page index sent to the server; refresh, onLoadMore and a failed loadMore are the
     * only places that change it.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * A single adapter receives every page; refresh passes false to notifyDataAppend and loadMore
     * passes true.
     */
    var adapter = MineVideoCourseAdapter()

    override fun initView() {
        // Subscribes before the first load; the subscription is bound to this fragment's
        // lifecycle.
        setPayEvent()
        // Needs the fragment's view to exist, which is why this runs in initView.
        this.view!!.findViewById<TextView>(R.id.tv_gocharge).setOnClickListener {
            IntentUtils().skipAnotherActivity(mContext!!,CourseCatogeryActivity::class.java)
        }
        rv_videocourse.layoutManager = LinearLayoutManager(mContext)
        adapter.listener = object :MineVideoCourseAdapter.ItemClickListener{
            override fun goPay(bean: MineVideoCourseBean) {
                val params = HashMap<String,String>()
                params["orderId"] = bean.orderId
                // Asks the server for payment parameters for this order; on failure the list is
                // reloaded from page 1 before the message is shown.
                HttpManager.payVideoCourse(params,object :ResultJSONObjectObserver(lifecycle){
                    override fun onSuccess(t: JSONObject?) {
                        t?.let { weixinPay(it)  }
                    }
                    override fun onFail(msg: String?) {
                       refresh()
                        msg?.let {  showToast(it) }
                    }

                })
            }

            override fun goStudy(bean: MineVideoCourseBean) {
                val intent = Intent(mContext,CourseDetailActivity::class.java)
                // These three ids are passed as extras to the course detail screen.
                intent.putExtra("course_id",bean.courseVideoId)
                intent.putExtra("course_video_id",bean.defaultVideoId)
                intent.putExtra("order_course_id",bean.orderCourseId)
                startActivity(intent)
            }

            override fun deleteOrder(bean: MineVideoCourseBean) {
                val params = HashMap<String,String>()
                params["orderCode"] = bean.orderCode
                // After a successful delete, refresh reloads from page 1 so the removed order
                // disappears.
                HttpManager.deleteVideoOrder(params,object :ResultJSONObjectObserver(lifecycle){
                    override fun onSuccess(t: JSONObject?) {
                     refresh()
                    }

                    override fun onFail(msg: String?) {
                        msg?.let {  showToast(it) }
                    }
                })
            }
        }
        rv_videocourse.adapter = adapter
        rv_videocourse.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first row gets 20dp of top spacing and every other row 10dp, so the list
                // starts a little lower than the gaps between rows; both sides get 16dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top =  DensityUtil.dip2px(mContext,20f)
                } else {
                    outRect.top =  DensityUtil.dip2px(mContext,10f)
                }
                outRect.left =  DensityUtil.dip2px(mContext,16f)
                outRect.right =  DensityUtil.dip2px(mContext,16f)
            }
        })
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
               refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number goes up before the request, for example from 1 to 2, so loadMore
                // asks for the next page.
                pageNum++
                loadMore()
            }
        })
        refresh()
    }

    /**
     * 初始化刷新
     */
    fun refresh(){
        showLoading()
        // Going back to page 1 drops any paging progress made by load-more.
        pageNum = 1
        val params = HashMap<String, String>()
        // The user type is always sent as "1", and page size stays at 10.
        params["userType"] = "1"
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        HttpManager.queryMineVideoCourseList(params,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(t: JSONObject?) {
                hideLoading()
               // Stops the refresh animation after a 2000 ms delay and reports success.
               refreshLayout.finishRefresh(2000,true)
                t?.let {
                   lin_emptyview.visibility = View.GONE
                   val videoList = JSONArray.parseArray(t.optJSONArray("records").toString(),
                       MineVideoCourseBean::class.java)
                   // An empty first page shows the empty view and turns off both load-more and
                   // pull-to-refresh, so only the pay, delete and payment-result paths can call
                   // refresh again.
                   if (pageNum==1){
                       if (videoList==null||videoList.isEmpty()){
                          lin_emptyview.visibility = View.VISIBLE
                          refreshLayout.setEnableLoadMore(false)
                          refreshLayout.setEnableRefresh(false)
                       }else{
                          refreshLayout.setEnableLoadMore(true)
                       }
                   }else{
                      refreshLayout.setEnableLoadMore(true)
                   }
                    adapter.notifyDataAppend(videoList,false)
                }
            }

            // On failure the list is left unchanged and the refresh is reported as failed.
            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(mContext,msg)
                refreshLayout.finishRefresh(2000,false)
            }
        })
    }

    /**
     * 分页加载
     */
    fun loadMore(){
        showLoading()
        val params = HashMap<String, String>()
        params["userType"] = "1"
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        HttpManager.queryMineVideoCourseList(params,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(t: JSONObject?) {
                hideLoading()
               // Stops the load-more animation with the same delay, reports success, and passes
               // false as the third argument.
               refreshLayout.finishLoadMore(2000,true,false)
                t?.let {
                    val videoList = JSONArray.parseArray(t.optJSONArray("records").toString(),
                        MineVideoCourseBean::class.java)
                    // A null or empty page leaves the adapter unchanged.
                    videoList?.let {
                        if (videoList.size>0){
                            adapter.notifyDataAppend(videoList,true)
                        }
                    }
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                ToastUtil.showText(mContext,msg)
                // Undoes the increment from onLoadMore, so the same page is asked for again. For
                // example, if page 3 fails, pageNum goes back to 2 and the next load-more requests
                // 3 again.
                pageNum--
               refreshLayout.finishLoadMore(2000,true,false)
            }
        })
    }

    /**
     * 设置购买课程结果监听
     */
    fun setPayEvent(){
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java,lifecycle,object : Consumer<PayResult> {
            override fun accept(t: PayResult?) {
                // Only a resumed fragment reacts, so a payment result that arrives while this
                // screen is hidden is ignored.
                if (!isResumed) return
                // Status 0 shows a success toast, and -1 or -2 shows a cancellation toast. Any
                // other status shows no toast, but the list is still reloaded.
                when (t!!.payRespStatus){
                    0->{
                        ToastUtil.showText(mContext,"购买课程成功")
                    }
                    -2,-1->{
                        ToastUtil.showText(mContext,"取消课程购买")
                    }
                }
                refresh()   //刷新列表
            }
        })
    }

    /**
     * 购课
     */
    fun weixinPay(info: JSONObject) {
        // Without WeChat installed, the user is told to install it and no payment is started.
        if (!UmengUtils.isWeChatAppInstalled(mContext)) {
            ToastUtil.showText(mContext, "未安装微信,请前往应用商店下载安装")
            return
        }
        // The API object is created with the app's own constant, then registered with the appId
        // sent by the server.
        val iwxapi = WXAPIFactory.createWXAPI(mContext, Constant.WECHAT_API_KEY)
        // getString throws JSONException when a key is missing; the exception is only logged, so
        // no payment request is sent and the user sees no message.
        try {
            iwxapi.registerApp(info.getString("appId"))
            //调用微信支付的SDK
            val request = PayReq()
            request.appId = info.getString("appId")
            request.sign = info.getString("paySign")
            request.partnerId = info.getString("partnerId")
            request.prepayId = info.getString("prepayId")
            request.packageValue = info.getString("packageStr")
            request.nonceStr = info.getString("nonceStr")
            request.timeStamp = info.getString("timeStamp")
            iwxapi.sendReq(request)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
