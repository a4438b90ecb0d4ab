/*
 * Lets the user pick members from one list and send a program to them, then offer to share it to
 * WeChat as a mini program card. initView reads programId from the intent, subscribes to
 * RefreshSelectPlanVipEvent, wires the clicks and calls refresh, which loads every member into the
 * adapter in one request. Tapping send posts the adapter's selected ids with programId. On success
 * a dialog can call sharePlanToVip, which fetches the share fields and loads a thumbnail with
 * Glide. The Glide callback then calls shareWxProgram, and the shareStatu flag limits this to one
 * share per fetched result.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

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
import com.prinero.commonlib.R
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.event.RefreshSelectPlanVipEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.lt_single_activity_select_planning_vip.*
import org.json.JSONObject

class SingleSelectPlanningVipActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Page number sent by refresh and loadMore; refresh resets it to 1.
     */
    var pageNum = 1
    /**
     * Int.MAX_VALUE asks the server for the whole list in one page, since pull refresh and load
     * more are both turned off.
     */
    var pageSize = Int.MAX_VALUE
    /**
     * Cleared on each refresh, but the rows on screen live in adapter.dataList.
     */
    val vipBeanList = ArrayList<SingleVipBean>()
    var adapter = SingleSelectPlanningVipAdapter()
    /**
     * Set from the intent extra in initView and sent with both the send request and the share
     * request.
     */
    var programId = ""


    /**
     * Listens for RefreshSelectPlanVipEvent while the lifecycle lasts, and calls updateItem(i,
     * false) on every adapter row equal to the event's bean. Equality goes through SingleVipBean's
     * equals, so duplicate rows are all updated.
     */
    fun addRefreshSelectPlanVip() {
        RxBus.getDefault().toDefaultFlowable(RefreshSelectPlanVipEvent::class.java, lifecycle,
            Consumer {
                for (i in 0 until adapter.dataList.size) {
                    val vipBean = adapter.dataList[i]
                    if (vipBean == it.bean) {
                        adapter.updateItem(i, false)
                    }
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            lin_search.id -> {
                startActivity(Intent(this, SinglePlanSelectVipSearchActivity::class.java))
                // Zero resource ids turn off the open animation for the search screen.
                overridePendingTransition(0, 0)
            }
            tv_sendplanning.id -> {
                // Nothing is sent with no member selected; the toast asks the user to pick one.
                if(adapter.selIdList.size <= 0){
                    showToast("请选择学员")
                    return
                }
                val map = HashMap<String, Any>()
                map["memberIdList"] = adapter.selIdList
                map["programId"] = programId
                HttpManager.sendPlanToVip(map, object : ResultStringObserver(lifecycle) {
                    override fun onSuccess(result: String?) {
                        IntentUtils().statisticsCount(
                            this@SingleSelectPlanningVipActivity,
                            this@SingleSelectPlanningVipActivity.lifecycle,
                            "app_workbench_fsjh"
                        )
                        // The returned string is used as the relId for sharing. Cancel closes this
                        // screen; confirm starts the share and leaves the screen open.
                        result?.let {
                            CommenDialog(
                                mContext, "分享计划", "您已为学员定制计划，确认是否微信分享给学员?", null
                            ).setCancelClickListener {
                                finish()
                            }.setConfirmClickListener {
                                sharePlanToVip(result)
                            }.setCancelText("返回").showDialog()
                        }
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }
                })
            }
        }
    }

    /**
     * Set true when share data arrives and cleared in shareWxProgram, so only the first Glide
     * callback for one fetched result triggers a share.
     */
    var shareStatu = false
    fun sharePlanToVip(relId: String?) {
        // The WeChat install is checked before any network call, so no share request is made when
        // it would fail.
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            showToast("未安装微信,请前往应用商店下载安装")
            return
        }
        relId?.let {
            val map = HashMap<String, Any>()
            map["relId"] = relId
            map["programId"] = programId
            com.prinero.lotto_module.net.httpmanager.HttpManager.sendPlanToVipShare(
                map,
                object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        result?.let {
                            shareStatu = true
                            // org.json getString throws JSONException when a key is absent, so the
                            // response must carry all five fields.
                            val imgPath = it.getString("imgPath")
                            val title = it.getString("title")
                            val content = it.getString("content")
                            val shareUrl = it.getString("shareUrl")
                            val userName = it.getString("userName")
                            Glide.with(this@SingleSelectPlanningVipActivity)
                                .asBitmap()
                                .load(
                                    if (TextUtils.isEmpty(imgPath)) R.mipmap.ic_launcher else SharePreferenceUtil.getImageUrl() + imgPath
                                )
                                .listener(object : RequestListener<Bitmap> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any,
                                        target: Target<Bitmap>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // A failed image load still shares, passing a null bitmap
                                        // so shareWxProgram uses the app icon as thumbnail.
                                        if (shareStatu)
                                            shareWxProgram(
                                                title, content, shareUrl, userName, null
                                            )
                                        // Returning true marks the event as handled, so Glide does
                                        // not pass it on to the preload target.
                                        return true
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        model: Any,
                                        target: Target<Bitmap>,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        if (shareStatu)
                                            shareWxProgram(
                                                title, content, shareUrl, userName, resource
                                            )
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

    fun shareWxProgram(
        title: String,
        content: String,
        shareUrl: String,
        userName: String,
        thumBitmap: Bitmap?
    ) {

        // Counts the share, then clears shareStatu so a second Glide callback cannot share again.
        IntentUtils().statisticsCount(this, lifecycle, "app_workbench_fxjh")
        shareStatu = false
        // shareUrl serves both as the card's web link and as its mini program path; userName picks
        // the mini program.
        val uMin = UMMin(shareUrl)
        uMin.thumb =
            if (thumBitmap == null) UMImage(
                this, com.prinero.lotto_module.R.mipmap.ic_launcher
            ) else UMImage(this, thumBitmap)
        uMin.title = title
        uMin.description = content
        uMin.path = shareUrl
        uMin.userName = userName
        // Only errors are reported to the user; start, success and cancel are ignored.
        ShareAction(this).withMedia(uMin).withText(content).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(shareMedia: SHARE_MEDIA) {
                }

                override fun onCancel(shareMedia: SHARE_MEDIA) {
                }

                override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtil.showText(throwable.message)
                }

                override fun onStart(shareMedia: SHARE_MEDIA) {
                }
            }).share()
    }

    override fun getLayoutID(): Int {
        return com.prinero.lotto_module.R.layout.lt_single_activity_select_planning_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        IntentUtils().statisticsCount(this, lifecycle, "app_workbench_fpjh")
        // The extra is put by startToSingleSelectPlanningVipActivity.
        programId = intent.getStringExtra("programId")

        // Subscribing before the first load means events that arrive during it are not missed.
        addRefreshSelectPlanVip()
        lin_search.setOnClickListener(this)
        tv_sendplanning.setOnClickListener(this)
        navigation_bar.setTitle("选择学员")
        navigation_bar.setBackClickListener(this)
        // With both refresh and load more off, the empty listener below never does any work.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        rv_viplist.layoutManager = LinearLayoutManager(mContext)
        adapter.selectPlanVipListener = (object :
            SingleSelectPlanningVipAdapter.OnSelectPlanVipListener {
            override fun notifySelectNumUpdate(selNum: Int) {
                // The button label tracks the selection count, e.g. three picked members show
                // "发送计划(3)".
                tv_sendplanning.text = "发送计划($selNum)"
            }

        })
        rv_viplist.adapter = adapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Refresh and load more are disabled for this list
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

        })
        // The only load at startup, fetching the full member list.
        refresh()
    }

    /**
     * Requests page 1 with an empty keyword. It appends parsed records to adapter.dataList, which
     * this method does not clear.
     */
    private fun refresh() {
        pageNum = 1
        vipBeanList.clear()
        val map = HashMap<String, String>()
        map["pageNum"] = "" + pageNum.toString()
        map["pageSize"] = "" + pageSize.toString()
        map["keyword"] = ""
        empty_view.visibility = View.GONE
        HttpManager.queryMemberOrFunsList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                // Ends the refresh animation after a 2000 ms delay and marks it as successful.
                refreshLayout.finishRefresh(2000, true)
                if (result != null) {
                    // A null or missing "records" array shows the empty view. Otherwise fastjson
                    // parses it into SingleVipBean rows.
                    if (result.isNull("records") || result.optJSONArray("records") == null) {
                        empty_view.visibility = View.VISIBLE
                    } else {
                        val listVIP = JSONArray.parseArray(
                            result.optJSONArray("records").toString(),
                            SingleVipBean::class.java
                        )
                        empty_view.visibility = View.GONE
                        adapter.dataList.addAll(listVIP)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishRefresh(2000, false)
                showToast(msg)
            }
        })
    }

    /**
     * Requests the current pageNum with the same filters as refresh and appends any rows it gets.
     */
    fun loadMore() {
        val map = HashMap<String, String>()
        map["pageNum"] = "" + pageNum.toString()
        map["pageSize"] = "" + pageSize.toString()
        map["keyword"] = ""
        HttpManager.queryMemberOrFunsList(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // Ends load more after 2000 ms as a success, without marking that there is no more
                // data.
                refreshLayout.finishLoadMore(2000, true, false)
                if (result != null) {
                    if (result.isNull("records") || result.optJSONArray("records") == null) {
                        if (adapter.dataList.size > 0) {
                            empty_view.visibility = View.VISIBLE
                        }

                    } else {
                        val listVIP = JSONArray.parseArray(
                            result.optJSONArray("records").toString(),
                            SingleVipBean::class.java
                        )
                        if (listVIP.size > 0) {
                            empty_view.visibility = View.GONE
                            adapter.dataList.addAll(listVIP)
                            adapter.notifyDataSetChanged()
                        }
                        // A page shorter than pageSize steps pageNum back. With pageSize at
                        // Int.MAX_VALUE any real page counts as short, so for 30 rows at pageNum 1
                        // it becomes 0.
                        if (pageSize > listVIP.size)
                            pageNum -= 1

                    }
                }
                // Redraws the list even when the response was null.
                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                refreshLayout.finishLoadMore(2000, false, false)
                showToast(msg)
            }
        })
    }

    companion object {
        /**
         * Entry point that puts the programId extra read in initView and starts the activity from
         * any Context.
         */
        fun startToSingleSelectPlanningVipActivity(context: Context, programId: String) {
            val intent = Intent(context, SingleSelectPlanningVipActivity::class.java)
            intent.putExtra("programId", programId)
            context.startActivity(intent)
        }
    }
}
