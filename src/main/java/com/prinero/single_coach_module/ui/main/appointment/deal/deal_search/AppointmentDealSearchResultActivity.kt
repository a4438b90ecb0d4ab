/*
 * Shows the deals of one member in a list that can be refreshed and paged, with this activity
 * acting as the View for AppointmentDealPresenter. initView first reads the title and member id
 * from the intent and builds the presenter and adapter, because every later step uses those
 * lateinit fields. It then wires the header, the list, the confirm-before-operate callback and the
 * pull handlers, and finally asks for the first page. The presenter reports back through the
 * contract methods below: new rows, the end of a refresh or load-more, the loading dialog and
 * messages.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.deal_search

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.appointment.deal.AppointmentDealContract
import com.prinero.single_coach_module.ui.main.appointment.deal.AppointmentDealPresenter
import com.prinero.single_coach_module.ui.main.appointment.deal.deal_fragment.AppointmentDealAdapter
import kotlinx.android.synthetic.main.activity_appointment_deal_search.*

class AppointmentDealSearchResultActivity : MvcBaseActivity(), AppointmentDealContract.View {
    companion object {
        const val SEARCH_TITLE = "search_title"
        const val MEMBER_ID = "member_id"
    }
    // Created in initializeData; reading it or the adapter before initView has run throws
    // UninitializedPropertyAccessException.
    lateinit var presenter:AppointmentDealPresenter
    lateinit var adapter: AppointmentDealAdapter
    // Both strings are replaced from intent extras in initializeData before anything reads them.
    var searchTitle = ""
    var memberId = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_appointment_deal_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        initializeData()
        head.run {
            setTitle(searchTitle)
            setBackClickListener(this@AppointmentDealSearchResultActivity)
        }
        recycler_view.run {
            layoutManager = LinearLayoutManager(this@AppointmentDealSearchResultActivity)
            // Qualified because inside run a bare adapter would mean the RecyclerView's own
            // property; this assigns the activity's field to it.
            adapter = this@AppointmentDealSearchResultActivity.adapter
        }
        // Extra bottom spacing below the last item
        recycler_view.addItemDecoration(object:RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the final adapter position gets the 24dp bottom inset; with 10 items that
                // is position 9.
                if(parent.getChildAdapterPosition(view) == state.itemCount - 1){
                    outRect.bottom = CommonUtil.dp2px(this@AppointmentDealSearchResultActivity , 24f)
                }
            }
        })
        // Operating on a deal first asks for confirmation; presenter.operateDeal runs only on
        // confirm, and cancel leaves everything unchanged.
        adapter.listener = object :AppointmentDealAdapter.Listener{
            override fun operate(pos: Int) {
                CommenDialog(this@AppointmentDealSearchResultActivity , "" , "作废后该合约的课程与业绩数据将全部清空，不可恢复。确认要作废吗？" , object :CommenDialog.CommenDialogCallBack{
                    override fun confirm(dialog: CommenDialog) {
                        presenter.operateDeal(pos)
                    }

                    override fun cancel(dialog: CommenDialog) {

                    }
                }).showDialog()
            }
        }
        refresh_layout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The boolean is the only difference from onRefresh; showFinishRefreshView maps
                // true to finishRefresh and false to finishLoadMore.
                presenter.getDealList(false , 0 , memberId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getDealList(true , 0 , memberId)
            }
        })
        // The first load goes through the refresh path, so its completion stops the refresh
        // indicator.
        presenter.getDealList(true , 0 , memberId)
    }

    private fun initializeData() {
        // Falls back to a fixed default title when no title extra was passed.
        searchTitle = if(intent.hasExtra(SEARCH_TITLE)){ intent.getStringExtra(SEARCH_TITLE)}else{"合同"}
        // Without a member id the presenter is called with an empty string.
        memberId = if(intent.hasExtra(MEMBER_ID)){ intent.getStringExtra(MEMBER_ID)}else{""}
        presenter = AppointmentDealPresenter(this , this)
        adapter = AppointmentDealAdapter(this , ArrayList())
    }


    override fun showDealAdapterList(adapterList: ArrayList<Any>) {
        // The adapter's whole data set is replaced, not appended to; an empty list shows the
        // placeholder instead of rows.
        adapter.resetData(adapterList)
        if(adapterList.isEmpty()){
            refresh_layout.showEmptyView("暂无数据")
        }else{
            refresh_layout.hideEmptyView()
        }
    }

    override fun showOperateSucceed() {

    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if(show){
            showLoading()
        }else{
            hideLoading()
        }
    }

    override fun showFinishRefreshView(refresh: Boolean) {
        if(refresh){
            refresh_layout.finishRefresh()
        }else{
            refresh_layout.finishLoadMore()
        }
    }
}
