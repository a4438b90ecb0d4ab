/*
 * Shows the user's saved market cases in a two-column grid with pull-to-refresh and a delete mode.
 * initView wires up the presenter, adapter and navigation bar, then requests the list.
 * MineMarketPresenter answers through showList and finishRefreshAnimation. In delete mode the
 * button sends the adapter's selected ids to the presenter. A successful delete calls back
 * deleteItem, which leaves delete mode and reloads. Three things must stay in step:
 * adapter.isDelete, the delete button's visibility and the right navigation label.
 */
package com.prinero.lotto_module.ui.main.marketingtools.mine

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.marketingtools.model.MarketBean
import com.prinero.lotto_module.ui.main.marketingtools.student_case.StudentCaseActivity

class MineMarketActivity : MvcBaseActivity(),MineMarketContract.View,View.OnClickListener {

    /**
     * Created in initView; touching it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter:MineMarketPresenter
    lateinit var adapter:MarketModelAdapter
    lateinit var viewNavigation:NewStyleNavigationBar

    override fun getLayoutID(): Int = R.layout.lt_activity_mine_market

    override fun initView(savedInstanceState: Bundle?) {
        presenter = MineMarketPresenter(this)
        // The adapter starts empty and is filled later by showList through adapter.update.
        var list: ArrayList<MarketBean> = arrayListOf()
        adapter = MarketModelAdapter(list)
        // Tapping a card opens StudentCaseActivity, passing the bean's id under the "caseId"
        // extra.
        adapter.listener = object : MarketModelAdapter.ItemClickListener{
            override fun itemClick(bean: MarketBean) {
                var intent = Intent(this@MineMarketActivity, StudentCaseActivity::class.java)
                intent.putExtra("caseId",bean.id)
                startActivity(intent)
            }
        }
        findViewById<ShapeView>(R.id.btn_delete).setOnClickListener(this)
        viewNavigation = findViewById(R.id.view_nav_mine_market)
        viewNavigation.setTitle("我的案例")
        viewNavigation.setBackClickListener(this)
        viewNavigation.setRightTxtBtn("管理")
        // Toggles delete mode. The adapter flag, the delete button's visibility and the label
        // change together here. deleteItem() resets the same three on success.
        viewNavigation.setRightTxtClickListener {
            val delete = adapter.isDelete
            if(delete){
                adapter.deleteItemDisable()
                findViewById<ShapeView>(R.id.btn_delete).visibility = View.GONE
                viewNavigation.setRightTxtBtn("管理")
            }else if(!delete){
                adapter.deleteItemEnable()
                findViewById<ShapeView>(R.id.btn_delete).visibility = View.VISIBLE
                viewNavigation.setRightTxtBtn("取消")
            }
        }
        // With two spans, even adapter positions land in the left column and odd positions in the
        // right.
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this,2)
        // Each item gets 24dp on top and a 16dp outer and 6dp inner side margin. Only the last
        // item also gets 65dp at the bottom. For example, with 5 items lastPosition is 4. Position
        // 3 gets left 6dp and right 16dp. Position 4 gets left 16dp, right 6dp and bottom 65dp.
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                var position = parent.getChildAdapterPosition(view)     //item position
                // Offsets are computed during layout, after the adapter is attached below, so
                // adapter is non-null by then.
                var lastPosition = parent.adapter!!.itemCount - 1   //最后一条position
                if (position % 2 != 0) {   //右列
                    outRect.left = DensityUtil.dip2px(this@MineMarketActivity, 6f)
                    outRect.right = DensityUtil.dip2px(this@MineMarketActivity, 16f)
                } else {     //左列
                    outRect.left = DensityUtil.dip2px(this@MineMarketActivity, 16f)
                    outRect.right = DensityUtil.dip2px(this@MineMarketActivity, 6f)
                }
                // 计算底部位置
                if (position == lastPosition) {
                    outRect.bottom = DensityUtil.dip2px(this@MineMarketActivity, 65f)
                }
              outRect.top = DensityUtil.dip2px(this@MineMarketActivity, 24f)
            }
        })
        findViewById<RecyclerView>(R.id.rv).adapter =  adapter
        // Load-more is disabled, so onLoadMore stays empty and only pull-to-refresh fetches again.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reloads the whole list. The presenter stops the refresh animation on both
                // success and failure.
                presenter.getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
        presenter.getList()
    }

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showList(list: ArrayList<MarketBean>) {
        // An empty list shows the EmptyView and hides the right navigation button, so delete mode
        // cannot start on an empty list.
        findViewById<EmptyView>(R.id.emptyView).visibility = if(list.isEmpty()) View.VISIBLE else View.GONE
        viewNavigation.setmRightTvVisibility(if (list.isEmpty()) View.GONE else View.VISIBLE)
        adapter.update(list)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_delete->{
               // Sends the ids the adapter collected. The screen stays in delete mode until the
               // server confirms and deleteItem is called back.
               presenter.deleteItem(adapter.ids)
            }
        }
    }

    /**
     * Called by the presenter only after a successful delete. It restores normal mode and
     * refetches so removed items disappear.
     */
    override fun deleteItem() {
        adapter.deleteItemDisable()
        findViewById<ShapeView>(R.id.btn_delete).visibility = View.GONE
        viewNavigation.setRightTxtBtn("管理")
        presenter.getList()
    }

    override fun finishRefreshAnimation() {
        // Ends the refresh animation as successful after a 260 ms delay.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(260, true)
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * Maps the contract's loading toggle onto the base activity's loading helpers.
     */
    override fun showLoadingDialog(needShow: Boolean) {
        if (needShow) {
            showLoading()
        } else {
            hideLoading()
        }
    }

}
