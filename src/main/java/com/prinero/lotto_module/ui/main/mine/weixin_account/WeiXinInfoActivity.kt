/*
 * Displays the user's currently bound WeChat withdrawal account details. initView sets up the
 * navigation bar and a change-bind button, then requests the binding info at once. The response
 * fills three text views with the user name, WeChat nickname and ID card number. Pressing
 * change-bind closes this screen and opens the binding form in its place.
 */
package com.prinero.lotto_module.ui.main.mine.weixin_account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

/**
 * Describe: 微信账户信息
 */
class WeiXinInfoActivity : MvcBaseActivity() {

    companion object {
        fun toWeiXinInfoActivity(context: Context){
            context.startActivity(Intent(context,WeiXinInfoActivity::class.java))
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val mNav = findViewById<NewStyleNavigationBar>(R.id.head)
        mNav.setTitle("微信零钱账户绑定")
        mNav.setBackClickListener(this)

        findViewById<Button>(R.id.btn_change_bind).setOnClickListener {
            // finish() only schedules closing, so this activity is still a usable context for the
            // start call after it, and the form replaces this screen instead of stacking above it.
            finish()
            WeiXinInfoBindActivity.toWeiXinInfoBindActivity(this)
        }
        getUserBindInfo()
    }

    private fun getUserBindInfo() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.COACH_BANK_INFO,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null result leaves the views as laid out, and JSONObject.getString throws
                    // if any of the three keys is absent.
                    result?.let {
                        val userName = it.getString("userName")
                        val nickname = it.getString("nickname")
                        val idcard = it.getString("idcard")

                        findViewById<TextView>(R.id.tv_nick_name_value).text = userName
                        findViewById<TextView>(R.id.tv_wx_nick_value).text = nickname
                        findViewById<TextView>(R.id.tv_id_cards_value).text = idcard
                    }
                }

                override fun onFail(msg: String?) {
                    // A null msg is shown as the text "null", through toString().
                    ToastUtil.showText(this@WeiXinInfoActivity, msg.toString())
                }
            }
        )

    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_wx_info
    }
}
