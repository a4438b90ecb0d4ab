/*
 * Hosts CourseOrderPayFragment as the order confirmation screen. The title and back button are set
 * up here, and the fragment is placed into R.id.content with the course id as its argument. The
 * activity closes itself once a REQUEST_CODE_PAY result comes back as RESULT_OK.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView


import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.single_coach_module.R

/**
 * 课程下单页：承载 CourseOrderPayFragment，extra "course_id" 交给它加载订单。
 */
class OrderPayActivity : MvcBaseActivity() {
    private var courseId = ""

    override fun getLayoutID(): Int = R.layout.activity_order_pay

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing extra becomes an empty string and is passed to the fragment unchanged.
        courseId = intent.getStringExtra("course_id") ?: ""
        findViewById<TextView>(R.id.title_tv).text = "确认订单"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        val payFragment = CourseOrderPayFragment()
        val args = Bundle()
        args.putString("course_id", courseId)
        payFragment.arguments = args
        supportFragmentManager.beginTransaction().replace(R.id.content, payFragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The pay result screen closes this whole flow by returning RESULT_OK.
        if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * Kept public so the code that starts the pay result screen can use the same value this
         * activity checks.
         */
        const val REQUEST_CODE_PAY = 222
    }
}
