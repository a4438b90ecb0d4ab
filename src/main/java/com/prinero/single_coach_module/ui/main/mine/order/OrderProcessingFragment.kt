/*
 * Shows the orders that are being processed, with pull-down refresh and load-more, and hands every
 * row action to an OrderPresent built in initView. The presenter holds orderList and calls back
 * through the OrderContract.View methods here. showOrderList fills the list, and
 * finishReFreshLayout stops the spinner. toCancel, toAppeal and showQRcode open the next screen.
 * The presenter must exist before any adapter callback or refresh fires, so initView sets it up
 * first and asks for the first page last. The customer-service button fetches a hotline number,
 * asks for CALL_PHONE and dials only when the permission is granted.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.Manifest
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.appeal.AppealActivity
import com.prinero.single_coach_module.ui.main.mine.appeal.AppealProgressActivity
import com.prinero.single_coach_module.widget.NavigationLocatoinDialog
import com.prinero.single_coach_module.widget.QRcodeDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 已接单：confirm shows the order QR code, "more" offers cancel or appeal after the status check.
 */
class OrderProcessingFragment : MvcBaseFragment(), OrderContract.View, OrderFragment {

    /**
     * Owns orderList. The row callbacks read it at the adapter position, so its order must match
     * what the adapter shows.
     */
    lateinit var presenter: OrderPresent
    lateinit var adapter: OrderProcessAdapter
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var emptyView: EmptyView

    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    override fun initView() {
        // Created before the listeners below, which call it, and before the first load at the end
        // of initView.
        presenter = OrderPresent(requireContext(), this)
        // Starts empty; showOrderList swaps in each list the presenter delivers.
        adapter = OrderProcessAdapter(requireContext(), arrayListOf())
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        emptyView = requireView().findViewById(R.id.empty_view)
        refreshLayout = requireView().findViewById(R.id.refresh_layout)
        // Pull-down asks with true and load-more with false. finishReFreshLayout later stops
        // whichever animation matches the flag it receives.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getOrderList(OrderPresent.ORDER_TYPE_PROCESS, true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getOrderList(OrderPresent.ORDER_TYPE_PROCESS, false)
            }
        })
        adapter.listener = object : OrderProcessAdapter.OrderProcessListener {
            override fun confirmClick(v: View, pos: Int) {
                presenter.getQRcodePath(pos)
            }

            override fun contactCustomerServiceClick(v: View, pos: Int) {
                getCustomService()
            }

            override fun locationClick(v: View, pos: Int) {
                val bean = presenter.orderList[pos]
                // mapType arrives as text; toIntOrNull turns a missing or non-numeric value into
                // null for the dialog.
                NavigationLocatoinDialog(requireActivity(), R.style.custom_dialog, bean.lat, bean.lng,
                    bean.mapType?.toIntOrNull()).showDialog()
            }

            override fun moreClick(v: View, pos: Int) {
                // The item id is the presenter's target: OrderPresent.TO_CANCEL or TO_APPEAL.
                val list = arrayListOf(
                    NormalPopupWindow.Item("取消约单", OrderPresent.TO_CANCEL),
                    NormalPopupWindow.Item("申诉", OrderPresent.TO_APPEAL)
                )
                val window = NormalPopupWindow(requireContext(), list, true)
                window.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                        window.dismiss()
                        // toCancel and toAppeal below are the view callbacks that these two
                        // targets end in.
                        presenter.getOrderDetail(pos, item.id)
                    }
                }
                // Anchored under the tapped "more" view of that row.
                window.showAsDropDown(v)
            }

            override fun toAppealDetail(v: View, pos: Int) {
                AppealProgressActivity.toAppealProgressActivity(requireActivity(), presenter.orderList[pos])
            }
        }
        presenter.getOrderList(OrderPresent.ORDER_TYPE_PROCESS, true)
    }

    /**
     * 获取客服热线并拨打
     */
    private fun getCustomService() {
        // The observer takes the fragment lifecycle. A null or empty number only shows a toast and
        // never reaches the permission prompt.
        HttpManager.getHasHeaderNoParam(HttpManager.CONFIG_TELEPHONE, object : ResultStringObserver(lifecycle) {
            override fun onSuccess(result: String?) {
                if (result.isNullOrEmpty()) {
                    ToastUtil.showText("获取客服电话失败")
                    return
                }
                // The permission is asked only once a number is known, and the call is placed only
                // if the user grants it.
                RxPermissions(this@OrderProcessingFragment).request(Manifest.permission.CALL_PHONE).subscribe {
                    if (it) {
                        CommonUtil.callPhone(requireActivity(), result)
                    } else {
                        ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Reloads from the first page. It also runs when the QR code dialog is confirmed.
     */
    override fun reFresh() {
        presenter.getOrderList(OrderPresent.ORDER_TYPE_PROCESS, true)
    }

    override fun finishReFreshLayout(isRefresh: Boolean?) {
        // Both null and false end the load-more animation; only true ends the refresh.
        if (isRefresh == true) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
    }

    override fun showOrderList(orderList: ArrayList<OrderProcessBean>) {
        adapter.resetData(orderList)
        // The empty placeholder shows only when the delivered list has no rows.
        emptyView.visibility = if (orderList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    /**
     * The safe cast makes this a no-op when the fragment sits in any activity other than
     * OrderActivity.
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

    override fun showQRcode(qrCode: String) {
        // Shown through childFragmentManager so the dialog belongs to this fragment; its confirm
        // button reloads the list.
        val dialog = QRcodeDialog.getInstents(qrCode)
        dialog.listener = object : QRcodeDialog.QRcodeListener {
            override fun confirmClick() {
                reFresh()
            }
        }
        dialog.show(childFragmentManager, "QRcodeDialog")
    }
}
