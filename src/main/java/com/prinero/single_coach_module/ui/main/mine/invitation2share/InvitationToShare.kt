/*
 * Shows the invitation screen by reading the invitation code from the locally stored user, then
 * asking the server for the poster and reward texts. The server reply is parsed into shareBean,
 * and that bean later gives the share button its poster URL. Sharing downloads the poster on an IO
 * thread and opens the share popup with the file on the main thread. The download is held in
 * dispose so onDestroy can cancel it.
 */
package com.prinero.single_coach_module.ui.main.mine.invitation2share

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.BottomButton
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.InvitationToshareBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File

/**
 * 邀请教练：shows the invitation poster, the reward texts and the coach's own invitation code,
 * and shares the poster image to WeChat.
 */
class InvitationToShare : MvcBaseActivity() {

    /**
     * Holds only the poster download; clearing it in onDestroy disposes any download still
     * running.
     */
    private val dispose = CompositeDisposable()
    private var shareBean: InvitationToshareBean? = null
    /**
     * Created on the first share, so opening the screen without sharing never builds the popup.
     */
    private val sharePopupWindow: SharePopupWindow by lazy { SharePopupWindow(this) }

    override fun getLayoutID(): Int {
        return R.layout.activity_invitation_share
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val nav = findViewById<NewStyleNavigationBar>(R.id.head)
        nav.setTitle("邀请教练")
        nav.setBackClickListener(this)

        // 邀请码来自登录时保存的用户信息
        val invitationCode = DBManager.getInstance().queryUser()?.invitationCode
        val tvCode = findViewById<TextView>(R.id.tv_invitation_code)
        // isNullOrEmpty covers both a missing stored user and a user without a code; in either
        // case the label is hidden.
        if (invitationCode.isNullOrEmpty()) {
            tvCode.visibility = View.GONE
        } else {
            tvCode.text = "我的邀请码：$invitationCode"
        }

        findViewById<BottomButton>(R.id.btn_share).setListener { sharePoster() }
        getShareInfo()
    }

    private fun getShareInfo() {
        showLoading()
        // The loading shown above is hidden on both the success and the failure path.
        HttpManager.PostInvitationShareNumber(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                // A null result leaves shareBean unset, so the poster URL is still built from null
                // when the user shares.
                if (result == null) return
                val bean = Gson().fromJson(result.toString(), InvitationToshareBean::class.java)
                shareBean = bean
                showInfo(bean)
            }

            override fun onFail(msg: String?) {
                hideLoading()
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Each text falls back to an empty string so a missing field never shows as "null".
     */
    private fun showInfo(bean: InvitationToshareBean) {
        ImageLoader.setImageResource(CommonUtil.getImageUrl(bean.images), this, findViewById<ImageView>(R.id.iv_poster))
        findViewById<TextView>(R.id.tv_integral1).text = bean.integral1 ?: ""
        findViewById<TextView>(R.id.tv_integral2).text = bean.integral2 ?: ""
        // The server's sentence is preferred; otherwise the count alone is shown.
        findViewById<TextView>(R.id.tv_total).text = bean.userRefTotalDesc ?: "已成功邀请${bean.total ?: 0}位教练"
    }

    /**
     * Downloads the poster into Glide's cache and shares that file as an image.
     */
    private fun sharePoster() {
        // shareBean is null until getShareInfo succeeds, and the empty-URL check below stops a
        // share before the poster address is known.
        val url = CommonUtil.getImageUrl(shareBean?.images)
        if (url.isEmpty()) {
            ToastUtil.showText("海报加载中，请稍后再试")
            return
        }
        showLoading()
        // submit().get() blocks until Glide has the file, which is why the callable runs on the IO
        // scheduler. Any exception it throws reaches the error callback below.
        dispose.add(
            Observable.fromCallable { Glide.with(applicationContext).downloadOnly().load(url).submit().get() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file: File ->
                    hideLoading()
                    // A missing user name leaves the invitation sentence without a name prefix.
                    val userName = DBManager.getInstance().queryUser()?.name ?: ""
                    sharePopupWindow.setData(url, userName + "邀请您成为教练", null, file)
                    // Only the WeChat chat and WeChat Moments targets are offered.
                    sharePopupWindow.show(SharePopupWindow.SHARE_WEIXIN, SharePopupWindow.SHARE_WEIXIN_CIRCLE)
                }, {
                    hideLoading()
                    ToastUtil.showText("海报下载失败，请重试")
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing a download still in progress means neither callback runs, so no view is
        // touched after the activity is gone.
        dispose.clear()
    }
}
