/*
 * Declares the view side of the course detail screen as an interface. A presenter drives the
 * screen through these methods. It shows the course detail, video info, comments, directory and
 * order status, toggles a loading dialog, and reports whether requests and add-to-my-course
 * finished.
 */
package com.prinero.lotto_module.ui.main.work.course.course_detail

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.bean.CourseCommentBean
import com.prinero.lotto_module.bean.CourseDetailBean
import com.prinero.lotto_module.bean.CourseDirectoryItemBean
import com.prinero.lotto_module.bean.CourseOrderStatusBean
import com.prinero.lotto_module.bean.CourseVideoInfo
import org.json.JSONObject

interface CourseDetailContract {

    /**
     * A null videoInfo or aotuPlay is allowed. getMLifecycle lets callers tie requests to this view's
     * lifecycle.
     */
    interface View {
        fun showCourseDetail(courseDetailBean: CourseDetailBean)

        fun showLoadingDialog(flag: Boolean)

        fun showVideoInfo(videoInfo: CourseVideoInfo?, aotuPlay: Boolean?)

        fun showMessage(msg: String?)

        fun showWechatParams(result: JSONObject?)

        fun showSaveComment(commentbean: CourseCommentBean?)

        fun showVideoLoadError()

        /**
         * Gets the complete comment list to display.
         */
        fun showCourseCommentList(list: java.util.ArrayList<CourseCommentBean>)

        fun showCourseStatus(result: CourseOrderStatusBean)

        fun showAddMyCourseSucceed(flag: Boolean)

        /**
         * Signals that a request ended; flag tells whether it succeeded.
         */
        fun completedRequest(flag: kotlin.Boolean)

        fun getMLifecycle(): Lifecycle

        fun showCourseIntroduction()

        fun showCourseDirectory(itemBeans: java.util.ArrayList<CourseDirectoryItemBean>)
    }
}
