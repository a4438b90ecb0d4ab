/*
 * Shows the user's own cases in a two-column, pull-to-refresh grid, where tapping a card opens
 * StudentCaseActivity and a delete mode lets selected cases be removed. initView wires the
 * adapter, navigation bar, grid spacing and refresh listener, then asks MineMarketPresenter for
 * the list. The presenter answers through the MineMarketContract.View callbacks. Delete mode is
 * held in adapter.isDelete and mirrored by btn_delete's visibility and the right label, and all
 * three are switched together.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.mine

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.ShapeView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.marketingtools.model.MarketBean
import com.prinero.single_coach_module.ui.main.marketingtools.student_case.StudentCaseActivity

class MineMarketActivity : MvcBaseActivity(), MineMarketContract.View, View.OnClickListener {
    lateinit var presenter: MineMarketPresenter
    lateinit var adapter: MarketModelAdapter
    lateinit var viewNavigation: NewStyleNavigationBar

    override fun getLayoutID(): Int {
        return R.layout.activity_mine_market
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter keeps this activity as its view, so it must exist before any getList or
        // deleteItem call below.
        presenter = MineMarketPresenter(this)
        adapter = MarketModelAdapter(arrayListOf())
        this.adapter.listener = object :MarketModelAdapter.ItemClickListener{
            override fun itemClick(bean: MarketBean) {
                // Each tap passes the card's id to StudentCaseActivity under the "caseId" extra.
                val intent = Intent(this@MineMarketActivity, StudentCaseActivity::class.java)
                intent.putExtra("caseId",bean.id)
                startActivity(intent)
            }

        }
        // The activity is btn_delete's listener, and onClick turns that click into a delete
        // request.
        findViewById<ShapeView>(R.id.btn_delete).setOnClickListener(this)
        val viewNavigation = findViewById<View>(R.id.view_nav_mine_market) as NewStyleNavigationBar
        // The bar is kept in the field so that showList and deleteItem can later change its right
        // label and visibility.
        this.viewNavigation = viewNavigation
        viewNavigation.setTitle("我的案例")
        viewNavigation.setBackClickListener(this)
        viewNavigation.setRightTxtBtn("管理")
        // The label follows adapter.isDelete: "管理" enters delete mode and shows btn_delete, "取消"
        // leaves it and hides the button.
        viewNavigation.setRightTxtClickListener {
            if (adapter.isDelete) {
                adapter.deleteItemDisable()
                findViewById<ShapeView>(R.id.btn_delete).visibility = View.GONE
                viewNavigation.setRightTxtBtn("管理")
            } else if (!adapter.isDelete) {
                adapter.deleteItemEnable()
                findViewById<ShapeView>(R.id.btn_delete).visibility = View.VISIBLE
                viewNavigation.setRightTxtBtn("取消")
            }
        }
        // Two columns, so position parity decides the column: even positions sit on the left and
        // odd ones on the right.
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                val itemCount = (parent.adapter?.itemCount)!!
                // Example: position 3 is in the right column and gets 6dp inside and 16dp outside,
                // while position 2 gets the mirror, so the gap between columns is 12dp and the
                // screen edges get 16dp.
                if (position % 2 != 0) {
                    outRect.left = DensityUtil.dip2px(this@MineMarketActivity, 6F)
                    outRect.right = DensityUtil.dip2px(this@MineMarketActivity, 16F)
                } else {
                    outRect.left = DensityUtil.dip2px(this@MineMarketActivity, 16F)
                    outRect.right = DensityUtil.dip2px(this@MineMarketActivity, 6F)
                }
                //最后一项底部留出空间
                if (position == itemCount-1) {
                    outRect.bottom = DensityUtil.dip2px(this@MineMarketActivity, 65F)
                }
                //竖向
                outRect.top = DensityUtil.dip2px(this@MineMarketActivity, 24F)
            }

        })
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Load-more is off, so each pull re-fetches the whole list through getList.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {}
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getList()
            }
        })
        presenter.getList()
    }
    override fun showList(list: ArrayList<MarketBean>) {
        //判断是否为空
        findViewById<EmptyView>(R.id.emptyView).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // The "管理" label is hidden for an empty list, so delete mode cannot be entered with
        // nothing to select.
        viewNavigation.setmRightTvVisibility(if (list.isEmpty()) View.GONE else View.VISIBLE)
        adapter.update(list)
    }

    /**
     * Runs only after the server confirms a deletion. It leaves delete mode, resets the label, and
     * reloads the list so removed cards disappear.
     */
    override fun deleteItem() {
        adapter.deleteItemDisable()
        findViewById<ShapeView>(R.id.btn_delete).visibility = View.GONE
        viewNavigation.setRightTxtBtn("管理")
        presenter.getList()
    }

    override fun finishRefreshAnimation() {
        // SmartRefreshLayout ends the refresh after a 260 ms delay, marked as successful.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(260,true)
    }

    override fun showMessage(msg: String?) {
        showToast(msg)
    }
    override fun getMLifecycle(): Lifecycle {
        // The presenter builds its network observers with this lifecycle.
        return lifecycle
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Sends the ids selected in adapter.ids to the server.
            findViewById<ShapeView>(R.id.btn_delete).id -> presenter.deleteItem(adapter.ids)
        }
    }
}
