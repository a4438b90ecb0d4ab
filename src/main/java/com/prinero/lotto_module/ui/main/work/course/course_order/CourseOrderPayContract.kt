/*
 * Declares the screen callbacks the presenter drives: order details, messages, loading state and
 * WeChat payment parameters, plus the Lifecycle its network requests are bound to.
 */
package com.prinero.lotto_module.ui.main.work.course.course_order

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.CourseOrderDetailBean

import org.json.JSONObject

interface CourseOrderPayContract {


    interface View{

        val mLifecycle: Lifecycle

        fun showOrderDetail(bean: CourseOrderDetailBean)

        fun showMessage(msg: String)
        fun showLoadingDialog(isShow:Boolean)

        fun showWechatParams(result: JSONObject?)

    }
}
