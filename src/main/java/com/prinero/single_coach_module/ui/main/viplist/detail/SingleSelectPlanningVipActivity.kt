/*
 * Lets a coach choose members who will receive the training program identified by programId, then
 * offers to share it to WeChat as a mini-program card. initView reads the program id, subscribes
 * to selection-reset events and calls refresh(), which fills the adapter with all members in a
 * single request. The send button posts the adapter's selected ids. A successful reply opens a
 * dialog whose confirm button passes the returned string as relId to sharePlanToVip. That method
 * fetches the share data, loads a thumbnail with Glide and hands both to shareWxProgram; the
 * shareStatu flag is raised before the image load and cleared inside shareWxProgram.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.event.RefreshSelectPlanVipEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.single_activity_select_planning_vip.*

import org.json.JSONObject

class SingleSelectPlanningVipActivity : MvcBaseActivity() ,View.OnClickListener{
    /**
     * Set true once share data arrives and cleared by shareWxProgram, so a Glide callback only
     * shares while this is true.
     */
    var shareStatu = false
    companion object{
        /**
         * Callers must use this entry point so the "programId" extra that initView reads is
         * present.
         */
        fun startToSingleSelectPlanningVipActivity(context: Context, programId:String){
            val intent = Intent(context, SingleSelectPlanningVipActivity::class.java)
            intent.putExtra("programId", programId)
            context.startActivity(intent)
        }
    }
    /**
     * 网络分页数据
     */
    var pageNum = 1
    /**
     * With Int.MAX_VALUE the server is asked for every member in one page, e.g. pageNum=1,
     * pageSize=2147483647.
     */
    var pageSize = Int.MAX_VALUE

    /**
     * Cleared by refresh, but the displayed rows are kept in adapter.dataList.
     */
    val vipBeanList: ArrayList<SingleVipBean> = arrayListOf()
    var adapter = SingleSelectPlanningVipAdapter()
    /**
     * Sent with both the plan request and the share request.
     */
    var programId=""

    override fun getLayoutID(): Int {
        return R.layout.single_activity_select_planning_vip
    }
    override fun initView(savedInstanceState: Bundle?) {
        var intentUtils = IntentUtils()
        intentUtils.statisticsCount(this, lifecycle, "app_workbench_fpjh")
        // The program id passed from the caller; it identifies which plan is sent and shared.
        programId = intent.getStringExtra("programId")
        // Subscribed before the list loads so events from the search screen are handled for the
        // whole lifecycle.
        addRefreshSelectPlanVip()
        lin_search.setOnClickListener(this)
        tv_sendplanning.setOnClickListener(this)
        val navigationBar = navigation_bar as NavigationBar
        navigationBar.setTitle("选择学员")
        navigationBar.setBackClickListener(this)
        // Pull-to-refresh and load-more are both disabled, so the empty callbacks below never
        // matter and the list is only loaded by the refresh call at the end of initView.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        rv_viplist.layoutManager = LinearLayoutManager(mContext)
        // The adapter reports its selected count each time it changes, and the send button label
        // shows that number.
        adapter.selectPlanVipListener = object : SingleSelectPlanningVipAdapter.OnSelectPlanVipListener{
            override fun notifySelectNumUpdate(num: Int) {
                tv_sendplanning.text = "发送计划($num)"
            }
        }
        rv_viplist.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

        })
        refresh()
    }

    private fun refresh() {
        // Resets to the first page; rows parsed on success are appended to adapter.dataList.
        pageNum = 1
        vipBeanList.clear()
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["pageNum"] = pageNum.toString() + ""
        params["pageSize"] = pageSize.toString() + ""
        // An empty keyword requests the unfiltered member list; filtering is done in the search
        // screen opened from lin_search.
        params["keyword"]=""
        empty_view.visibility = View.GONE
        HttpManager.queryMemberOrFunsList(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(jsonObject: JSONObject?) {
                hideLoading()
                // Ends the refresh animation after a 2000 ms delay and marks it successful.
                refreshLayout.finishRefresh(2000, true)
                if (null != jsonObject) {
                    // A missing or null "records" array is treated as no members and shows the
                    // empty view.
                    if (!jsonObject.isNull("records")&&null!=jsonObject.optJSONArray("records")) {
                        // The JSON array is converted to a string and parsed again by fastjson
                        // into SingleVipBean objects.
                        val list = JSONArray.parseArray(jsonObject.optJSONArray("records").toString(), SingleVipBean::class.java)
                        if (list != null) {
                            empty_view.visibility=View.GONE
                            adapter.dataList.addAll(list as ArrayList<SingleVipBean>)
                            adapter.notifyDataSetChanged()
                        } else {
                            throw NullPointerException()
                        }
                    } else {
                        empty_view.visibility=View.VISIBLE
                    }
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                // Ends the refresh as failed and shows the server message.
                refreshLayout.finishRefresh(2000, false)
                showToast(msg)
            }
        })
    }

    fun loadMore() {
        val params: MutableMap<String, String> = HashMap<String, String>()
        // Sends the current pageNum, which is 1 after refresh.
        params["pageNum"] = pageNum.toString() + ""
        params["pageSize"] = pageSize.toString() + ""
        params["keyword"]=""
        HttpManager.queryMemberOrFunsList(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(jsonObject: JSONObject?) {
                // The third argument false tells the layout that more data may still follow.
                refreshLayout.finishLoadMore(2000, true, false)
                if (null != jsonObject) {
                    if (!jsonObject.isNull("records")&&null!=jsonObject.optJSONArray("records")) {
                        val list = JSONArray.parseArray(jsonObject.optJSONArray("records").toString(), SingleVipBean::class.java)
                        if(list==null||list.size>0){
                            empty_view.visibility=View.GONE
                            adapter.dataList.addAll(list as ArrayList<SingleVipBean>)
                            adapter.notifyDataSetChanged()
                        }
                        // Fewer records than pageSize means the last page was reached, so pageNum
                        // is stepped back; with pageSize 2147483647 and 30 records, 2147483647 >
                        // 30 and pageNum is decremented.
                        if(pageSize>list.size){
                            pageNum--
                        }
                    } else {
                        if(adapter.dataList.size>0){
                            empty_view.visibility=View.VISIBLE
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                refreshLayout.finishLoadMore(2000, false, false)
                showToast(msg)
            }
        })
    }
    override fun onClick(v: View) {
        val id = v.id
        // The search screen opens with no transition animation.
        if (id==lin_search.id){
            startActivity(Intent(this,SinglePlanSelectVipSearchActivity::class.java))
            overridePendingTransition(0, 0)
        }else if (id==tv_sendplanning.id){
            // At least one member must be selected, otherwise only a prompt is shown and nothing
            // is sent.
            if(adapter.selIdList.size<=0){
                showToast("请选择学员")
                return
            }
            var params = hashMapOf<String,Any>()
            // The selected member ids are sent as a list together with the program id.
            params["memberIdList"] = adapter.selIdList
            params["programId"] = programId
            HttpManager.sendPlanToVip(params, object : ResultStringObserver(lifecycle){
                override fun onSuccess(result: String?) {
                    var intentUtils = IntentUtils()
                    // Records the send statistic only after the server accepts the plan.
                    intentUtils.statisticsCount(this@SingleSelectPlanningVipActivity, lifecycle, "app_workbench_fsjh")
                    // The returned string becomes the relId for the share request, so the dialog
                    // is shown only when it is non-null.
                    if (result != null) {
                        CommenDialog(mContext, "分享计划", "您已为学员定制计划，确认是否微信分享给学员?", null)
                            .setCancelClickListener(object: View.OnClickListener{
                                override fun onClick(view: View) {
                                  // Declining to share closes this screen, because the plan has
                                  // already been sent.
                                  finish()
                                }
                            })
                            .setConfirmClickListener(object: View.OnClickListener{
                                override fun onClick(view: View) {
                                    sharePlanToVip(result)
                                }
                            })
                            .setCancelText("返回").showDialog()
                    }
                }

                override fun onFail(msg: String) {
                    showToast(msg)
                }

            })
        }
    }

    fun addRefreshSelectPlanVip(){
        // The subscription is bound to the activity lifecycle, so it ends when the activity is
        // destroyed.
        RxBus.getDefault().toDefaultFlowable(RefreshSelectPlanVipEvent::class.java, lifecycle, Consumer {
            var size = adapter.dataList.size
            // When the list is empty, 0..-1 is an empty range and the loop does nothing.
            for (index in 0..size-1) {
                 var singleVipBean = adapter.dataList[index]
                // Each row equal to the event's bean is deselected, and the adapter updates that
                // position.
                if(singleVipBean==it.bean){
                    adapter.updateItem(index,false)
                }
            }
        })

    }
    /**
     * 分享计划
     */
    fun sharePlanToVip(relId: String?) {
        // Sharing needs the WeChat app, so without it only a toast is shown and no request is
        // made.
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            showToast("未安装微信,请前往应用商店下载安装")
            return
        }
        if(relId!=null){
            val params = hashMapOf<String, Any>()
            params["relId"] = relId
            params["programId"] = programId
            HttpManager.sendPlanToVipShare(params, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(data: JSONObject?) {
                    if (data != null) {
                        // Arms the share, so the Glide callback that fires next triggers exactly
                        // one share.
                        shareStatu = true
                        // org.json getString throws if any of these five keys is missing, so the
                        // share stops before the image load.
                        val imgPath = data.getString("imgPath")
                        val title = data.getString("title")
                        val content = data.getString("content")
                        val shareUrl = data.getString("shareUrl")
                        val userName = data.getString("userName")
                        // When imgPath is empty, the library's launcher icon is loaded instead of
                        // a remote image built from the stored image base URL plus imgPath.
                        Glide.with(this@SingleSelectPlanningVipActivity).asBitmap()
                                .load( if (TextUtils.isEmpty(imgPath)) com.prinero.commonlib.R.mipmap.ic_launcher else SharePreferenceUtil.getImageUrl() + imgPath)
                                .listener(object : RequestListener<Bitmap> {
                                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                        // A failed thumbnail still shares, passing null so
                                        // shareWxProgram uses the module launcher icon.
                                        if (shareStatu) {
                                            shareWxProgram(title, content, shareUrl, userName, null)
                                        }
                                        // Returning true tells Glide the event is handled, so no
                                        // target callback runs for this preload.
                                        return true
                                    }

                                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                        if (shareStatu) {
                                            // Shares with the loaded bitmap as the card thumbnail.
                                            shareWxProgram(title, content, shareUrl, userName, resource)
                                        }
                                        return true
                                    }
                                }).preload()

                    }
                }

                override fun onFail(msg: String) {
                    showToast(msg)
                }

            })
        }
    }
    fun shareWxProgram(title: String, content: String, shareUrl: String, userName: String, thumBitmap: Bitmap?) {
        var intentUtils = IntentUtils()
        // Records the share statistic each time a share is started.
        intentUtils.statisticsCount(this, lifecycle, "app_workbench_fxjh")
        // Cleared first, so any later Glide callback for the same request cannot share again.
        shareStatu = false
        val ums = UMMin(shareUrl)
        // Without a downloaded bitmap, the module's launcher icon is used as the thumbnail.
        if (thumBitmap == null) {
            ums.setThumb(UMImage(this, R.mipmap.ic_launcher))
        } else {
            ums.setThumb(UMImage(this, thumBitmap))
        }
        ums.title = title
        ums.description = content
        // The same shareUrl is used both as the UMMin web URL and as the mini-program page path.
        ums.setPath(shareUrl)
        ums.userName = userName
        // Shares only to WeChat; start, result and cancel are ignored, and errors show the
        // throwable's message.
        ShareAction(this).withMedia(ums).withText(content).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {}
            override fun onResult(share_media: SHARE_MEDIA) {
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                ToastUtil.showText(throwable.message)
            }

            override fun onCancel(share_media: SHARE_MEDIA) {}
        }).share()
    }
}
