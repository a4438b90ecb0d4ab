/*
 * Lists a member's course rights and opens the class record of a tapped card. initView reads the
 * member id from the intent, builds the presenter and adapter, and starts the first refresh.
 * Pull-to-refresh and load-more both ask the presenter for data with the same memberId. The
 * presenter answers through the View callbacks: showList with the rows, showFinishRefreshView to
 * stop the matching indicator, and showLoadingDialog and showMessage for feedback. memberId is
 * read before any getList call, so every request carries it.
 */
package com.prinero.single_coach_module.ui.main.appointment.rights

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseRightsBean
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import kotlinx.android.synthetic.main.activity_member_rights.*

/**
 * 学员课权益：列出会员的课程权益卡，点击一张卡查看该权益的上课记录。
 */
class MemberRightsActivity : MvcBaseActivity(), MemberRightsContract.View {
    companion object {
        /**
         * The member detail screen puts the member's id under this key.
         */
        const val EXTRA_MEMBER_ID = "member_id"
    }

    lateinit var presenter: MemberRightsPresenter
    lateinit var rightsAdapter: MemberRightsAdapter
    // Empty until initView reads the extra; a missing extra leaves it empty, and the requests go
    // out with an empty id.
    var memberId: String = ""

    // Exposes the activity's own lifecycle to the contract's View.
    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun getLayoutID(): Int {
        return R.layout.activity_member_rights
    }

    override fun initView(savedInstanceState: Bundle?) {
        view_nav_rights.setTitle("学员课权益")
        view_nav_rights.setBackClickListener(this)
        memberId = intent.getStringExtra(EXTRA_MEMBER_ID) ?: ""

        presenter = MemberRightsPresenter(this, this)
        rightsAdapter = MemberRightsAdapter(this, arrayListOf())
        rightsAdapter.listener = object : MemberRightsAdapter.Listener {
            // Null ids on the bean are sent as empty strings.
            override fun courseCardItemClick(pos: Int, bean: CourseRightsBean) {
                // 查看这张权益卡的上课记录
                startActivity(
                    SingleBuildIntentUtils.benefitsCourseRecordActivity(
                        this@MemberRightsActivity, bean.courseContractId ?: "", bean.courseMemberId ?: ""
                    )
                )
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = rightsAdapter
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // false marks a load-more request, and true a reload.
                presenter.getList(false, memberId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getList(true, memberId)
            }
        })
        presenter.getList(true, memberId)
    }

    override fun showList(list: ArrayList<CourseRightsBean>) {
        // An empty list shows the empty view instead of the list, and the adapter is still reset
        // so that old rows do not remain.
        empty_view.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        recycler_view.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        rightsAdapter.resetData(list)
    }

    // Closes only the indicator that matches the request kind; the other one keeps whatever state
    // it had.
    override fun showFinishRefreshView(isRefresh: Boolean) {
        if (isRefresh) {
            refresh_layout.finishRefresh()
        } else {
            refresh_layout.finishLoadMore()
        }
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }
}
