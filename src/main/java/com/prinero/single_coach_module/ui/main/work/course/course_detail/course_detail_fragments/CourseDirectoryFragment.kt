/*
 * Shows the course's video directory as a vertical list and lets the user pick a video to play.
 * The course detail is requested from the presenter when the view is created and again on
 * refreshData, and showCourseDirectory pushes the resulting items into the adapter. A tap looks
 * its position up in the presenter's cached detail and hands that video to the host activity when
 * it is a CourseDetailActivity.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseDirectoryItemBean
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailActivity
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailContract

class CourseDirectoryFragment : CourseBaseFragment(), CourseDetailContract.View {

    companion object {
        /**
         * Stores the id under "course_id" in the fragment's arguments.
         */
        fun newInstance(id: String): CourseDirectoryFragment {
            val fragment = CourseDirectoryFragment()
            val bundle = Bundle()
            bundle.putString("course_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    private lateinit var mAdapter: CourseDirectoryAdapter

    override fun _onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_course_directory, container, false)
    }

    override fun _onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = CommonUtil.dp2px(requireContext(), 15f)
            }
        })

        mAdapter = CourseDirectoryAdapter(requireContext(), ArrayList())

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        mAdapter.setListenter(object : CourseDirectoryAdapter.CourseItemListener {
            override fun itemClick(v: View, pos: Int) {
                // The tap position indexes the presenter's cached courseVideoList, not the
                // adapter's data; nothing happens when the detail or list is null or the position
                // is out of range, e.g. pos 3 with a list of 3.
                presenter.detailBean?.let {
                    it.courseVideoList?.let { list ->
                        if (list.size > pos) {
                            val bean = list.get(pos)
                            activity.let {
                                if (it is CourseDetailActivity) {
                                    // Playback is delegated to the host activity; any other host
                                    // ignores the tap.
                                    it.playSelectedVideo(bean, true)
                                }
                            }
                        }
                    }
                }
            }
        })
        // Requests the course detail for the id held by the base class.
        presenter.getCourseDetail(courseVideoId)
    }


    override fun showCourseDirectory(list: ArrayList<CourseDirectoryItemBean>) {
        mAdapter.resetData(list)
    }

    /**
     * Requests the course detail again so the directory can be redrawn with new data.
     */
    fun refreshData() {
        Log.e("refreshData", "refreshData: ")
        presenter.getCourseDetail(courseVideoId)
    }

    /**
     * Passes the video id and playback position, which may be null, on to the presenter.
     */
    fun setVideoPosition(videoId: String, playbackPosition: Long?) {
        presenter.setVideoPlayPosition(videoId,playbackPosition)
    }
}
