/*
 * Abstract base for course detail tab fragments. It reads the course id from its arguments,
 * creates a CourseDetailPresenter with itself as the view, and hands view creation to the subclass
 * through _onCreateView and _onViewCreated. Every CourseDetailContract.View callback has a default
 * here, empty for the data callbacks, so a subclass overrides only the ones its tab uses. Messages
 * go to a toast, and the loading state reaches the host only when it is an MvcBaseActivity.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.CourseCommentBean
import com.prinero.single_coach_module.bean.CourseDetailBean
import com.prinero.single_coach_module.bean.CourseDirectoryItemBean
import com.prinero.single_coach_module.bean.CourseOrderStatusBean
import com.prinero.single_coach_module.bean.CourseVideoInfo
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailContract
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailPresenter

import org.json.JSONObject

abstract class CourseBaseFragment : Fragment(), CourseDetailContract.View {

    lateinit var presenter: CourseDetailPresenter
    var courseVideoId = ""

    companion object{
        const val COURSEVIDEOID = "courseVideoId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Empty when the fragment has no arguments or no "course_id" string.
        courseVideoId = arguments?.getString("course_id")?:""

        // Created in onCreate, so the presenter is ready before any view method runs; reading it
        // earlier throws because it is lateinit.
        presenter = CourseDetailPresenter(requireContext(),this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The subclass supplies the whole view and may return null.
        return _onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _onViewCreated(view,savedInstanceState)
    }


    abstract fun _onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View?

    abstract fun _onViewCreated(view: View, savedInstanceState: Bundle?)



    override fun showCourseIntroduction() {
    }

    override fun showCourseDirectory(list: ArrayList<CourseDirectoryItemBean>) {
    }
    override fun showCourseStatus(result: CourseOrderStatusBean) {

    }
    override fun showVideoLoadError() {
    }
    override fun showCourseCommentList(list: ArrayList<CourseCommentBean>) {

    }


    override fun showAddMyCourseSucceed(succeed : Boolean) {
    }
    override fun completedRequest(succeed: Boolean) {
    }
    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Under any other host, show and hide requests do nothing.
        if (activity is MvcBaseActivity){
            if (show){
                (activity as MvcBaseActivity).showLoading()
            }else{
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }
    override fun getMLifecycle(): Lifecycle {
        // This is the fragment's own lifecycle, which outlasts its view, not the view lifecycle.
        return lifecycle
    }

    override fun showWechatParams(result: JSONObject?) {
    }
    override fun showSaveComment(commentbean: CourseCommentBean?) {
    }

    override fun showCourseDetail(courseDetail: CourseDetailBean) {
    }

    override fun showVideoInfo(videoInfo: CourseVideoInfo?, aotuPlay: Boolean?) {
    }
}
