/*
 * Shows a paged, pull-to-refresh list of class records for one course contract and member read
 * from the launching intent. The activity creates a BenefitsCourseRecordPresenter with itself as
 * the contract view and sends it refresh or load-more requests from the SmartRefresh layout. The
 * presenter calls back into showCourseRecord with its whole accumulated list, which goes to
 * BenefitsCourseRecordAdapter, and into finishRefresh to stop whichever indicator is running. Its
 * network observer is tied to the lifecycle returned by getMLifecycle.
 */
package com.prinero.lotto_module.ui.main.courserecord

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.BenefitsCourseRecordBean
import kotlinx.android.synthetic.main.lt_activity_benefits_course_record.*

class BenefitsCourseRecordActivity : MvcBaseActivity(), CourseRecordContractView.View {
    // Intent extra keys that callers use to pass the contract id as an Int and the member id as a
    // String.
    companion object {
        var EXTRA_COURSECONTRACTID = "extra_courseContractId"
        var EXTRA_COURSEMEMBERID = "extra_courseMemberId"
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_benefits_course_record
    }

    lateinit var presenter: BenefitsCourseRecordPresenter
    lateinit var recordAdapter: BenefitsCourseRecordAdapter
    var totalRightsId: Int?=null
    var courseMemberId: String?=null
    override fun initView(savedInstanceState: Bundle?) {
        view_navigation_record.setTitle("上课记录")

        presenter = BenefitsCourseRecordPresenter(this)
        // getIntExtra falls back to -1 when the extra is absent, so this is null only when there
        // is no intent at all.
        totalRightsId = intent?.getIntExtra(EXTRA_COURSECONTRACTID, -1)
        courseMemberId = intent?.getStringExtra(EXTRA_COURSEMEMBERID) ?: ""

        //课程记录列表
        recordAdapter = BenefitsCourseRecordAdapter(ArrayList())
        recycler_view.isNestedScrollingEnabled = false
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Every item gets 10dp below and 16dp on each side, and only the first also gets 10dp
        // above. Items are therefore separated by a single 10dp gap, and the list starts 10dp from
        // the top.
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.top = DensityUtil.dip2px(this@BenefitsCourseRecordActivity,10f)

                outRect.bottom = DensityUtil.dip2px(this@BenefitsCourseRecordActivity,10f)
                outRect.left = DensityUtil.dip2px(this@BenefitsCourseRecordActivity,16f)
                outRect.right = DensityUtil.dip2px(this@BenefitsCourseRecordActivity,16f)
            }
        })
        recycler_view.adapter = recordAdapter
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load-more asks for the next page. Once a page has come back empty, the presenter
            // ends the indicator at once without sending a request.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadRecord(false, totalRightsId, courseMemberId ?: "")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadRecord(true, totalRightsId, courseMemberId ?: "")
            }

        })
        // The first load runs as a refresh, so the presenter starts from page 1 with an empty
        // list.
        presenter.loadRecord(true, totalRightsId, courseMemberId ?: "")
    }

    // Receives the presenter's own accumulated list, so the adapter ends up holding that same
    // instance. An empty list swaps the recycler for the empty view.
    override fun showCourseRecord(list: ArrayList<BenefitsCourseRecordBean>) {
        if (list.isEmpty()) {
            empty_view.visibility = View.VISIBLE
            recycler_view.visibility = View.GONE
        } else {
            empty_view.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }
        recordAdapter.updateData(list)
    }

    // Stops only the indicator matching the request type, because refresh and load-more are
    // finished by different calls.
    override fun finishRefresh(isRefresh: Boolean) {
        if (isRefresh)
            refresh_layout.finishRefresh()
        else
            refresh_layout.finishLoadMore()
    }

    override fun loadFinish(success: Boolean) {
        // Uses the implementation inherited through CourseRecordContractView.View.
        super<CourseRecordContractView.View>.loadFinish(success)
    }

    // The presenter hands this lifecycle to its network observer.
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    // Left empty, so no loading dialog appears on this screen.
    override fun showLoadingDialog(show: Boolean) {
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }
}
