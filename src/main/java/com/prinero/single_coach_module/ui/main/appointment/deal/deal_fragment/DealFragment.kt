/*
 * Shows a pull-to-refresh, load-more list of deals for one type code, passed in through the
 * fragment's arguments. It is the View side of AppointmentDealPresenter: scroll gestures and item
 * taps become presenter calls, and the presenter answers through the show* callbacks. The
 * presenter and adapter are built in onCreate, so they already exist when onViewCreated wires the
 * list, the refresh layout and the item listener and starts the first load. After a successful
 * operation the hosting AppointmentDealActivity is asked to refresh its other data.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.deal_fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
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
import com.prinero.single_coach_module.ui.main.appointment.deal.AppointmentDealActivity
import com.prinero.single_coach_module.ui.main.appointment.deal.AppointmentDealContract
import com.prinero.single_coach_module.ui.main.appointment.deal.AppointmentDealPresenter
import kotlinx.android.synthetic.main.fragment_appointment_deal.view.*

class DealFragment : Fragment(), AppointmentDealContract.View {
    // Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
    lateinit var presenter: AppointmentDealPresenter
    lateinit var adapter: AppointmentDealAdapter
    // Every getDealList call from this fragment passes this value unchanged.
    var type_fragment: Int = 0

    companion object {
        const val TYPE_DEAL_FRAGMENT = "dealfragment_type"
        const val TYPE_UNKWON = -1
        const val TYPE_ALL = 0
        const val TYPE_AVAILABLE = 1
        const val TYPE_UNAVAILABLE = 2

        /**
         * Keeps the type in the arguments Bundle rather than a field, so the fragment manager
         * restores it when it recreates the fragment.
         */
        fun getInstanceByType(type: Int): DealFragment {
            var fragmetn = DealFragment()
            var bundle = Bundle()
            bundle.putInt(TYPE_DEAL_FRAGMENT, type)
            fragmetn.arguments = bundle
            return fragmetn
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 (TYPE_ALL) both when arguments is null and when the key is missing,
        // since getInt also returns 0 for an absent key.
        type_fragment = arguments?.getInt(TYPE_DEAL_FRAGMENT) ?: 0
        presenter = AppointmentDealPresenter(requireContext(), this)
        adapter = AppointmentDealAdapter(requireContext(), arrayListOf())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_appointment_deal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().recycler_view.layoutManager = LinearLayoutManager(requireContext())
        requireView().recycler_view.adapter = adapter
        // extra bottom spacing below the last item
        requireView().recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the final adapter position matches. With 5 items, only the view at position
                // 4 gets the 24dp bottom offset.
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.bottom = CommonUtil.dp2px(requireContext(), 24f)
                }
            }
        })
        requireView().refresh_layout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh passes true. The same flag comes back through
                // showFinishRefreshView, which then stops the refresh animation.
                presenter.getDealList(true, type_fragment)

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more passes false, so the matching finishLoadMore call ends the footer
                // animation.
                presenter.getDealList(false, type_fragment)

            }
        })
        // confirm before voiding a contract
        adapter.listener = object : AppointmentDealAdapter.Listener {
            override fun operate(pos: Int) {
                CommenDialog(
                    requireContext(), "",
                    "作废后该合约的课程与业绩数据将全部清空，不可恢复。确认要作废吗？",
                    object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            // Forwards the adapter position of the tapped item. Cancel does
                            // nothing.
                            presenter.operateDeal(pos)

                        }

                        override fun cancel(dialog: CommenDialog) {

                        }
                    }).showDialog()
            }
        }
        // The first load runs as a refresh once the list and its listeners are in place.
        presenter.getDealList(true, type_fragment)
    }

    // Returns the fragment's own lifecycle, not the view lifecycle.
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Does nothing when the host is not an MvcBaseActivity.
        if (activity is MvcBaseActivity) {
            if (show) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()

            }
        }
    }

    override fun showDealAdapterList(adapterList: ArrayList<Any>) {
        // Replaces the whole list. An empty result shows the placeholder text instead of rows.
        adapter.resetData(adapterList)
        if (adapterList.isEmpty()) {
            requireView().refresh_layout.showEmptyView("暂无数据")
        } else {
            requireView().refresh_layout.hideEmptyView()
        }
    }

    override fun showFinishRefreshView(refresh: Boolean) {
        if (refresh) {
            requireView().refresh_layout?.finishRefresh()
        } else {
            requireView().refresh_layout?.finishLoadMore()
        }
    }

    override fun showOperateSucceed() {
        // Only an AppointmentDealActivity host is notified; any other host gets no follow-up.
        if (activity is AppointmentDealActivity) (activity as AppointmentDealActivity).refreshOtherData()
    }

    fun reFreshData() {
        // Lets other code reload page one the same way a pull-to-refresh does.
        presenter.getDealList(true, type_fragment)
    }

}
