/*
 * Displays the coach's bound WeChat wallet details. initView sets up the title bar and the
 * change-binding button, then requests the saved binding info from the server. The JSON reply
 * fills three text views by key. A failed request only shows a toast. The change button closes
 * this screen and opens the binding form instead.
 */
package com.prinero.single_coach_module.ui.main.mine.weixin_account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

/**
 *  description ：微信信息
 */
class WeiXinInfoActivity : MvcBaseActivity() {
    override fun getLayoutID()= R.layout.activity_wx_info

    companion object{
         fun toWeiXinInfoActivity(context: Context){
            context.startActivity(Intent(context,WeiXinInfoActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<NewStyleNavigationBar>(R.id.head).apply {
            setTitle("微信零钱账户绑定")
            setBackClickListener(this@WeiXinInfoActivity)
        }
        // finish() only schedules this activity's removal, so it is still a usable Context for
        // launching the binding form on the next line.
        findViewById<Button>(R.id.btn_change_bind).setOnClickListener {
            finish()
            WeiXinInfoBindActivity.toWeiXinInfoBindActivity(this)
        }
        getUserBindInfo()
    }

    private fun getUserBindInfo(){
        HttpManager.getHasHeaderNoParam(HttpManager.COACH_BANK_INFO,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                // A null result leaves the views as laid out. org.json getString throws if
                // userName, nickname or idcard is absent, so the reply must carry all three keys.
                result?.let {
                    val tv_nick_name_value = it.getString("userName")
                    val tv_wx_nick_value = it.getString("nickname")
                    val tv_id_cards_value = it.getString("idcard")
                    findViewById<TextView>(R.id.tv_nick_name_value).text = tv_nick_name_value
                    findViewById<TextView>(R.id.tv_wx_nick_value).text = tv_wx_nick_value
                    findViewById<TextView>(R.id.tv_id_cards_value).text = tv_id_cards_value
                }
            }
            override fun onFail(msg: String?) {
                // A null message is shown as the text null because of toString().
                ToastUtil.showText(this@WeiXinInfoActivity,msg.toString())
            }
        })
    }
}
