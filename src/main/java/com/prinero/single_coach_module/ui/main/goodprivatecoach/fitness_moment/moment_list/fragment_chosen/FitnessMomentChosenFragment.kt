/*
 * Shows fitness moments in a two-column staggered grid, with the data loaded and paged by
 * FitnessMomentPresenter, which reports back through the FitnessMomentConstract.View methods
 * below. onCreate builds the presenter and an empty adapter and reads the list type. onViewCreated
 * then wires the RecyclerView, click handlers, refresh/load-more and the MomentEvent subscription,
 * and starts the first load. Clicks index presenter.momentList by adapter position, so the
 * adapter's data has to stay in step with that list.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragment_chosen

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.StaggeredDividerItemDecoration
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.event.MomentEvent
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentConstract
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentPresenter
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity

import io.reactivex.functions.Consumer

import org.json.JSONArray
import org.json.JSONObject

class FitnessMomentChosenFragment : Fragment(), FitnessMomentConstract.View {
    /**
     * Defaults to 2 and is replaced by the "listType" argument in onCreate; every presenter
     * request sends it.
     */
    private var momentListType: Int = 2
    /**
     * Nothing in this class reassigns it, so each request sends the same value.
     */
    private var fitnessAreaId: String = ""

    /**
     * Created in onCreate; its listener is attached in onViewCreated, so clicks are only handled
     * once a view exists.
     */
    lateinit var adapter: FitnessMomentChosenFragmentAdapter
    private fun addMomentEventListener() {
        // Events rewrite a matching item in the presenter's list by clockId. Passing the view
        // lifecycle ends the subscription with the view, so each new view holds only one
        // subscription.
        RxBus.getDefault().toDefaultFlowable(MomentEvent::class.java, viewLifecycleOwner.lifecycle, Consumer {
            presenter.changeItemAttributesById(it.clockId, it.operateCode, it.changeValue)
        })
    }

    lateinit var presenter: FitnessMomentPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before the adapter and before arguments are read; it keeps this fragment as its
        // view for callbacks.
        presenter = FitnessMomentPresenter(requireContext(), this)
        adapter = FitnessMomentChosenFragmentAdapter(requireContext(), arrayListOf())
        // Without arguments, momentListType stays at 2.
        arguments?.let {
            momentListType = it.getInt("listType", 2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fitness_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because viewLifecycleOwner cannot be read until the
        // view has been created.
        addMomentEventListener()
        // Two vertical columns; the gap strategy lets the manager move items between columns to
        // close gaps when card heights differ.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.layoutManager = layoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(StaggeredDividerItemDecoration(requireContext(), 4))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter.listener = object :
            FitnessMomentChosenFragmentAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                // pos is an adapter position used directly on presenter.momentList, so both lists
                // must have the same order.
                val clockId = presenter.momentList[pos].clockId

                val intent = Intent(requireContext(), FitnessMomentDetailActivity::class.java)
                intent.putExtra("moment_id", clockId)
                startActivity(intent)

            }

            override fun likesClick(v: View, position: Int) {
                presenter.praise(position)
            }

            override fun imageClick(v: View, position: Int) {
                val fileList = presenter.momentList[position].fileList
                val intent = Intent(requireContext(), VActivity::class.java)
                // The detail viewer receives the item's files under "files_data".
                intent.putParcelableArrayListExtra("files_data", fileList)
                startActivity(intent)
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // false asks the presenter for the next page; onRefresh passes true to reload
                    // from the start.
                    presenter.getMomentListByType(false, fitnessAreaId, momentListType)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.getMomentListByType(true, fitnessAreaId, momentListType)
                }

            })

        // The first load runs each time a view is created, including when the fragment returns
        // from the back stack.
        presenter.getMomentListByType(true, fitnessAreaId, momentListType, true)
    }

    /**
     * Hands the presenter the fragment lifecycle, not the view lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Does nothing unless the host activity is an MvcBaseActivity.
     */
    override fun showLoadingDialog(show: Boolean) {
        activity?.let {
            if (it is MvcBaseActivity) {
                if (show) {
                    it.showLoading()
                } else {
                    it.hideLoading()
                }
            }
        }
    }

    override fun showMomentList(momentList: java.util.ArrayList<FitnessMomentBean>) {
        adapter.resetData(momentList)
        // view is null-checked because a callback can arrive after the view is destroyed; the
        // adapter is still reset then. An empty list shows the EmptyView.
        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility =
            if (momentList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showMomentItemChangde(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * isRefresh picks which indicator to stop, and succeed tells SmartRefreshLayout whether the
     * load failed.
     */
    override fun finishReFreshLayout(succeed: Boolean, isRefresh: Boolean) {
        if (isRefresh) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                ?.finishRefresh(succeed)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                ?.finishLoadMore(succeed)
        }
    }

    /**
     * Lets the host reload from the first page with the current list type.
     */
    fun refreshData() {
        presenter.getMomentListByType(true, fitnessAreaId, momentListType)
    }

    /**
     * These contract methods have empty bodies in this fragment.
     */
    override fun showAdvertising(result: JSONArray?) {    }
    override fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean) {}
    override fun showAttention() {}

}
