/*
 * Shows the result of a real-name verification submission, chosen by the integer "isPass" extra.
 * initView reads the extras, stores them in the fields and styles the screen: 1 gets the
 * under-review image, the main colour and a button back to the home screen, and 3 gets the
 * rejected image, a red background and a button to verify again. onClick later reads the same
 * stored isPass, so initView must run first. For any other value the layout stays as inflated and
 * the status button does nothing.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.jaeger.library.StatusBarUtil
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity

import kotlinx.android.synthetic.main.activity_verified_result.*

class VerifiedResultActivity : MvcBaseActivity(), View.OnClickListener {
    // Status code from the extra, defaulting to 0; only 1 and 3 change the screen or the button's
    // action.
    var isPass:Int = 0
    // Kept only to be passed on to VerifiedActivity when verification is retried.
    var promotionId:String = ""

    override fun getLayoutID(): Int {
        // Runs before the layout is inflated and makes the status bar translucent, which is why
        // initView makes the title bar taller by the status bar height.
        StatusBarUtil.setTranslucentForImageView(this,0,null)
        return R.layout.activity_verified_result
    }

    override fun onClick(v: View) {
        val id: Int = v.id
        if (id == btn_back.id) {//返回
            finish()
            // The back button always opens MinePointActivity, whatever the status.
            startActivity(Intent(this, MinePointActivity::class.java))
        }else if (id == btn_verifiedresult.id){//状态
            if (isPass == 1){
                //跳转到首页
                startActivity(Intent(this, SingleCoachMainActivity::class.java))
                finish()
            }else if (isPass == 3){
                //重新认证
                var intent = Intent(this, VerifiedActivity::class.java)
                // Both extras are passed on unchanged, so VerifiedActivity receives the rejected
                // status 3 and the same promotionId.
                intent.putExtra("isPass", isPass)
                intent.putExtra("promotionId", promotionId)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val lp = lin_title.layoutParams
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT
        // Example: 45dp at density 3 is 135px, and a 72px status bar makes the title 207px tall.
        lp.height = DensityUtil.dip2px(this, 45f) + CommonUtil.getStatusBarHeight(mContext)
        lin_title.layoutParams = lp

        btn_verifiedresult.setOnClickListener(this)
        btn_back.setOnClickListener(this)

        promotionId = intent.getStringExtra("promotionId")
        isPass = intent.getIntExtra("isPass", 0)
        if (isPass == 1){
            //审核中
            iv_verified.setImageResource(R.mipmap.img_under_review)
            lin_body.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))
            lin_title.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))
            tv_status.text = "实名认证审核中"
            btn_verifiedresult.text = "返回首页"
        }else if (isPass == 3){
            //审核失败
            iv_verified.setImageResource(R.mipmap.img_fail_review)
            lin_body.setBackgroundColor(Color.parseColor("#f75944"))
            lin_title.setBackgroundColor(Color.parseColor("#f75944"))
            tv_status.text = "实名认证审核不通过"
            btn_verifiedresult.text = "重新认证"
        }
    }
}
