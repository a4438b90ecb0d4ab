/*
 * Shows a course's list of videos and plays a video when its row is tapped. After the view is
 * created, the list, adapter and tap listener are set up and the course detail is requested; the
 * presenter returns rows through showCourseDirectory. A tap resolves its row position against the
 * presenter's detailBean video list, not the adapter's list, and hands the matching video to the
 * host activity. refreshData lets the host request the detail again, and setVideoPosition passes a
 * playback position on to the presenter.
 */
package com.prinero.lotto_module.ui.main.work.course.course_detail.course_detail_fragments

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseDirectoryItemBean
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailActivity
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailContract
import kotlinx.android.synthetic.main.lt_fragment_course_directory.*

class CourseDirectoryFragment : CourseBaseFragment(), CourseDetailContract.View {

    private lateinit var mAdapter: CourseDirectoryAdapter

    companion object {
        fun newInstance(id:String): CourseDirectoryFragment {
            return CourseDirectoryFragment().apply {
                arguments = Bundle().apply {
                    putString("course_id", id)
                }
            }
        }
    }

    override fun _onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lt_fragment_course_directory,container,false)
    }

    override fun _onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        recycler_view.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        recycler_view.addItemDecoration(  object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Uses the same 15dp gap above each row as the comment list.
                outRect.top = CommonUtil.dp2px(requireContext(),15f)
            }
        })

        mAdapter = CourseDirectoryAdapter(requireContext(), arrayListOf())
        recycler_view.adapter = mAdapter

        mAdapter.listenter = object : CourseDirectoryAdapter.CourseItemListener{
            override fun itemClick(v: View, pos: Int) {
                // Taps made before the detail has loaded, or when it has no videos, are ignored.
                if(   presenter.detailBean !=null  ){
                    if(   presenter.detailBean?.courseVideoList?.isNotEmpty() == true   ){
                        presenter.detailBean?.courseVideoList!!.let {
                            // The position must index into the presenter's list; a position past
                            // its end is dropped instead of throwing.
                            if(it.size > pos){
                                val bean = it[pos]
                                // Only a CourseDetailActivity host can play the video, and the
                                // flag passed with it is true.
                                if(activity is CourseDetailActivity){
                                    (activity as CourseDetailActivity).playSelectedVideo(bean,true)
                                }
                            }
                        }


                    }
                }
            }
        }
        // The request is made only after the listener is attached, so rows delivered by the
        // response can be tapped at once.
        presenter.getCourseDetail(courseVideoId)

    }


    override fun showCourseDirectory(list: ArrayList<CourseDirectoryItemBean>) {
        // The adapter keeps the list the presenter passed rather than a copy.
        mAdapter.resetData(list)
    }

    fun refreshData(){
        Log.e("refreshData", "refreshData: ")
        presenter.getCourseDetail(courseVideoId)
    }

    fun setVideoPosition(videoId:String,playbackPosition: Long?){
        // Passes the id and a possibly null position straight to the presenter with no checks
        // here.
        presenter.setVideoPlayPosition(videoId,playbackPosition)
    }
}
