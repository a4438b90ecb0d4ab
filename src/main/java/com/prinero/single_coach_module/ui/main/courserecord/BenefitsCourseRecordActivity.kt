/*
 * Shows the course attendance record for one course contract and member. initView reads both ids
 * from the launching intent, sets up a padded list inside a pull-to-refresh and load-more layout,
 * and asks the presenter for the first page. Pull-to-refresh calls loadRecord with true and
 * load-more calls it with false. showCourseRecord fills the summary counts and the list, and
 * finishRefresh uses its isRefresh flag to pick which spinner to stop.
 */
package com.prinero.single_coach_module.ui.main.courserecord

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.client_custom.newui.module_memberbenefits.BenefitsCourseRecordAdapter
import com.prinero.client_custom.newui.module_memberbenefits.BenefitsCourseRecordPresenter
import com.prinero.client_custom.newui.module_memberbenefits.CourseRecordContractView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.BenefitsCourseRecordBean
import kotlinx.android.synthetic.main.activity_benefits_course_record.*

/**
 * 权益课程记录界面
 */
class BenefitsCourseRecordActivity : MvcBaseActivity(), CourseRecordContractView.View {
    // Intent extra keys that a caller uses to pass the course contract id and the member id into
    // this screen.
    companion object {
        var EXTRA_COURSECONTRACTID = "extra_courseContractId"
        var EXTRA_COURSEMEMBERID = "extra_courseMemberId"
    }

    lateinit var presenter: BenefitsCourseRecordPresenter
    // Null until initView runs, which sets it to the intent extra or to an empty string when the
    // extra is missing.
    var courseContractId: String? = null
    var courseMemberId: String? = null
    lateinit var recordAdapter: BenefitsCourseRecordAdapter
    override fun getLayoutID(): Int {
        return R.layout.activity_benefits_course_record
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        view_navigation_record.setTitle("上课记录")
        // The presenter must be created before any loadRecord call, or the lateinit access would
        // throw.
        presenter = BenefitsCourseRecordPresenter(this@BenefitsCourseRecordActivity)
        courseContractId = intent?.getStringExtra(EXTRA_COURSECONTRACTID) ?: ""
        courseMemberId = intent?.getStringExtra(EXTRA_COURSEMEMBERID) ?: ""
        val list = arrayListOf<BenefitsCourseRecordBean>()
        recordAdapter = BenefitsCourseRecordAdapter(dataList = list)
        // Nested scrolling is turned off, so the list does not take part in nested scroll events
        // with its parents.
        recycler_view.isNestedScrollingEnabled = false
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // Only the first row gets a 10dp top gap. Every row gets a 10dp bottom gap, so
                // rows end up 10dp apart rather than 20dp. Every row also gets a 16dp inset on the
                // left and the right.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(this@BenefitsCourseRecordActivity, 10f)
                }
                outRect.bottom = DensityUtil.dip2px(this@BenefitsCourseRecordActivity, 10f)
                outRect.left = DensityUtil.dip2px(this@BenefitsCourseRecordActivity, 16f)
                outRect.right = DensityUtil.dip2px(this@BenefitsCourseRecordActivity, 16f)
            }
        })
        recycler_view.adapter = recordAdapter
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadRecord(true, courseContractId ?: "", courseMemberId ?: "")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.loadRecord(false, courseContractId ?: "", courseMemberId ?: "")
            }
        })
        // The first load uses the refresh flag, so it is treated as a fresh first page.
        presenter.loadRecord(true, courseContractId ?: "", courseMemberId ?: "")

    }

    @SuppressLint("SetTextI18n")
    override fun showCourseRecord(courseKind: Int, finishedCourseNum: Int, surplusCourseNum: Int, list: ArrayList<BenefitsCourseRecordBean>) {
        // A courseKind of 2 labels the remainder as days. Any other value labels it as lessons.
        tv_surplusCourseNum_label.text = when (courseKind) {
            2 -> "剩余天数"
            else -> "剩余课时"
        }
        tv_finishedCourseNum.text = finishedCourseNum.toString()
        // A negative count shows the unlimited text. For example, -1 shows that text, while 0
        // shows "0".
        tv_surplusCourseNum.text = when {
            surplusCourseNum < 0 -> "无限制"
            else -> surplusCourseNum.toString()
        }
        // When the list is empty, the empty view replaces the list. The adapter still receives the
        // empty list, so old rows are cleared.
        if (list.isEmpty()) {
            empty_view.visibility = View.VISIBLE
            recycler_view.visibility = View.GONE
        } else {
            empty_view.visibility = View.GONE
            recycler_view.visibility = View.VISIBLE
        }
        recordAdapter.updateData(list)
    }

    // Left empty, so the refresh layout's own animations are the only loading indicator on this
    // screen.
    override fun showLoadingDialog(show: Boolean) {
    }

    override fun getMLifecycle(): Lifecycle {
        return this.lifecycle
    }

    override fun showMessage(msg: String?) {
        showToast(msg)
    }

    // True ends the pull-to-refresh animation, and false ends the load-more animation.
    override fun finishRefresh(isRefresh: Boolean) {
        if (isRefresh) {
            refresh_layout.finishRefresh()
        } else {
            refresh_layout.finishLoadMore()
        }
    }
}
