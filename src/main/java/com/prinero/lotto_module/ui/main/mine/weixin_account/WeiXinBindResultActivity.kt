/*
 * Shows the outcome of a WeChat withdrawal-account binding. A caller starts the screen through the
 * companion helper with a success flag in the intent, and initView reads that flag back to choose
 * the icon, message and button text for success or failure. The confirm button and the back area
 * both just close the screen.
 */
package com.prinero.lotto_module.ui.main.mine.weixin_account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R

/**
 * Describe: 微信账户绑定结果页面
 */
class WeiXinBindResultActivity : MvcBaseActivity() {

    companion object {
        const val BIND_SUCCESS="bindSuccess"

        /**
         * The succeed flag is stored under BIND_SUCCESS, and leaving the argument out stores
         * false.
         */
        fun toWeiXinBindResultActivity(context: Context, succeed:Boolean?=false){
            context.startActivity(Intent(context,WeiXinBindResultActivity::class.java).apply {
                putExtra(BIND_SUCCESS,succeed)
            })
        }
    }

    lateinit var titleTv: TextView
    lateinit var llBack: LinearLayout

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing intent or missing extra gives null or false, and both fall into the failure
        // branch below, so only an explicit true shows success.
        val bindSuccess=intent?.extras?.getBoolean(BIND_SUCCESS,false)
        titleTv= findViewById(R.id.title_tv)
        llBack= findViewById(R.id.ll_back)

        when(bindSuccess){
            true ->{
                findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.lt_img_success)
                findViewById<TextView>(R.id.tv_result).text="微信提现绑定成功"
                findViewById<Button>(R.id.btn_confirm).text="返回"
            }
            else ->{
                findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.lt_img_fail)
                findViewById<TextView>(R.id.tv_result).text="微信提现绑定失败"
                findViewById<Button>(R.id.btn_confirm).text="重新绑定"
            }
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener { finish() }

        titleTv.text="微信零钱账户绑定"
        llBack.setOnClickListener { finish() }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_wx_bind_result
    }
}
