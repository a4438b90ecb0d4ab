/*
 * Shows a course's HTML description in a WebView. JavaScript is enabled, then the course detail is
 * requested. When the presenter returns it, the description is prefixed with a style block and
 * loaded as HTML text.
 */
package com.prinero.lotto_module.ui.main.work.course.course_detail.course_detail_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseDetailBean
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailContract
import kotlinx.android.synthetic.main.lt_fragment_course_brief.*

class CourseIntroductionFragment : CourseBaseFragment(), CourseDetailContract.View {

    companion object {
        fun newInstance(id:String) = CourseIntroductionFragment().apply {
            arguments = Bundle().apply {
                putString("course_id",id)
            }
        }
    }


    override fun _onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lt_fragment_course_brief,container,false)
    }

    override fun _onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val settings = web_view.settings
        settings.javaScriptEnabled = true

        presenter.getCourseDetail(courseVideoId)
    }


    override fun showCourseDetail(courseDetail: CourseDetailBean) {
        // A null or empty description leaves the WebView as it was.
        if(   courseDetail.courseDetail.isNullOrEmpty() ){
            return
        }
        // The styles shrink images wider than the view to its width while keeping their
        // proportions. They also clear default margins and padding on every element and pad the
        // body 20px on each side.
        val head = "<style>" +
                    "img{max-width:100%;height:auto;}" +
                    "*{margin:0;padding:0;}" +
                    "body{padding:20px 20px;}" +
                "</style>"

        // Writes the styled HTML back into the bean's own field, so the bean now holds the
        // prefixed text.
        courseDetail.courseDetail = "$head${courseDetail.courseDetail}"

        // The encoding argument makes non-ASCII text decode as UTF-8.
        web_view.loadDataWithBaseURL(null, courseDetail.courseDetail,"text/html", "UTF-8", null)
    }

}
