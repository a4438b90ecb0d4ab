/*
 * Shows a course's rich-text introduction in a WebView. The detail is requested from the presenter
 * once the view exists, and showCourseDetail prepends a style block to the returned HTML before
 * loading it.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseDetailBean
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailContract

class CourseIntroductionFragment : CourseBaseFragment(), CourseDetailContract.View {

    companion object {
        fun newInstance(id: String): CourseIntroductionFragment {
            val fragment = CourseIntroductionFragment()
            val bundle = Bundle()
            bundle.putString("course_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun _onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_course_brief, container, false)
    }

    override fun _onViewCreated(view: View, savedInstanceState: Bundle?) {
        // JavaScript is enabled before any content is loaded so scripts in the introduction HTML
        // can run.
        requireView().findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        courseVideoId?.let {
            presenter.getCourseDetail(it)
        }
    }

    override fun showCourseDetail(courseDetail: CourseDetailBean) {
        // A null or empty introduction leaves the WebView unchanged.
        if (courseDetail.courseDetail.isNullOrEmpty())
            return
        // The style caps images at the view's width and scales their height, clears default
        // margins and padding, and adds 20px padding round the body; the result is written back
        // into the bean.
        courseDetail.courseDetail = "<style>img{max-width:100%;height:auto;}*{margin:0;padding:0;}body{padding:20px 20px;}</style>" + courseDetail.courseDetail
        requireView().findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, courseDetail.courseDetail!!, "text/html", "UTF-8", null)
    }
}
