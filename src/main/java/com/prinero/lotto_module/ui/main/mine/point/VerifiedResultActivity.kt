/*
 * Shows the outcome of a real-name verification request, picking the image, colours and texts from
 * the integer isPass extra. getLayoutID makes the status bar translucent before returning the
 * layout, and initView then grows the title bar by the status bar height so its content sits below
 * it. initView stores promotionId and isPass in fields, which onClick reads to decide where each
 * button leads.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jaeger.library.StatusBarUtil
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.lotto_module.ui.main.mine.point.mine_point.MinePointActivity

class VerifiedResultActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Both fields are filled from the launching intent in initView and are read again in onClick.
     */
    var promotionId = ""
    var isPass = 0
    override fun getLayoutID(): Int {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        return R.layout.lt_activity_verified_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        val layoutParams = findViewById<LinearLayout>(R.id.lin_title).layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is 45dp in pixels plus the status bar height. For example, at density 3 that is
        // 135px, and with a 72px status bar it comes to 207px.
        layoutParams.height =
            DensityUtil.dip2px(
                this,
                45.0f
            ) + CommonUtil.getStatusBarHeight(mContext)
        findViewById<LinearLayout>(R.id.lin_title).layoutParams = layoutParams
        findViewById<TextView>(R.id.btn_verifiedresult).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        // The caller must supply promotionId. If it is absent, the !! throws and the screen does
        // not open.
        promotionId = intent.getStringExtra("promotionId")!!
        isPass = intent.getIntExtra("isPass", 0)
        // Value 1 paints the body and title in the main colour and shows the under-review text
        // with a go-home label. Value 3 paints them #f75944 and shows the rejected text with a
        // re-verify label. Any other value keeps the layout defaults.
        if (isPass == 1) {
            findViewById<ImageView>(R.id.iv_verified).setImageResource(R.mipmap.lt_img_under_review)
            findViewById<LinearLayout>(R.id.lin_body).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_main
                )
            )
            findViewById<LinearLayout>(R.id.lin_title).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_main
                )
            )
            findViewById<TextView>(R.id.tv_status).setText("实名认证审核中")
            findViewById<TextView>(R.id.btn_verifiedresult).setText("返回首页")
        } else if (isPass == 3) {
            findViewById<ImageView>(R.id.iv_verified).setImageResource(R.mipmap.lt_img_fail_review)
            findViewById<LinearLayout>(R.id.lin_body).setBackgroundColor(Color.parseColor("#f75944"))
            findViewById<LinearLayout>(R.id.lin_title).setBackgroundColor(Color.parseColor("#f75944"))
            findViewById<TextView>(R.id.tv_status).setText("实名认证审核不通过")
            findViewById<TextView>(R.id.btn_verifiedresult).setText("重新认证")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                // finish() only marks the screen to close, so the startActivity after it still
                // runs.
                finish()
                startActivity(Intent(this, MinePointActivity::class.java))
            }
            R.id.btn_verifiedresult -> {
                // With isPass 3, VerifiedActivity gets isPass and promotionId back for a retry.
                // For values other than 1 and 3, the click does nothing.
                if (isPass == 1) {
                    startActivity(Intent(this,LottoMainActivity::class.java).apply {  })
                    finish()
                } else if (isPass == 3) {
                    Intent(this,VerifiedActivity::class.java).apply {
                        putExtra("isPass",isPass)
                        putExtra("promotionId",promotionId)
                        startActivity(this)
                    }
                    finish()
                }
            }
        }
    }

}
