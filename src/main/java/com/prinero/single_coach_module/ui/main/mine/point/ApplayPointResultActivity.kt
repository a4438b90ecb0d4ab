/*
 * Shows the result of a points exchange request, taking the outcome and a message from the
 * "status" and "msg" intent extras. initView picks success or failure text, header colour, icon
 * and button label, and onClick reads the same status to choose where the button leads. Back
 * always closes this screen and opens MyPointActivity.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity

class ApplayPointResultActivity: MvcBaseActivity(), View.OnClickListener {
    /**
     * Set from the intent in initView before any click can arrive, then read by onClick to pick
     * the button's destination.
     */
    var status = false
    override fun getLayoutID(): Int {
        return R.layout.activity_applay_point_result 
    }

    override fun initView(savedInstanceState: Bundle?) {
        val mNavigationBar = findViewById<NavigationBar>(R.id.navigation_bar)
        mNavigationBar.setTitle("兑换结果")
        mNavigationBar.setBackOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish();
                startActivity(Intent(this@ApplayPointResultActivity,MyPointActivity::class.java))
            }

        })
        findViewById<TextView>(R.id.btn_exchangeresult).setOnClickListener(this)
        // A missing extra reads as false, so the screen falls back to the failure styling and the
        // retry path.
        status = intent.getBooleanExtra("status",false)
        var msg = intent.getStringExtra("msg")
        // The message is shown whatever the status is.
        findViewById<TextView>(R.id.tv_exchangereremarkes).text = msg
        if(status){
            findViewById<TextView>(R.id.tv_exchangeresult).text = "兑换申请成功"
            findViewById<LinearLayout>(R.id.line_aplyresult).setBackgroundColor(ContextCompat.getColor(this,R.color.color_main))
            findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.img_success);
            findViewById<TextView>(R.id.btn_exchangeresult).text = "返回首页"
        }else{
            findViewById<TextView>(R.id.tv_exchangeresult).text = "兑换申请失败"
            findViewById<LinearLayout>(R.id.line_aplyresult).setBackgroundColor(Color.parseColor("#f75944"))
            findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.img_fail);
            findViewById<TextView>(R.id.btn_exchangeresult).text = "重新兑换"

        }

    }


    override fun onClick(v: View){
        when(v.id){
            // The branch compares against the id of the view looked up at click time, so only the
            // result button is handled.
            findViewById<TextView>(R.id.btn_exchangeresult).id->{
                if(status){
                    // On success this opens the main screen and leaves this activity on the back
                    // stack.
                    startActivity(Intent(this@ApplayPointResultActivity,SingleCoachMainActivity::class.java))
                }else{
                    // On failure this closes first and then opens MyPointActivity. If that
                    // delivery reaches onNewIntent there, the exchange tab reloads.
                    finish()
                    startActivity(Intent(this@ApplayPointResultActivity,MyPointActivity::class.java))
                }
            }
        }
    }
}
