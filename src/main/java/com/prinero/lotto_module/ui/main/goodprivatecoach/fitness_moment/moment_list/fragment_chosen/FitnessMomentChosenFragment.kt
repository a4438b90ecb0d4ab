/*
 * Shows fitness moments in a two-column staggered grid, with a presenter doing the loading, paging
 * and liking and calling back through the View methods. onCreate builds the presenter and adapter
 * and reads the list type, then onViewCreated wires the grid, the click and refresh listeners and
 * the first load. The adapter's positions index the presenter's momentList, so every click handler
 * reads its item from there. Bus events update single items by clockId through the presenter.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragment_chosen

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseBannerBean
import com.prinero.lotto_module.event.MomentEvent
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentConstract
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentPresenter
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity

import io.reactivex.functions.Consumer

import org.json.JSONArray
import org.json.JSONObject

class FitnessMomentChosenFragment : Fragment(), FitnessMomentConstract.View {

    /**
     * Created in onCreate, so calling refreshData or any callback before then throws for an
     * uninitialized lateinit property.
     */
    lateinit var presenter: FitnessMomentPresenter
    lateinit var adapter: FitnessMomentChosenFragmentAdapter
    /**
     * Never reassigned here, so every request sends this same value.
     */
    private var fitnessAreaId = ""

    /**
     * Replaced in onCreate by the "listType" argument; with no arguments or no such key it stays
     * 2.
     */
    private var momentListType = 2

    private fun addMomentEventListener() {
        // Each MomentEvent hands its clockId, operateCode and changeValue to the presenter;
        // binding to the view's lifecycle stops delivery once the view is destroyed.
        RxBus.getDefault().toDefaultFlowable(MomentEvent::class.java, viewLifecycleOwner.lifecycle, Consumer {
            presenter.changeItemAttributesById(it.clockId, it.operateCode, it.changeValue)
        })
    }

    /**
     * Exposes the fragment's own lifecycle, which outlives each view, unlike the event
     * subscription above.
     */
    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FitnessMomentPresenter(requireContext(), this)
        adapter =
                FitnessMomentChosenFragmentAdapter(requireContext(), arrayListOf())
        // Read here, before any view exists, so the first load already uses the right type.
        momentListType = arguments?.getInt("listType", 2) ?: 2

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_fragment_fitness_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on every view creation, against the view's lifecycle, so it ends with the view.
        addMomentEventListener()

        // GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the manager move items between the two
        // columns to close gaps left by items of different heights.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // Added to a freshly inflated RecyclerView each time, so decorations do not pile up across
        // view recreations.
        view.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            StaggeredDividerItemDecoration(
                requireContext(),
                4
            )
        )
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Each handler treats the adapter position as an index into presenter.momentList; the !!
        // throws if that entry is null.
        adapter.listener = object : FitnessMomentChosenFragmentAdapter.Listener {
            override fun itemClick(view: View, position: Int) {
                (presenter.momentList[position]!!.clockId).also { it ->
                    val intent =
                        Intent(requireContext(), FitnessMomentDetailActivity::class.java)
                    // The detail screen is told which moment to show only by its clockId.
                    intent.putExtra("moment_id", it)
                    startActivity(intent)
                }
            }

            override fun likesClick(view: View, position: Int) {

                presenter.praise(position)
            }

            override fun imageClick(view: View, position: Int) {

                (presenter.momentList[position]!!.fileList).also { it ->

                    val intent = Intent(requireContext(), VActivity::class.java)
                    // The item's whole file list goes to the player screen as one parcelable list.
                    intent.putParcelableArrayListExtra("files_data", it)
                    startActivity(intent)
                }
            }
        }
        // Pull-to-refresh asks for a fresh first page (true); load-more asks for the next page
        // (false).
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter.getMomentListByType(false, fitnessAreaId, momentListType)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.getMomentListByType(true, fitnessAreaId, momentListType)
                }
            })
        // The initial load adds a fourth true argument that the later refresh and load-more calls
        // leave out.
        presenter.getMomentListByType(true, fitnessAreaId, momentListType, true)

    }


    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(isShow: Boolean) {
        // If the fragment is detached, activity is null and the is-check fails, so nothing
        // happens; a host that is not an MvcBaseActivity never shows the loading indicator.
        activity.let {
            if (it is MvcBaseActivity) {
                if (isShow) it.showLoading() else it.hideLoading()
            }

        }
    }

    override fun showAttention() {

    }


    override fun showMomentList(momentList: ArrayList<FitnessMomentBean>) {

        // Replaces the adapter's whole data set rather than appending, for both refreshes and
        // further pages.
        adapter.resetData(momentList)
        // Nothing is shown if called after the view has been destroyed. The empty view shows only
        // when the list has no items.
        view?.findViewById<EmptyView>(R.id.empty_view)?.let {
            it.visibility = if (momentList.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun showMomentItemChangde(position: Int) {

        // Redraws only the one row at this position.
        adapter.notifyItemChanged(position)
    }

    override fun showAdvertising(result: JSONArray?) {

    }

    override fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean) {

    }

    /**
     * isReFresh picks which indicator to stop, and result is passed to it as the success flag.
     */
    override fun finishReFreshLayout(result: Boolean, isReFresh: Boolean) {
        if (isReFresh) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(result)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(result)
        }

    }

    /**
     * Reloads the first page without going through the pull gesture; presenter must already exist.
     */
    fun refreshData() {
        presenter.getMomentListByType(
            true,
            fitnessAreaId, momentListType
        )
    }

}
