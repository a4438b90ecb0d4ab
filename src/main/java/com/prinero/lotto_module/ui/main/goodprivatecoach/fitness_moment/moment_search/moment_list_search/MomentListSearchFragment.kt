/*
 * Shows the moments found for one search key in a pull-to-refresh list. The fragment builds its
 * presenter and adapter in onCreate, wires the list, click listener and refresh listener once the
 * view exists, then asks the presenter for the first page. The presenter answers through the View
 * callbacks, which refill the adapter, toggle the empty view and stop the refresh or load-more
 * spinner. Row and image clicks look up presenter.momentList by row index to open the detail or
 * media player screen, while follow and like taps are handed back to the presenter.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity

import java.util.ArrayList

class MomentListSearchFragment : Fragment(), MomentListSearchConstract.View {
    lateinit var presenter: MomentListSearchPresenter
    lateinit var adapter: MomentListSearchFragmentAdapter

    /**
     * Search key read from the arguments in onCreate and sent with every list request; it falls
     * back to an empty key when no arguments were given.
     */
    private var searchKey=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Presenter and adapter are created here, before onViewCreated reads them; touching either
        // lateinit field earlier throws.
        presenter = MomentListSearchPresenter(requireContext(), this)
        adapter = MomentListSearchFragmentAdapter(requireContext(), arrayListOf())
        searchKey=arguments?.getString("searchKey","") ?:""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_fragment_fitness_search_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Spacing per row, e.g. with three rows: row 0 gets a 0dp top, row 1 an 8dp top,
                // and row 2, being last, an 8dp bottom and no top. A single row only hits the
                // first branch, so it gets no bottom space.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0)
                    outRect.top = CommonUtil.dp2px(requireContext(), 0f)
                else if (position + 1 == parent.adapter?.itemCount) {
                    outRect.bottom = CommonUtil.dp2px(requireContext(), 8f)
                } else {
                    outRect.top = CommonUtil.dp2px(requireContext(), 8f)
                }

            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .run {
                this.adapter = this@MomentListSearchFragment.adapter
                this@MomentListSearchFragment.adapter.listener = object :
                    MomentListSearchFragmentAdapter.Listener {
                    override fun itemClick(v: View, position: Int) {
                        // The row index is used directly on presenter.momentList, so that list
                        // must keep the same order as the rows the adapter shows.
                        val momentId = presenter.momentList[position].clockId
                        val intent = Intent(
                            requireContext(),
                            FitnessMomentDetailActivity::class.java
                        )
                        intent.putExtra("moment_id", momentId)
                        startActivity(intent)
                    }

                    override fun watchClick(v: View, position: Int) {
                        presenter.attention(position)
                    }

                    override fun unwatchClick(v: View, position: Int) {

                    }

                    override fun likesClick(v: View, position: Int) {
                        presenter.praise(position)
                    }

                    override fun commentClick(v: View, position: Int) {

                    }

                    // position is the tapped file among the grid's images and videos (types 0
                    // and 1), which alone are passed; parentPosition is the moment's row. The
                    // player opens at that file.
                    override fun iamgeClick(v: View, position: Int, parentPosition: Int) {
                        val list =
                            presenter.momentList[parentPosition].fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 }
                        val intent =
                            Intent(requireContext(), VActivity::class.java).apply {
                                putParcelableArrayListExtra(
                                    "files_data",
                                    list
                                )
                                putExtra(
                                    "item_position",
                                    position
                                )
                            }
                        startActivity(intent)
                    }

                }
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // false asks for the next page and true (here and in the first load below)
                    // restarts from the top; finishReFreshLayout's isHeader later picks which
                    // spinner to stop.
                    presenter.getMomentListByType(false,searchKey)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.getMomentListByType(true,searchKey)
                }
            })


        // Loads the first page as soon as the view is ready, without waiting for a pull.
        presenter.getMomentListByType(true,searchKey)
    }

    /**
     * Hands out the fragment's own lifecycle, not viewLifecycleOwner's, so it outlives a destroyed
     * view.
     */
    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    override fun showMessage(message: String) {
        ToastUtil.showText(message)
    }

    override fun showLoadingDialog(visible: Boolean) {
        // Only a host that is an MvcBaseActivity can show the loading indicator; in any other host
        // the call is ignored.
        val activity = getActivity()
        if (activity is MvcBaseActivity) {
            if (visible) {
                activity.showLoading()
            } else {
                activity.hideLoading()
            }
        }
    }

    override fun showMomentList(momentList: ArrayList<FitnessMomentBean>) {
        // The list goes to the adapter through resetData; the empty view shows only when the new
        // list has no items, and is skipped if the view is gone.
        adapter.resetData(momentList)
        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility =
            if (momentList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showMomentItemChangde(position: Int) {
        // Rebinds just the row at position instead of the whole list.
        adapter.notifyItemChanged(position)
    }

    /**
     * Nothing is done if the view is already destroyed.
     */
    override fun finishReFreshLayout(success: Boolean, isHeader: Boolean) {
        if (isHeader) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                ?.finishRefresh(success)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                ?.finishLoadMore(success)
        }
    }

    override fun showAttention() {
    }

}
