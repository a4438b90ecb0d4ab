/*
 * Shows the outcome of a WeChat wallet binding submission. The boolean extra passed by the
 * companion launcher picks a success or failure image, message and button label. Both the confirm
 * button and the back area simply close the screen.
 */
package com.prinero.single_coach_module.ui.main.mine.weixin_account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.single_coach_module.R

/**
 *  description ：绑定提交结果
 */
class WeiXinBindResultActivity : MvcBaseActivity() {
    companion object {
        const val BIND_SUCCESS = "bindSuccess"
        /**
         * succeed defaults to false and may be null; the screen treats a missing or non-true value
         * as failure.
         */
        fun toWeiXinBindResultActivity(context: Context, succeed: Boolean? = false) {
            context.startActivity(Intent(context, WeiXinBindResultActivity::class.java).apply {
                putExtra(BIND_SUCCESS, succeed)
            })
        }
    }

    override fun getLayoutID()= R.layout.activity_wx_bind_result
    lateinit var titleTv: TextView
    lateinit var llBack: LinearLayout

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The chain ends in a plain let, so this block runs even when intent or extras are null;
        // it is then null and takes the failure branch. The two lateinit views are still assigned
        // before the title is set below.
        intent?.extras?.getBoolean(BIND_SUCCESS, false).let {
            titleTv = findViewById(R.id.title_tv)
            llBack = findViewById(R.id.ll_back)

            if (it == true) {
                findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.img_success)
                findViewById<TextView>(R.id.tv_result).text = "微信提现绑定成功"
                findViewById<Button>(R.id.btn_confirm).text = "返回"
            } else {
                findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.img_fail)
                findViewById<TextView>(R.id.tv_result).text = "微信提现绑定失败"
                findViewById<Button>(R.id.btn_confirm).text = "重新绑定"
            }
            // In both outcomes the button only finishes this screen.
            findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                finish()
            }
        }
        titleTv.text = "微信零钱账户绑定"

        llBack.setOnClickListener { finish() }
    }
}
