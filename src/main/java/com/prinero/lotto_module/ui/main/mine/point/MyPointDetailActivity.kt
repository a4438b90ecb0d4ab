/*
 * Points center screen that shows the user's point totals and starts the exchange flow. loadData
 * fetches the summary, stores promotionId in a field and enables the exchange button. It runs on
 * start, on a new intent and whenever a RefreshPointDetailEvent arrives on RxBus. Tapping exchange
 * fetches the verification state for that promotionId and branches on isPass. The branches check
 * the mini-program switch, prompt for real-name verification, or show the verification result. The
 * switch check ends either in phone binding or in a jump to WeChat.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshPointDetailEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.login.NewBindPhoneActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils

import io.reactivex.functions.Consumer

import org.json.JSONObject

/**
 * 积分中心
 */
class MyPointDetailActivity : MvcBaseActivity(), View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_my_point_detail

    }

    /** 实名认证 */
    var isPass = 0
    /**
     * Filled by each successful loadData, then sent with the exchange request and passed to the
     * verification screens.
     */
    var promotionId = ""

   override fun initView(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.view_navigation) as NavigationBar).apply {
            setTitle("我的积分")
            setBackClickListener(this@MyPointDetailActivity)
        }
       IntentUtils().statisticsCount(this, this.lifecycle, "app_my_jf")
       // Registered before the first load, so any RefreshPointDetailEvent posted while this
       // lifecycle is active triggers a reload.
       addRefreshPointDetailEvent()
        findViewById<TextView>(R.id.btn_exchangepoint).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_rule_detail).setOnClickListener(this)
        val userInfo = DBManager.getInstance().queryUser()
        // The header image URL is the stored image base URL joined directly to the user's headImg.
        ImageLoader.setHeadImageResource(
            SharePreferenceUtil.getImageUrl() + userInfo.headImg, this,
            findViewById(R.id.iv_point_header)
        )
        findViewById<TextView>(R.id.tv_point_username).text = userInfo.name
        // Stays disabled until loadData succeeds, so the exchange request cannot go out before
        // promotionId is filled in. A failed load only shows a toast and leaves the button
        // disabled.
        findViewById<TextView>(R.id.btn_exchangepoint).isEnabled = false
        loadData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadData()
    }

    fun addRefreshPointDetailEvent() {
        RxBus.getDefault().toDefaultFlowable(RefreshPointDetailEvent::class.java, this.lifecycle, object : Consumer<RefreshPointDetailEvent> {
            override fun accept(t: RefreshPointDetailEvent?) {
                loadData()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            findViewById<TextView>(R.id.btn_exchangepoint).id -> {
              // The request uses whatever promotionId the latest loadData stored.
              HttpManager.getMyPointDetail(promotionId, object : ResultJSONObjectObserver(this.lifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        // A value outside 0 to 3, for example 4, matches no branch, and the tap
                        // does nothing visible.
                        isPass = result.getInt("isPass")
                        // 0首次兑换提示用户实名 1 已经实名了 2没有访问过  3审核中
                        if (isPass == 2) {
                            queryShoppingSwitch()
                        } else if (isPass == 0) {
                            // The dialog's title is hidden and cancel does nothing. Confirm opens
                            // VerifiedActivity with isPass, here 0, and the current promotionId.
                            val dialog = CommenDialog(mContext, "", "首次兑换需要您进行实名认证", object : CommenDialog.CommenDialogCallBack {
                                override fun confirm(dialog: CommenDialog) {
                                    val intent = Intent(this@MyPointDetailActivity, VerifiedActivity::class.java)
                                    intent.putExtra("isPass", isPass)
                                    intent.putExtra("promotionId", promotionId)
                                    startActivity(intent)
                                }

                                override fun cancel(dialog: CommenDialog) {
                                }

                            }).setTitleVisible(View.GONE)
                            dialog?.showDialog()
                        } else if (isPass == 3 || isPass == 1) {
                            // Both 1 and 3 open the same screen, which receives isPass as an
                            // extra.
                            val intent = Intent(this@MyPointDetailActivity, VerifiedResultActivity::class.java)
                            intent.putExtra("isPass", isPass)
                            intent.putExtra("promotionId", promotionId)
                            startActivity(intent)
                        }
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }

                })

            }
            findViewById<LinearLayout>(R.id.lin_rule_detail).id -> {
                // Opens the points rules H5 page by its relative path.
                AcceptH5Activity.startToAccepH5Activity(this,"h5app/#/bapp/points-rules")
            }
        }
    }

    fun loadData() {
        HttpManager.getMyPoint(object : ResultJSONObjectObserver(this.lifecycle) {
            override fun onSuccess(result: JSONObject) {
                // org.json throws on a missing key. If "total" is absent, for example, promotionId
                // is already stored but the button is never enabled.
                promotionId = result.getString("promotionId")
                findViewById<TextView>(R.id.tv_point_total).text = result.getInt("total").toString()
                findViewById<TextView>(R.id.tv_point_invitation).text = result.getInt("registerNum").toString()
                findViewById<TextView>(R.id.tv_point_first).text = result.getInt("posToolNum").toString()
                findViewById<TextView>(R.id.tv_point_rz).text = result.getInt("authNum").toString()
                findViewById<TextView>(R.id.tv_exchangerule).text = result.getString("exchangeIntegralRule")
                // The button is enabled last, so it turns on only after every field above has
                // parsed.
                findViewById<TextView>(R.id.btn_exchangepoint).isEnabled = true
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }

        })
    }

    /**
     * 判断小程序开没开
     */
    fun queryShoppingSwitch() {
        HttpManager.getShoppintSwitch(object : ResultJSONObjectObserver(this.lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result ends the flow silently, with no toast.
                if (result != null) {
                    // Only appOnOff 0 continues the exchange. Any other value shows the toast
                    // saying that point exchange is not yet open.
                    if (result?.getInt("appOnOff") == 0) {
                        val user = DBManager.getInstance().queryUser()
                        // A mobile that is null, empty or only whitespace counts as missing. The
                        // user is then sent to bind a phone, with type_other and the login params
                        // id, or "" when that id is null.
                        if (user.mobile.isNullOrEmpty() || user.mobile.trim().isEmpty()) {
                            startActivity(LottoBuildIntentUtils.buildLoginByWxBindPhoneActivity_Lotto(this@MyPointDetailActivity, NewBindPhoneActivity.type_other, user.appLoginParamsId ?: ""))
                        } else {
                            // With a phone on record, the user goes straight to WeChat.
                            WXUtil().jumpWx(mContext!!)
                        }
                    } else {
                        showToast("积分兑换暂未开通")
                    }
                }
            }

            override fun onFail(msg: String?) {
                // A null failure message produces an empty toast.
                showToast(msg ?: "")
            }

        })
    }

}
