/*
 * Shows a user's followers in a paged, pull-to-refresh list, using the user id passed in the
 * launching intent, and serves as the View that MineFansPresenter calls back into. initView has to
 * build the presenter and adapter first, because both are lateinit. It then sets up the
 * RecyclerView, the row clicks and the refresh callbacks, and finally asks for the first page. Row
 * clicks use the adapter position as an index into presenter.list, so the adapter's rows must stay
 * in the same order as the presenter's list.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_fans

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.RefreshEmptyLayout
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.FollowerBean
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity

class MineFansActivity : MvcBaseActivity(), MineFansContract.View {
    private var userId = ""
    lateinit var presenter: MineFansPresenter
    lateinit var adapter: MineFansAdapter
    companion object {
        const val USER_ID = "user_id"
    }
    override fun getLayoutID(): Int {
        return R.layout.activity_mine_fans
    }

    /**
     * initializeData must run before anything else here, because presenter and adapter are
     * lateinit and are read a few lines below; reading them earlier would throw
     * UninitializedPropertyAccessException.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        val head = findViewById<NewStyleNavigationBar>(R.id.head)
        head.setTitle("粉丝列表")
        head.setBackClickListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Adds space above each row: 24dp above the row at adapter position 0 and 21dp above every
        // later row, so the gap at the top of the list is slightly larger.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = CommonUtil.dp2px(this@MineFansActivity, 24f)
                } else {
                    outRect.top = CommonUtil.dp2px(this@MineFansActivity, 21f)
                }
            }
        })
        adapter.listener = object : MineFansAdapter.Listener {
            override fun toUserHome(v: View, pos: Int) {
                // The adapter position is used directly as an index into presenter.list, then the
                // coach home screen is opened with that follower's userId under the same USER_ID
                // extra key.
                val bean = presenter.list[pos]
                Intent(this@MineFansActivity, FitnessCoachHomeAcitivity::class.java).run {
                    putExtra(USER_ID, bean.userId)
                    startActivity(this)
                }
            }

            override fun focusClick(v: View, pos: Int) {
                presenter.focusOrCancel(pos)
            }
        }
        // Pull-down passes true and load-more passes false, for the same userId;
        // showFinishRefreshView uses the same kind of flag to stop the matching indicator.
        findViewById<RefreshEmptyLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getList(false, userId)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getList(true, userId)
            }
        })
        // The first load goes through the refresh path (true), just as a pull-down would.
        presenter.getList(true, userId)
    }

    private var hasChanged = false
    /**
     * Redraws only the row at position instead of the whole list, and sets hasChanged to record
     * that at least one row was updated.
     */
    override fun showListDataChanged(position: Int) {
        adapter.notifyItemChanged(position)
        hasChanged = true
    }
    private fun initializeData() {
        presenter = MineFansPresenter(this, this)
        adapter = MineFansAdapter(this, ArrayList())
        // Without the extra, userId stays an empty string, and that empty string is what every
        // getList call receives.
        if (intent.hasExtra(USER_ID))
            userId = intent.getStringExtra(USER_ID)
    }

    override fun showList(list: ArrayList<FollowerBean>) {
        // The adapter keeps this list reference itself, and an empty result shows the "no data"
        // placeholder over the list.
        adapter.resetData(list)
        if (list.isEmpty()) {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout).showEmptyView("暂无数据")
        } else {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout).hideEmptyView()
        }
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showFinishRefreshView(isRefresh: Boolean) {
        // true ends the pull-down refresh animation and false ends the load-more footer.
        if (isRefresh) {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishRefresh()
        } else {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }

    /**
     * Gives the presenter the activity's own lifecycle through the View contract.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }
}
