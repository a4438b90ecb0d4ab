/*
 * Collects a nickname and ID card number, authorizes with WeChat, then saves the binding on the
 * server. The flow is split in two steps. The confirm button checks the inputs and sends a WeChat
 * SendAuth request. A subscription registered first in initView waits for a WXEntryResult on the
 * RxBus, and on respCode 0 it reads the same fields again and posts them with the returned code. A
 * successful save opens the result screen in its success state and closes this form, while a
 * failed save shows the server message.
 */
package com.prinero.lotto_module.ui.main.mine.weixin_account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.event.WXEntryResult
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import java.util.Date
import org.json.JSONObject

/**
 * Describe:  微信账户绑定
 */
class WeiXinInfoBindActivity : MvcBaseActivity() {

    companion object {
        fun toWeiXinInfoBindActivity(context: Context) {
            context.startActivity(Intent(context, WeiXinInfoBindActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The event subscription is set up before the button can be pressed, so it is already
        // listening when an authorization result is posted after bindData.
        addFinishEvent()
        val mNav = findViewById<NewStyleNavigationBar>(R.id.head)
        mNav.setTitle("微信零钱账户绑定")
        mNav.setBackClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            bindData()
        }
    }

    private fun bindData() {

        val et_nick_name = findViewById<EditText>(R.id.et_nick_name)
        val nickName = et_nick_name.text.toString()

        val et_id_cards = findViewById<EditText>(R.id.et_id_cards)
        val cards = et_id_cards.text.toString()

        // Whitespace-only input counts as empty. For example, a nickname of "  " trims to "", so
        // the toast appears and no WeChat request is sent.
        if (nickName.trim().isEmpty() or cards.trim().isEmpty()) {
            ToastUtil.showText(this, "请完善所有信息")
            return
        }

        val api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY, false)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Appending the current time in milliseconds makes the state value differ from one request
        // to the next.
        req.state = "yijian_call_wechat" + Date().time
        api.sendReq(req)
    }

    /**
     * The ID card comes first and the user name second, matching the order used by the call in
     * addFinishEvent.
     */
    private fun commitData(idCards: String, userName: String, wxCode: String) {

        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "idcard" to idCards,
                "userName" to userName,
                "wxCode" to wxCode
            )
        )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COACH_BANK_INFO_SAVE,
            jsonRequestBody,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    WeiXinBindResultActivity.toWeiXinBindResultActivity(this@WeiXinInfoBindActivity,true)
                    finish()
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(this@WeiXinInfoBindActivity, msg.toString())
                }
            }
        )
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_wx_info_bind
    }

    /**
     * 微信回调结果处理.
     */
    private fun addFinishEvent() {
        RxBus.getDefault().toDefaultFlowable(
            WXEntryResult::class.java,
            lifecycle,
            object : Consumer<WXEntryResult> {
                override fun accept(result: WXEntryResult) {

                    val type = result.respCode
                    // Only respCode 0 leads to a save. Any other code is ignored and the form
                    // stays open for another try.
                    when (type) {
                        0 -> {
                            // 提交信息
                            val et_nick_name = findViewById<EditText>(R.id.et_nick_name)
                            // The fields are read again when the callback arrives, so edits made
                            // while authorization was pending are what gets submitted. This path
                            // does not repeat the empty check from bindData.
                            val nickName = et_nick_name.text.toString()

                            val et_id_cards = findViewById<EditText>(R.id.et_id_cards)
                            val cards = et_id_cards.text.toString()

                            commitData(cards, nickName, result.wechatCode)
                        }

                        else -> {
                            // 验证失败
                        }
                    }
                }
            }
        )
    }
}
