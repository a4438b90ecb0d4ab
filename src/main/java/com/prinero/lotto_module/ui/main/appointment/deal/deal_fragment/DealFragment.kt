/*
 * Shows one filtered list of appointment deals and acts as the view for an
 * AppointmentDealPresenter. The list type comes from the argument bundle. onCreate reads that type
 * and builds the presenter (given this fragment) and an empty adapter. onViewCreated wires the
 * RecyclerView, pull-to-refresh and load-more, and a confirm dialog for the adapter's operate
 * action, then requests the first page. The contract methods below turn presenter results into
 * adapter data, the empty view, spinner state and toasts; after a successful operation the hosting
 * activity is asked to refresh its other data.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_fragment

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
import com.prinero.commonlib.widget.RefreshEmptyLayout
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.appointment.deal.AppointmentDealActivity
import com.prinero.lotto_module.ui.main.appointment.deal.AppointmentDealContract
import com.prinero.lotto_module.ui.main.appointment.deal.AppointmentDealPresenter

class DealFragment :Fragment() , AppointmentDealContract.View{

    lateinit var presenter: AppointmentDealPresenter
    lateinit var adapter: AppointmentDealAdapter
    /**
     * Holds one of the TYPE_ constants; it stays 0 (TYPE_ALL) until onCreate reads the arguments.
     */
    var type_fragment = 0


    override fun loadFinish(loadFinish: Boolean) {
        super.loadFinish(loadFinish)
    }

    companion object{

        /**
         * Bundle key under which getInstanceByType stores the list type.
         */
        const val TYPE_DEAL_FRAGMENT = "dealfragment_type"

        const val TYPE_UNKWON = -1

        const val TYPE_ALL = 0

        const val TYPE_AVAILABLE = 1

        const val TYPE_UNAVAILABLE = 2

        /**
         * Puts the type in the fragment arguments rather than a field, so Android restores it when
         * it recreates the fragment.
         */
        fun getInstanceByType(type: Int): DealFragment {
            val fragment = DealFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE_DEAL_FRAGMENT, type)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 (TYPE_ALL) both when there are no arguments and when the key is absent.
        type_fragment = arguments?.getInt(TYPE_DEAL_FRAGMENT) ?: 0
        // The presenter and adapter are created here, before any view exists, so both lateinit
        // fields are set by the time onViewCreated uses them.
        presenter = AppointmentDealPresenter(requireContext(),this)
        adapter = AppointmentDealAdapter(requireContext(),arrayListOf())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return  inflater.inflate(R.layout.lt_fragment_appointment_deal,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object :
            RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the last item gets extra bottom space; with 10 items, position 9 receives
                // 24dp.
                if(parent.getChildAdapterPosition(view) == state.getItemCount() - 1){
                    outRect.bottom = CommonUtil.dp2px(requireContext(),24f)
                }
            }
        })
        requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The boolean separates a pull-to-refresh (true) from a load-more (false); both
                // pass the fragment's list type.
                presenter.getDealList(true,type_fragment)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getDealList(false,type_fragment)
            }
        })
        adapter.listener = object : AppointmentDealAdapter.Listener{
            override fun operate(pos: Int) {
                // Asks for confirmation before voiding, since the message warns that the
                // contract's course and performance data will be cleared for good; only confirm
                // calls operateDeal with the tapped position, and cancel does nothing.
                CommenDialog(
                    requireContext(),
                    "",
                    "作废后该合约的课程与业绩数据将全部清空，不可恢复。确认要作废吗？",
                    object : CommenDialog.CommenDialogCallBack{
                        override fun confirm(dialog: CommenDialog) {
                            presenter.operateDeal(pos)
                        }

                        override fun cancel(dialog: CommenDialog) {

                        }
                    }
                ).showDialog()
            }
        }
        // The first load runs as a refresh.
        presenter.getDealList(true,type_fragment)
    }

    override fun showDealAdapterList(adapterList: java.util.ArrayList<Any>) {
        adapter.resetData(adapterList)
        // An empty result shows the empty view with a no-data message; otherwise the empty view is
        // hidden.
        if(adapterList.isEmpty()) requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).showEmptyView("暂无数据") else requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).hideEmptyView()
    }

    /**
     * Does nothing when the host is not an AppointmentDealActivity.
     */
    override fun showOperateSucceed() {
        (activity as? AppointmentDealActivity)?.refreshOtherData()
    }

    /**
     * Public entry point for reloading the first page from outside the fragment.
     */
    fun reFreshData(){
        presenter.getDealList(true,type_fragment)
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * The loading indicator belongs to the host activity, so this is ignored unless the host is an
     * MvcBaseActivity.
     */
    override fun showLoadingDialog(show: Boolean) {
        (activity as? MvcBaseActivity)?.let{
            if (show)  it.showLoading() else  it.hideLoading()
        }
    }

    /**
     * true stops the refresh animation; false stops the load-more footer.
     */
    override fun showFinishRefreshView(refresh: Boolean) {
        if(refresh)
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout)?.finishRefresh()
        else
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout)?.finishLoadMore()
    }

}
