/*
 * Collects a name and ID-card number, authorizes with WeChat, then saves the binding on the
 * server. Confirm checks both fields and sends a WeChat OpenSDK SendAuth request. The
 * authorization result comes back as a WXEntryResult on RxBus, which addFinishEvent subscribes to
 * at start-up. A success code triggers commitData, which posts the fields plus the returned code.
 * On success it opens the result screen and closes this one.
 */
package com.prinero.single_coach_module.ui.main.mine.weixin_account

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.Date

/**
 *  description ：微信绑定信息
 */
class WeiXinInfoBindActivity : MvcBaseActivity() {
    companion object{
        fun toWeiXinInfoBindActivity(context: Context){
            context.startActivity(Intent(context,WeiXinInfoBindActivity::class.java))
        }
    }
    override fun getLayoutID()= R.layout.activity_wx_info_bind

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // This subscribes before any request can be sent, so the WXEntryResult from the
        // authorization is not missed.
        addFinishEvent()
        findViewById<NewStyleNavigationBar>(R.id.head).apply {
            setTitle("微信零钱账户绑定")
            setBackClickListener(this@WeiXinInfoBindActivity)
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            //bind data

            bindData()

        }
    }

    private fun bindData() {
        val name = findViewById<EditText>(R.id.et_nick_name).text.toString()
        val idcard = findViewById<EditText>(R.id.et_id_cards).text.toString()

        // Blank or whitespace-only input blocks authorization with a toast. The values themselves
        // are later sent untrimmed.
        if (name.trim().isNotEmpty() && idcard.trim().isNotEmpty()) {
            //去授权
            val iwxapi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY, false)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // state is the fixed prefix followed by the current epoch milliseconds from
            // Date().time, so each request gets a different value.
            req.state = "yijian_call_wechat" + Date().time
            iwxapi.sendReq(req)
        } else {
            ToastUtil.showText(this, "请完善所有信息")
        }
    }

    /**
     * idCard comes first, then userName. Both are strings, so callers must keep this order.
     */
    private fun commitData(idCard: String, userName: String, wxCode: String) {
        val bindRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "idcard" to idCard,
                "userName" to userName,
                "wxCode" to wxCode,
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COACH_BANK_INFO_SAVE,bindRequestBody,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                //去绑定成功
                WeiXinBindResultActivity.toWeiXinBindResultActivity(this@WeiXinInfoBindActivity,true)
                finish()
            }
            override fun onFail(msg: String?) {
                ToastUtil.showText(this@WeiXinInfoBindActivity,msg.toString())
            }
        })
    }

    private fun addFinishEvent() {
        RxBus.getDefault().toDefaultFlowable(WXEntryResult::class.java, lifecycle, object : Consumer<WXEntryResult> {
            override fun accept(t: WXEntryResult) {
                //成功拿回来code
                if (t.respCode == 0) {
                    //先去获取用户信息
                    val name = findViewById<EditText>(R.id.et_nick_name).text.toString()
                    val idcard = findViewById<EditText>(R.id.et_id_cards).text.toString()

                    commitData(idcard,name,t.wechatCode)
                } else {
                    // Any other respCode is ignored, with no toast and no request.
                    when(t.respCode){
                        else ->{

                        }
                    }
                }
            }

        })
    }
}
