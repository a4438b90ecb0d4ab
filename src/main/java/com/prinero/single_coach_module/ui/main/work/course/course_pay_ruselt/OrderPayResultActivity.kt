package com.prinero.single_coach_module.ui.main.work.course.course_pay_ruselt

import android.os.Bundle
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R

/**
 * 课程支付结果页：承载 CourseOrderPayResultFragment。
 * The extras course_name, pay_succeed and order_id are handed to the fragment as its arguments;
 * the fragment sets RESULT_OK when the user goes on to study.
 */
class OrderPayResultActivity : MvcBaseActivity() {

    override fun getLayoutID(): Int = R.layout.activity_order_pay_result

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<NavigationBar>(R.id.view_navigation)
        navigationBar.setTitle("支付结果")
        navigationBar.setBackClickListener(this)
        // 页面重建时 fragment 已由系统恢复
        if (savedInstanceState == null) {
            val fragment = CourseOrderPayResultFragment()
            fragment.arguments = intent.extras ?: Bundle()
            supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
        }
    }
}
