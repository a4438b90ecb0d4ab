/*
 * Shows the outcome of a point exchange request, built from a boolean "status" and a "msg" string
 * read from the launching intent. initView stores status in a field before any click can arrive.
 * It uses status to pick the headline, banner color, icon and button label. The single button then
 * routes on that same field: success opens LottoMainActivity, while failure closes this screen and
 * opens MyPointActivity, as the navigation back arrow also does.
 */
package com.prinero.lotto_module.ui.main.mine.point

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.LottoMainActivity

class ApplayPointResultActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Set from the "status" extra in initView. False means the exchange failed, and it is also the
     * value when the extra is absent.
     */
    var status = false
    override fun onClick(v: View) {
        when (v.id) {
            // The branch compares against the id read from the button view itself, so it matches
            // clicks on btn_exchangeresult, the only view this listener is registered on.
            findViewById<TextView>(R.id.btn_exchangeresult).id -> {
                if (status) {
                    startActivity(Intent(this, LottoMainActivity::class.java))
                } else {
                    finish()
                    // finish() runs before the new activity starts, so this result screen is not
                    // left on the back stack behind the point page.
                    startActivity(Intent(this, MyPointActivity::class.java))
                }
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_applay_point_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById<View>(R.id.navigation_bar) as NavigationBar).apply {
            setTitle("兑换结果")
            // The back arrow ignores status and always leads to MyPointActivity, the same as the
            // failure branch of the button.
            setBackOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@ApplayPointResultActivity.finish()
                    this@ApplayPointResultActivity.startActivity(Intent(this@ApplayPointResultActivity, MyPointActivity::class.java))
                }
            })
        }
        findViewById<TextView>(R.id.btn_exchangeresult).setOnClickListener(this)
        status = intent.getBooleanExtra("status", false)
        // A missing extra gives null, and the remarks TextView then shows nothing.
        val msg = intent.getStringExtra("msg")
        findViewById<TextView>(R.id.tv_exchangereremarkes).text = msg
        // Every visual choice below depends on status, so status must be read from the intent
        // first.
        if (status) {
            findViewById<TextView>(R.id.tv_exchangeresult).text = "兑换申请成功"
            findViewById<LinearLayout>(R.id.line_aplyresult).setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))
            findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.lt_img_success)
            findViewById<TextView>(R.id.btn_exchangeresult).text = "返回首页"
        } else {
            findViewById<TextView>(R.id.tv_exchangeresult).text = "兑换申请失败"
            findViewById<LinearLayout>(R.id.line_aplyresult).setBackgroundColor(Color.parseColor("#f75944"))
            findViewById<ImageView>(R.id.iv_result).setImageResource(R.mipmap.lt_img_fail)
            findViewById<TextView>(R.id.btn_exchangeresult).text = "重新兑换"
        }
    }

}
