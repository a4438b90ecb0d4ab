/*
 * Lists the cancelled orders as a view driven by OrderPresent, which loads pages and calls back
 * into showOrderList, finishReFreshLayout and the loading methods. Pull-to-refresh asks for the
 * first page with true, and load-more asks for the next page with false. Adapter clicks report a
 * row index that is looked up in presenter.orderList. That lookup works only while the presenter's
 * list and the adapter's rows are in the same order.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.ui.main.mine.appeal.AppealActivity
import com.prinero.single_coach_module.widget.NavigationLocatoinDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 已取消：the cancelled orders; only navigation to the address is offered.
 */
class OrderCancelFragment : MvcBaseFragment(), OrderContract.View, OrderFragment {

    lateinit var presenter: OrderPresent
    lateinit var adapter: OrderCancelAdapter
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var emptyView: EmptyView

    /**
     * Supplies the contract's lifecycle with the fragment's own.
     */
    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    /**
     * Every lateinit field is assigned before the first getOrderList call, so presenter callbacks
     * always find refreshLayout and emptyView set.
     */
    override fun initView() {
        presenter = OrderPresent(requireContext(), this)
        adapter = OrderCancelAdapter(requireContext(), arrayListOf())
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        emptyView = requireView().findViewById(R.id.empty_view)
        refreshLayout = requireView().findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getOrderList(OrderPresent.ORDER_TYPE_CANCEL, true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getOrderList(OrderPresent.ORDER_TYPE_CANCEL, false)
            }
        })
        adapter.listener = object : OrderCancelAdapter.OrderCancelListener {
            override fun locationClick(v: View, pos: Int) {
                // The row index is applied to the presenter's list, not the adapter's copy.
                val bean = presenter.orderList[pos]
                // A null or non-numeric mapType becomes null through toIntOrNull.
                NavigationLocatoinDialog(requireActivity(), R.style.custom_dialog, bean.lat, bean.lng,
                    bean.mapType?.toIntOrNull()).showDialog()
            }
        }
        presenter.getOrderList(OrderPresent.ORDER_TYPE_CANCEL, true)
    }

    /**
     * Reloads from the first page, the same request as a pull-to-refresh.
     */
    override fun reFresh() {
        presenter.getOrderList(OrderPresent.ORDER_TYPE_CANCEL, true)
    }

    override fun finishReFreshLayout(isRefresh: Boolean?) {
        // A null flag is treated like false and ends load-more.
        if (isRefresh == true) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
    }

    override fun showOrderList(orderList: ArrayList<OrderProcessBean>) {
        adapter.resetData(orderList)
        // The empty view follows the list just passed in, so an empty first page shows it.
        emptyView.visibility = if (orderList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    /**
     * Nothing happens unless the host activity is an OrderActivity.
     */
    override fun refreshFragmentAtIndex(type: Int) {
        (activity as? OrderActivity)?.reRefreshFragment(type)
    }

    override fun toAppeal(orderProcess: OrderProcessBean) {
        AppealActivity.toAppealActivity(requireActivity(), orderProcess)
    }

    override fun toCancel(orderProcess: OrderProcessBean) {
        OrderCancelReasonActivity.toOrderCancelReasonActivity(requireActivity(), orderProcess)
    }

    /**
     * This tab shows no QR code, so the call is ignored.
     */
    override fun showQRcode(qrCode: String) {
    }
}
