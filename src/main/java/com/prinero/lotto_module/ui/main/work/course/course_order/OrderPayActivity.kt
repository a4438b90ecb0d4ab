/*
 * Hosts the order payment flow. It reads the layout type and course id from the launching intent
 * and places the matching payment fragment into R.id.content. It closes itself when the result
 * screen returns RESULT_OK for REQUEST_CODE_PAY. The sign-up type gets a CourseSignUpPayFragment
 * with no arguments and no title; every other type gets a CourseOrderPayFragment that carries the
 * course id.
 */
package com.prinero.lotto_module.ui.main.work.course.course_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R

class OrderPayActivity : MvcBaseActivity() {
    private var layoutType = 0
    private lateinit var payFragment: Fragment
    private var courseId = ""

    override fun getLayoutID(): Int = R.layout.lt_activity_order_pay

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run before the when below, because it sets layoutType and courseId.
        initialData()
        val titleTv = findViewById<TextView>(R.id.title_tv)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        when (layoutType) {
            SIGN_UP_TYPE -> {
                payFragment = CourseSignUpPayFragment()
            }
            COURSE_TYPE -> {
                titleTv.text = "确认订单"
                payFragment = CourseOrderPayFragment()
                val args = Bundle()
                args.putString("course_id", courseId)
                payFragment.arguments = args
            }
            else -> {
                titleTv.text = "确认订单"
                payFragment = CourseOrderPayFragment()
                val args = Bundle()
                args.putString("course_id", courseId)
                payFragment.arguments = args
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.content, payFragment).commit()

    }

    private fun initialData() {
        // The int is read from a Bundle extra stored under LAYOUT_TYPE, inside that bundle under
        // the same key. A missing bundle gives COURSE_TYPE, and a nested value of 1 gives
        // SIGN_UP_TYPE.
        layoutType = intent.getBundleExtra(LAYOUT_TYPE)?.getInt(LAYOUT_TYPE) ?: COURSE_TYPE
        courseId = intent.getStringExtra("course_id") ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the pay result screen closes this activity; a cancelled result
        // leaves the order screen open.
        if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        const val COURSE_TYPE = 0x00
        const val SIGN_UP_TYPE = 0x01
        const val LAYOUT_TYPE = "layout_type"
        const val REQUEST_CODE_PAY = 222
    }
}
