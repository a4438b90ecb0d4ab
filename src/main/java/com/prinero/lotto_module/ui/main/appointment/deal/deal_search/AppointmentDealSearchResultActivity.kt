/*
 * Shows the deal list for one member picked on the search screen, using AppointmentDealPresenter
 * to load data and void deals. initView first reads the intent extras and builds the presenter and
 * adapter, then wires up the navigation bar, the list, the refresh layout and the
 * void-confirmation dialog, and finally starts the first load. The presenter answers through the
 * AppointmentDealContract.View methods below: showDealAdapterList replaces the rows and toggles
 * the empty placeholder, and showFinishRefreshView stops the matching pull indicator.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_search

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
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.RefreshEmptyLayout
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.appointment.deal.AppointmentDealContract
import com.prinero.lotto_module.ui.main.appointment.deal.AppointmentDealPresenter
import com.prinero.lotto_module.ui.main.appointment.deal.deal_fragment.AppointmentDealAdapter

class AppointmentDealSearchResultActivity : MvcBaseActivity(), AppointmentDealContract.View {

    /**
     * Intent extra keys; AppointmentDealSearchActivity fills both from the member the user tapped.
     */
    companion object {
        const val MEMBER_ID = "member_id"
        const val SEARCH_TITLE = "search_title"
    }

    /**
     * Both lateinit properties are assigned in initializeData, so touching them before initView
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AppointmentDealPresenter
    lateinit var adapter: AppointmentDealAdapter
    /**
     * Nullable because getStringExtra can return null even when hasExtra is true.
     */
    var title: String? = ""
    var memberId: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because the navigation bar reads title and the RecyclerView reads
        // adapter below.
        initializeData()
        findViewById<NewStyleNavigationBar>(R.id.head).run {
            setTitle(this@AppointmentDealSearchResultActivity.title)
            setBackClickListener(this@AppointmentDealSearchResultActivity)
        }
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@AppointmentDealSearchResultActivity)
            // The qualified receiver is needed because inside run a bare adapter means the
            // RecyclerView's own property.
            adapter = this@AppointmentDealSearchResultActivity.adapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    //最后一行底部显示更大空间
                    if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                        // Uses state.itemCount from the current layout pass, so with 10 rows only
                        // position 9 gets the 24dp bottom offset, converted to pixels.
                        outRect.bottom = CommonUtil.dp2px(this@AppointmentDealSearchResultActivity, 24f)
                    }
                }
            })
        }
        adapter.listener = object : AppointmentDealAdapter.Listener {
            // Nothing is sent until the user confirms the dialog, which warns that voiding wipes
            // the deal's course and performance data for good; cancel just closes it.
            override fun operate(pos: Int) {
                CommenDialog(this@AppointmentDealSearchResultActivity, "", "作废后该合约的课程与业绩数据将全部清空，不可恢复。确认要作废吗？", object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        presenter.operateDeal(pos)
                    }

                    override fun cancel(dialog: CommenDialog) {

                    }
                }).showDialog()
            }
        }
        findViewById<RefreshEmptyLayout>(R.id.refresh_layout).run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The first argument separates pull-to-refresh (true) from load-more (false),
                    // the same split that showFinishRefreshView uses.
                    presenter.getDealList(true, 0, memberId)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter.getDealList(false, 0, memberId)
                }
            })
        }
        // Initial load, issued as a refresh without any user gesture.
        presenter.getDealList(true, 0, memberId)
    }

    override fun getLayoutID(): Int = R.layout.lt_activity_appointment_deal_search

    private fun initializeData() {
        // Falls back to the title "合同" (contract) when no title extra is given, and to an empty
        // member id.
        title = if (intent.hasExtra(SEARCH_TITLE)) intent.getStringExtra(SEARCH_TITLE) else "合同"
        memberId  = if (intent.hasExtra(MEMBER_ID)) intent.getStringExtra(MEMBER_ID) else ""
        presenter = AppointmentDealPresenter(this, this)
        // Starts empty; rows arrive only through showDealAdapterList.
        adapter = AppointmentDealAdapter(this, arrayListOf())
    }

    /**
     * Replaces all rows at once; an empty list shows the "暂无数据" (no data) placeholder, otherwise
     * the placeholder is hidden.
     */
    override fun showDealAdapterList(adapterList: ArrayList<Any>) {
        adapter.resetData(adapterList)
        if (adapterList.isEmpty()) findViewById<RefreshEmptyLayout>(R.id.refresh_layout).showEmptyView("暂无数据")
        else findViewById<RefreshEmptyLayout>(R.id.refresh_layout).hideEmptyView()
    }

    override fun showOperateSucceed() {

    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    /**
     * true stops the pull-to-refresh header, false stops the load-more footer.
     */
    override fun showFinishRefreshView(refresh: Boolean) {
        if (refresh) findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishRefresh()
        else findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishLoadMore()
    }

    override fun loadFinish(finished: Boolean) {
        super.loadFinish(finished)
    }
}
