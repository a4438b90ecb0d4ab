/*
 * Shows a paged list of the accounts a given user follows, using the user id passed in the intent.
 * Pull-to-refresh and load-more both call presenter.getList with that id, and a boolean marks
 * whether the call is a refresh or a load-more. The presenter owns the backing list, which is
 * indexed by adapter position. It reports back through showList, showListDataChanged and
 * showFinishRefreshView. initializeData must run before anything else in initView, because it
 * creates the presenter and adapter that the rest of the setup uses.
 */
package com.prinero.single_coach_module.ui.main.mine.mine_attention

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.FollowerBean
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import kotlinx.android.synthetic.main.activity_mine_attention.*

class MineAttentionActivity : MvcBaseActivity(), MineAttentionContract.View {
    companion object {
        const val USER_ID = "user_id"
    }

    override fun getMLifecycle(): Lifecycle? {
        return lifecycle
    }

    lateinit var presenter: MineAttentionPresenter
    lateinit var adapter: MineAttentionAdapter
    // Stays an empty string when the intent has no USER_ID extra, and is passed to getList
    // unchanged in that case.
    private var userId = ""
    // Becomes true once the presenter reports a change to any single row, for example a follow
    // toggle.
    private var hasChanged: Boolean = false

    override fun getLayoutID(): Int = R.layout.activity_mine_attention

    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        head.setTitle("关注列表")
        head.setBackClickListener(this)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first row gets a 24dp top gap and every later row gets 21dp, which gives the
                // list a larger top margin than the spacing between rows.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = CommonUtil.dp2px(this@MineAttentionActivity, 24f)
                } else {
                    outRect.top = CommonUtil.dp2px(this@MineAttentionActivity, 21f)
                }
            }
        })
        adapter.listener = object : MineAttentionAdapter.Listener {
            override fun toUserHome(v: View, pos: Int) {
                // The adapter position is used directly as an index into presenter.list, so the
                // adapter and the presenter's list must keep the same order.
                val item = presenter.list[pos]
                val intent = Intent(this@MineAttentionActivity, FitnessCoachHomeAcitivity::class.java)
                intent.putExtra("user_id", item.userId)
                startActivity(intent)
            }

            override fun focusClick(v: View, pos: Int) {
                presenter.focusOrCancel(pos)
            }
        }
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // false asks for the next page, while true in onRefresh reloads from the start.
                // The same flag comes back in showFinishRefreshView.
                presenter.getList(false, userId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getList(true, userId)
            }
        })
        // The first load uses refresh mode.
        presenter.getList(true, userId)
    }

    private fun initializeData() {
        presenter = MineAttentionPresenter(this, this)
        adapter = MineAttentionAdapter(this, arrayListOf())
        if (intent.hasExtra(USER_ID)) {
            userId = intent.getStringExtra(USER_ID)
        }
    }

    override fun showList(list: ArrayList<FollowerBean>) {
        // The adapter receives the whole list each time. An empty list shows the placeholder text
        // instead of the rows.
        adapter.resetData(list)
        if (list.isEmpty()) {
            refresh_layout.showEmptyView("暂无数据")
        } else {
            refresh_layout.hideEmptyView()
        }
    }

    override fun showListDataChanged(position: Int) {
        // Only the affected row is redrawn, for example after focusOrCancel changes that row.
        adapter.notifyItemChanged(position)
        hasChanged = true
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading()
        else hideLoading()
    }

    // Ends the indicator that matches the request type. If it is not ended, the refresh or
    // load-more spinner stays on screen.
    override fun showFinishRefreshView(isRefresh: Boolean) {
        if (isRefresh) {
            refresh_layout.finishRefresh()
        } else {
            refresh_layout.finishLoadMore()
        }
    }

}
