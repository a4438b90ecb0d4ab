/*
 * Shows a course's comments in a paged vertical list, acting as a view for the course-detail
 * presenter. On view creation it sets up the list and requests the first page, then asks for
 * further pages when the user scrolls to the last item. The loading flag links both sides: the
 * scroll listener clears it before each page request and completedRequest sets it from the
 * outcome, so only one page request runs at a time.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseCommentBean
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailContract

class CourseCommentFragment : CourseBaseFragment(), CourseDetailContract.View {

    companion object {
        /**
         * Builds the fragment with the given id stored under "course_id" in its arguments bundle.
         */
        fun newInstance(id: String): CourseCommentFragment {
            val fragment = CourseCommentFragment()
            val bundle = Bundle()
            bundle.putString("course_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * True when another page may be requested; it is cleared as a page request starts and reset by
     * completedRequest, so after a failed request it stays false and scrolling requests no more
     * pages.
     */
    private var loading = true

    private lateinit var mAdapter: CourseCommentAdapter;

    override fun _onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_course_comment, container, false)
    }

    override fun _onViewCreated(view: View, savedInstanceState: Bundle?) {

        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(linearLayoutManager)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Puts a 15 dp gap above every item, converted to pixels for the current screen.
                outRect.top = CommonUtil.dp2px(requireContext(), 15f)
            }
        })

        mAdapter = CourseCommentAdapter(requireContext(), ArrayList())

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        // Load the next page once the last item becomes visible while scrolling down
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    val lastVisibleItem: Int = linearLayoutManager.findLastVisibleItemPosition()
                    val totalItemCount: Int = linearLayoutManager.itemCount
                    if (loading) {
                        // With 20 items, the request fires when position 19 is the last visible
                        // one; clearing loading first stops later scroll events from firing it
                        // again before completedRequest runs.
                        if (lastVisibleItem == (totalItemCount - 1)) {
                            loading = false
                            if (courseVideoId.isNotEmpty()) {
                                presenter.getCommentList(false, courseVideoId)
                            }
                        }
                    }
                }
            }
        })

        // An empty id shows an error message instead of loading; otherwise the first page is
        // requested with the true flag.
        courseVideoId.let {
            if (it.isEmpty()) {
                showMessage("课程id异常")
            } else {
                presenter.getCommentList(true, it)
            }
        }
    }

    fun addComment(commentbean: CourseCommentBean) {
        // Reloads the list from the first page, as the initial load does.
        presenter.getCommentList(true, courseVideoId)
    }

    override fun completedRequest(succeed: Boolean) {
        loading = succeed
    }

    override fun showCourseCommentList(list: ArrayList<CourseCommentBean>) {
        mAdapter.resetData(list)
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
