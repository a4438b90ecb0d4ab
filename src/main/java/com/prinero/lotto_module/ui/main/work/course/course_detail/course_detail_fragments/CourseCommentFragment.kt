/*
 * Shows a course's comments in a vertical list and pages through them. Once the view exists, the
 * list is set up and a first-page request goes to the presenter. The presenter hands rows back
 * through showCourseCommentList and reports each request's outcome through completedRequest.
 * Scrolling down to the last row asks for the next page. The loading flag is cleared when that
 * request is made and set again from completedRequest, which keeps scroll events from sending
 * duplicate page requests.
 */
package com.prinero.lotto_module.ui.main.work.course.course_detail.course_detail_fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseCommentBean
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailContract
import kotlinx.android.synthetic.main.lt_fragment_course_comment.*

class CourseCommentFragment : CourseBaseFragment(), CourseDetailContract.View {

    private lateinit var mAdapter: CourseCommentAdapter
    // This is the gate for paging: true means another page may be requested. It starts true so the
    // first scroll to the bottom can page.
    private var loading = true

    companion object {
        /**
         * Builds the fragment with the given id stored under "course_id" in its arguments.
         */
        fun newInstance(id:String): CourseCommentFragment {
            return CourseCommentFragment().apply {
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
        return inflater.inflate(R.layout.lt_fragment_course_comment, container, false)
    }


    override fun _onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()

        // With an empty id no request is made and only a message is shown, so the list stays
        // empty.
        if(courseVideoId.isEmpty()){
            showMessage("课程id异常")
        }else{
            presenter.getCommentList(true,courseVideoId)
        }
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.addItemDecoration(  object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 15dp gap above every row, the first one included, converted to pixels for
                // the device.
                outRect.top = CommonUtil.dp2px(requireContext(),15f)
            }
        })

        mAdapter = CourseCommentAdapter(requireContext(), arrayListOf())
        recycler_view.adapter = mAdapter

        // Load the next page once the last item becomes visible while scrolling down
        recycler_view.addOnScrollListener( object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls count; dy is positive when the user scrolls toward later
                // rows.
                if (dy > 0){
                    val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    val count =linearLayoutManager.itemCount
                    // Example: with 10 rows loaded, the request fires when row 9 is the last
                    // visible one. The flag is cleared first, so further scroll events before the
                    // reply add no second request.
                    if (loading && lastVisibleItem == count - 1){
                        loading = false
                        if (courseVideoId.isNotEmpty()) presenter.getCommentList(false,courseVideoId)
                    }
                }
            }
        })

    }


    override fun completedRequest(succeed: Boolean) {
        // A failed request leaves loading false, so scrolling to the end asks for no more pages
        // until a later request reports success.
        loading = succeed
    }

    override fun showCourseCommentList(list: ArrayList<CourseCommentBean>) {
        // This replaces the whole adapter list rather than appending to it, so the presenter's
        // list decides everything shown. An empty list reveals the empty view.
        mAdapter.resetData(list)
        empty_view.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    fun addComment(commentbean: CourseCommentBean){
        // Requests the first page again, the same call made when the view is created.
        presenter.getCommentList(true,courseVideoId)
    }
}
