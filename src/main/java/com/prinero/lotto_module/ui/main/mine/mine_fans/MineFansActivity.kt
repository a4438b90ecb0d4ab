/*
 * Shows the fans list for the user whose id arrives in the USER_ID extra, with pull-to-refresh,
 * load-more and a per-row follow toggle. initView builds the presenter and adapter first, then
 * wires the navigation bar, RecyclerView spacing, row callbacks and refresh listener, and finally
 * requests the first page. The presenter receives this activity as its view, and the
 * MineFansContract.View methods here are the callbacks it can use to push rows into the adapter,
 * toggle the empty view, report a changed row, show messages and stop the refresh or load-more
 * animation.
 */
package com.prinero.lotto_module.ui.main.mine.mine_fans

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

class MineFansActivity : MvcBaseActivity(), MineFansContract.View {

    /**
     * Empty unless the launching intent carries USER_ID; it is passed with every list request.
     */
    private var userId = ""
    private var hasChanged: Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_mine_fans
    }

    lateinit var presenter: MineFansPresenter
    lateinit var adapter: MineFansAdapter

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because presenter and adapter are lateinit and the setup below reads
        // both.
        initializeData()


        findViewById<NewStyleNavigationBar>(R.id.head)!!.also {
            it.setTitle("粉丝列表")
            it.setBackClickListener(this)
        }
        findViewById<RecyclerView>(R.id.recycler_view)!!.also {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // The first row gets 24dp of space above it and every later row gets 21dp.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = CommonUtil.dp2px(this@MineFansActivity, 24f)
                    } else {
                        outRect.top = CommonUtil.dp2px(this@MineFansActivity, 21f)
                    }
                }
            })
        }

        adapter.listener = object : MineFansAdapter.Listener {
            override fun toUserHome(v: View, pos: Int) {
                // Relies on adapter positions matching presenter.list; it opens the tapped user's
                // home page and reuses the USER_ID key for the extra.
                presenter.list[pos].also {
                    startActivity(Intent(this@MineFansActivity, FitnessCoachHomeAcitivity::class.java).also { intent ->
                        intent.putExtra(USER_ID, it.userId)
                    })
                }

            }

            override fun focusClick(v: View, pos: Int) {
                // The follow change is handled by the presenter; the row is redrawn later through
                // showListDataChanged.
                presenter.focusOrCancel(pos)
            }

        }



        findViewById<RefreshEmptyLayout>(R.id.refresh_layout)!!.also {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Both listeners pass userId: false continues from the loaded rows, while true
                // restarts from the first page.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter.getList(false, userId)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.getList(true, userId)
                }
            })
        }
        // The initial load counts as a refresh, so finishing it stops the refresh indicator rather
        // than the load-more footer.
        presenter.getList(true,userId)
    }

    private fun initializeData() {
        presenter = MineFansPresenter(this, this)
        adapter = MineFansAdapter(this, arrayListOf())
        intent.apply {
            if (hasExtra(USER_ID))
                // getStringExtra returns null when the stored value is not a String, so the !!
                // throws in that case.
                userId = getStringExtra(USER_ID)!!

        }
    }


    /**
     * Replaces the adapter rows with the full list, then shows the empty-state text only when the
     * list has no rows.
     */
    override fun showList(list: ArrayList<FollowerBean>) {
        adapter.resetData(list)
        if (list.isEmpty()) {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout)!!.showEmptyView("暂无数据")
        } else {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout)!!.hideEmptyView()
        }
    }

    override fun showListDataChanged(position: Int) {
        adapter.notifyItemChanged(position)
        // Records that at least one row's follow state changed while this screen was open.
        hasChanged = true
    }


    /**
     * Supplies the activity lifecycle as the view's mLifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    /**
     * true stops the pull-to-refresh indicator and false stops the load-more footer, matching the
     * kind of request that just ended.
     */
    override fun showFinishRefreshView(isRefresh: Boolean) {
        if (isRefresh) {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout)!!.finishRefresh()
        } else {
            findViewById<RefreshEmptyLayout>(R.id.refresh_layout)!!.finishLoadMore()
        }
    }


    companion object {
        const val USER_ID = "user_id"
    }

}
