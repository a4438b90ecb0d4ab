/*
 * Shows a paged, pull-to-refresh list of followed users for the user id in the launch intent, and
 * hands loading and follow toggles to MineAttentionPresenter. initializeData must run first in
 * initView, because it creates the presenter and the empty adapter that the rest of initView uses.
 * The presenter answers through the MineAttentionContract.View methods below: it replaces the
 * list, redraws single rows, toggles the loading dialog and ends the refresh or load-more
 * animation.
 */
package com.prinero.lotto_module.ui.main.mine.mine_attention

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.FollowerBean
import com.prinero.lotto_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import kotlinx.android.synthetic.main.lt_activity_mine_attention.*

class MineAttentionActivity : MvcBaseActivity(), MineAttentionContract.View {
    companion object {
        const val USER_ID = "user_id"
    }

    lateinit var presenter: MineAttentionPresenter
    lateinit var adapter: MineAttentionAdapter
    // Stays empty when the intent has no USER_ID extra, and is passed as-is to every getList call.
    private var userId = ""
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_mine_attention
    }

    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        head.setTitle("关注列表")
        head.setBackClickListener(this)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first row gets 24dp of top space and each later row gets 21dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = CommonUtil.dp2px(this@MineAttentionActivity, 24f)
                } else {
                    outRect.top = CommonUtil.dp2px(this@MineAttentionActivity, 21f)
                }
            }

        })
        adapter.listener = object : MineAttentionAdapter.Listener {
            override fun toUserHome(v: View, pos: Int) {
                // This indexes the presenter's list, not the adapter's, so both must hold the same
                // order for the position to pick the right user.
                presenter.list[pos].let {
                    var intent = Intent(this@MineAttentionActivity, FitnessCoachHomeAcitivity::class.java)
                    intent.putExtra("user_id", it.userId)
                    startActivity(intent)
                }
            }

            override fun focusClick(v: View, pos: Int) {
                presenter.focusOrCancel(pos)
            }

        }
        (refresh_layout as RefreshEmptyLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getList(false, userId)
            }


            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getList(true, userId)
            }

        })
        // The first load uses the same path as pull-down, with true choosing refresh over
        // load-more.
        presenter.getList(true, userId)
    }

    private fun initializeData() {
        presenter = MineAttentionPresenter(this, this)
        adapter = MineAttentionAdapter(this, ArrayList())
        if (intent.hasExtra(USER_ID)) {
            // The !! throws if the extra exists but holds null.
            userId = intent.getStringExtra(USER_ID)!!
        }
    }

    override fun showList(list: ArrayList<FollowerBean>) {
        adapter.resetData(list)
        // An empty result shows the empty-view text instead of a blank list.
        if (list.isEmpty()) {
            (refresh_layout as RefreshEmptyLayout).showEmptyView("暂无数据")
        } else {
            (refresh_layout as RefreshEmptyLayout).hideEmptyView()
        }
    }

    private var hasChanged = false
    // Redraws only one row and records in hasChanged that the list was altered.
    override fun showListDataChanged(position: Int) {
        adapter.notifyItemChanged(position)
        hasChanged = true
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    // isRefresh picks which animation to end and should match the flag given to getList.
    override fun showFinishRefreshView(isRefresh: Boolean) {
        if (isRefresh) {
            (refresh_layout as RefreshEmptyLayout).finishRefresh()
        } else {
            (refresh_layout as RefreshEmptyLayout).finishLoadMore()

        }
    }
}
