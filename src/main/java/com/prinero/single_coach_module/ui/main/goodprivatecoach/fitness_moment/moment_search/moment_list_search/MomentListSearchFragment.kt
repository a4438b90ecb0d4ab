/*
 * Lists moments matching one search key in a refreshable list. The presenter fetches with
 * getMomentListByType and answers through the View methods here. Row taps either pass the row
 * index to the presenter (like, follow) or read presenter.momentList to open the detail or media
 * screens. Adapter rows and that list must therefore share indices.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity

class MomentListSearchFragment : Fragment(), MomentListSearchConstract.View {
    lateinit var presenter: MomentListSearchPresenter
    lateinit var adapter: MomentListSearchFragmentAdapter
    private var searchKey = ""
    /**
     * Presenter and adapter are built here rather than in onViewCreated, so they outlive view
     * rebuilds while the fragment instance lives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MomentListSearchPresenter(requireContext(), this)
        adapter = MomentListSearchFragmentAdapter(requireContext(), arrayListOf())
        // A missing arguments bundle or a missing key both leave the key empty.
        searchKey = arguments?.getString("searchKey", "") ?: ""

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fitness_search_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Offsets are tested in order: position 0, then last, then the rest. With three rows, row
        // 0 gets top 0, row 1 gets 8dp above, and row 2 gets only 8dp below. A lone row takes the
        // first branch.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.top = CommonUtil.dp2px(requireContext(), 0f)
                } else if (position + 1 == parent.adapter?.itemCount) {
                    outRect.bottom = CommonUtil.dp2px(requireContext(), 8f)
                } else {
                    outRect.top = CommonUtil.dp2px(requireContext(), 8f)
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.listener = object : MomentListSearchFragmentAdapter.Listener {
            override fun itemClick(v: View, position: Int) {
                // The tapped moment is read from the presenter's list, not the adapter, and its
                // clockId goes to the detail screen as moment_id.
                val momentBean = presenter.momentList[position]
                val intent = Intent(requireContext(), FitnessMomentDetailActivity::class.java)
                intent.putExtra("moment_id", momentBean.clockId)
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

            override fun iamgeClick(v: View, childPosition: Int, parentPosition: Int) {
                //预览图片
                // Only the images and videos (types 0 and 1) the grid shows, which childPosition
                // indexes.
                val files = presenter.momentList[parentPosition].fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 }
                val intent = Intent(requireContext(), VActivity::class.java)
                intent.putParcelableArrayListExtra("files_data", files)
                // This index refers to the filtered files list, not to the moment's full fileList.
                intent.putExtra("item_position", childPosition)
                startActivity(intent)


            }


        }

        // Both gestures reuse the same searchKey. Refresh passes true and load-more passes false.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMomentListByType(false, searchKey)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getMomentListByType(true, searchKey)
            }
        })

        // The first request runs as soon as the view exists and takes the refresh path.
        presenter.getMomentListByType(true, searchKey)


    }


    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)

    }

    /**
     * This is the fragment's own lifecycle, which can outlast its view. Callbacks may arrive after
     * the view is gone, which is why the view-based methods below use view?.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showLoadingDialog(isShow: Boolean) {
        // Loading UI is delegated to the host. Under any other activity type the call does
        // nothing.
        val activity = activity
        if (activity is MvcBaseActivity) {
            if (isShow) {
                activity.showLoading()
            } else {
                activity.hideLoading()
            }
        }
    }

    override fun showMomentList(momentList: ArrayList<FitnessMomentBean>) {
        // The adapter's rows are replaced, not appended, so each call must carry every moment to
        // show.
        adapter.resetData(momentList)
        // The empty view is left alone if this arrives after the view is destroyed.
        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = if (momentList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showMomentItemChangde(position: Int) {
        // Only the row at this index is rebound, for changes made in place to one moment.
        adapter.notifyItemChanged(position)
    }

    override fun finishReFreshLayout(succeed: Boolean, open: Boolean) {
        // True closes pull-to-refresh and false closes load-more, the same split
        // getMomentListByType receives. succeed is passed through to either.
        if (open) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(succeed)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(succeed)
        }
    }

    override fun showAttention() {}


}
