/*
 * Shows one list of fitness moments in a two-column staggered grid with pull-to-refresh and
 * load-more. A FitnessMomentPresenter made in onCreate loads data for momentListType and answers
 * through the View callbacks. Card, like and picture taps read the moment from the presenter's
 * list by position. Changes made on the detail page arrive on RxBus as MomentEvent, and the
 * presenter applies them by clock id. showMomentItemChangde then redraws one card.
 */
package com.prinero.single_coach_module.ui.main.dynamic.ui3.home_moment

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

/**
 * One tab of the home moments screen: a two-column moment wall. The "listType" argument picks
 * the list (3 chosen, 0 followed).
 */
class HomeMomentFragment : Fragment(), FitnessMomentConstract.View {

    lateinit var presenter: FitnessMomentPresenter
    lateinit var adapter: HomeMomentFragmentAdapter
    /**
     * Falls back to 3 when no argument is given, and every load passes it, so refreshes stay on
     * the same list.
     */
    private var momentListType = 3

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Presenter and adapter are made in onCreate, not with the view, so they outlive a view
        // rebuild; the adapter starts empty.
        presenter = FitnessMomentPresenter(requireContext(), this)
        adapter = HomeMomentFragmentAdapter(requireContext(), arrayListOf())
        momentListType = arguments?.getInt("listType", 3) ?: 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fitness_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Likes, privacy and deletion made on the detail page come back as events.
        RxBus.getDefault().toDefaultFlowable(MomentEvent::class.java, lifecycle, Consumer {
            presenter.changeItemAttributesById(it.clockId, it.operateCode, it.changeValue)
        })

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Lets the grid move cards between columns to close gaps when card heights change.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(StaggeredDividerItemDecoration(requireContext(), 4))
        recyclerView.adapter = adapter
        adapter.setListener(object : HomeMomentFragmentAdapter.Listener {
            // Positions index presenter.momentList, which is the list the adapter shows.
            override fun itemClick(v: View, pos: Int) {
                val intent = Intent(requireContext(), FitnessMomentDetailActivity::class.java)
                // The detail page is opened by clockId, the same id that MomentEvent carries back.
                intent.putExtra(FitnessMomentDetailActivity.MOMENT_ID, presenter.momentList[pos].clockId)
                startActivity(intent)
            }

            override fun likesClick(v: View, position: Int) {
                // Only the position is passed, and the presenter looks up the moment itself.
                presenter.praise(position)
            }

            override fun imageClick(v: View, position: Int) {
                val intent = Intent(requireContext(), VActivity::class.java)
                // The moment's files reach the player as a Parcelable list under "files_data", so
                // each entry must be Parcelable, as FileBean is.
                intent.putParcelableArrayListExtra("files_data", presenter.momentList[position].fileList)
                startActivity(intent)
            }
        })
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMomentListByType(false, "", momentListType)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getMomentListByType(true, "", momentListType)
            }
        })
        presenter.getMomentListByType(true, "", momentListType, true)
    }

    /**
     * Reloads the list from the start, e.g. after a moment was published.
     */
    fun refreshData() {
        presenter.getMomentListByType(true, "", momentListType)
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Works only when the host is an MvcBaseActivity; under any other activity the request is
     * ignored.
     */
    override fun showLoadingDialog(show: Boolean) {
        (activity as? MvcBaseActivity)?.let {
            if (show) it.showLoading() else it.hideLoading()
        }
    }

    override fun showMomentList(momentList: ArrayList<FitnessMomentBean>) {
        adapter.resetData(momentList)
        // view is null once the view is destroyed; a late result then updates only the adapter.
        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = if (momentList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showMomentItemChangde(position: Int) {
        // The position is an index into the presenter's list, which the adapter shows.
        adapter.notifyItemChanged(position)
    }

    override fun showAttention() {
    }

    override fun finishReFreshLayout(succeed: Boolean, isRefresh: Boolean) {
        // Returns without effect when the view is gone; otherwise it stops the indicator for the
        // request kind and passes on whether it succeeded.
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout) ?: return
        if (isRefresh) refreshLayout.finishRefresh(succeed) else refreshLayout.finishLoadMore(succeed)
    }

    override fun showAdvertising(result: JSONArray?) {
    }

    override fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean) {
    }
}
