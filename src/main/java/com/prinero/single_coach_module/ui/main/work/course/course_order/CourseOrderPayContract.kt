/*
 * Declares the screen-side callbacks that OrderPayPresenter drives: showing an order's detail,
 * toasts, a loading indicator, the lifecycle its network observers bind to, and handing over the
 * payment parameters returned by the server.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_order

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.CourseOrderDetailBean

import org.json.JSONObject

interface CourseOrderPayContract {
    interface View {

        /**
         * 展示详情信息
         */
        fun showOrderDetail(bean: CourseOrderDetailBean)

        /**
         * 显示提示信息
         */
        fun showMessage(msg: String)

        /**
         * 显示加载中
         */
        fun showLoadingDialog(show: Boolean)

        /**
         * 获取mLifecycle
         */
        fun getMLifecycle(): Lifecycle

        /**
         * 显示微信支付参数
         */
        fun showWechatParams(info: JSONObject?)
    }
}
