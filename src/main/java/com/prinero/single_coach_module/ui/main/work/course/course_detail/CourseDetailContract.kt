/*
 * Declares the view-side contract for the course detail screen. It lists the callbacks through
 * which request results reach the UI: loading state and messages, video info and load errors,
 * WeChat payment parameters, order status, course detail, directory, comment lists and a saved
 * comment. It also covers the result of adding the course to the user's own courses.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.CourseCommentBean
import com.prinero.single_coach_module.bean.CourseDetailBean
import com.prinero.single_coach_module.bean.CourseDirectoryItemBean
import com.prinero.single_coach_module.bean.CourseOrderStatusBean
import com.prinero.single_coach_module.bean.CourseVideoInfo
import com.prinero.single_coach_module.ui.base.BaseContractView

import java.util.ArrayList

import org.json.JSONObject

interface CourseDetailContract {
    /**
     * Extends BaseContractView and redeclares its showMessage and showLoadingDialog, so
     * implementers see them next to the screen-specific callbacks.
     */
    interface View : BaseContractView {
        /**完成网络请求*/
        fun completedRequest(succeed: Boolean)

        /**请求的信息*/
        override fun showMessage(msg: String?)

        /**加载的对话框*/
        override fun showLoadingDialog(show: Boolean)

        /**添加课程到我的课程*/
        fun showAddMyCourseSucceed(hide: Boolean)

        /**视频信息回调*/
        fun showVideoInfo(videoInfo: CourseVideoInfo?, aotuPlay: Boolean?)

        /**视频加载错误*/
        fun showVideoLoadError()

        /**微信参数信息*/
        fun showWechatParams(result: JSONObject?)

        /**课程状态信息*/
        fun showCourseStatus(result: CourseOrderStatusBean)

        /**课程信息*/
        fun showCourseDetail(courseDetail: CourseDetailBean)

        /**课程目录*/
        fun showCourseDirectory(list: ArrayList<CourseDirectoryItemBean>)

        /**课程评论列表*/
        fun showCourseCommentList(list: ArrayList<CourseCommentBean>)

        /**显示保存评论*/
        fun showSaveComment(commentbean: CourseCommentBean?)

        /**课程介绍*/
        fun showCourseIntroduction()
    }
}
