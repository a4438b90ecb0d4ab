/*
 * Shows a paged list of search results for one keyword in a RecyclerView inside a pull-to-refresh
 * layout, and leaves all loading and follow toggling to the presenter. onCreate builds the
 * presenter and adapter and reads the keyword. onViewCreated wires the list, row spacing, row
 * clicks and refresh gestures, then starts the first load. The presenter answers through the View
 * methods, and row positions from the adapter are looked up in presenter.list, which is the same
 * list last handed to showList.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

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

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.RefreshEmptyLayout
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.FollowerBean
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity

/**
 * 分页查找
 */
class StudentListSearchFragment : Fragment(), StudentListSearchContract.View {

    /**
     * Created in onCreate, before onViewCreated starts the first request that needs it.
     */
    lateinit var presenter: StudentListSearchPresenter
    lateinit var adapter: StudentListSearchAdapter

    /**
     * Read once from the arguments, and an empty string when absent; every refresh and load-more
     * sends this same keyword.
     */
    private var searchKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = StudentListSearchPresenter(requireContext(), this)
        adapter = StudentListSearchAdapter(requireContext(), arrayListOf())
        searchKey = arguments?.getString("searchKey", "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_student_list_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The first row gets a 24dp top gap and every later row 21dp, so rows 0, 1 and 2 sit 24,
        // 21 and 21dp below what is above them.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = CommonUtil.dp2px(requireContext(), 24F)
                } else {
                    outRect.top = CommonUtil.dp2px(requireContext(), 21F)
                }
            }
        })
        // The adapter reports a row position, which is used directly as an index into
        // presenter.list.
        adapter.listener = object : StudentListSearchAdapter.Listener {
            override fun toUserHome(v: View, pos: Int) {
                val bean = presenter.list[pos]
                val intent = Intent(this@StudentListSearchFragment.requireContext(), FitnessCoachHomeAcitivity::class.java)
                // The clicked row's userId is passed to the home page under the "user_id" extra.
                intent.putExtra("user_id", bean.userId)
                this@StudentListSearchFragment.startActivity(intent)
            }

            override fun focusClick(v: View, pos: Int) {
                // The presenter sends the follow request and then redraws only this row through
                // showListDataChanged.
                presenter.focusOrCancel(pos)
            }
        }

        // Pull-down reloads from the first page; pull-up asks for the page after the last loaded
        // item.
        requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter.getList(false, searchKey)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter.getList(true,searchKey)
                }
            })
        // The first load runs as a refresh, so the paging cursor starts empty.
        presenter.getList(true, searchKey)
    }

    override fun showList(list: ArrayList<FollowerBean>) {
        // Called after each successful page and also after a failure; the list holds every page
        // loaded so far, and its emptiness decides whether the empty view shows.
        adapter.resetData(list)
        if (list.isEmpty()) {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).showEmptyView("暂无数据")
        } else {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).hideEmptyView()
        }

    }

    /**
     * Only one row is redrawn after its follow state changes.
     */
    override fun showListDataChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * Hands this fragment's lifecycle to the network observers the presenter creates.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * Does nothing unless the host activity is an MvcBaseActivity.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (activity is MvcBaseActivity) {
            if (show) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }

    /**
     * The flag picks which indicator to stop, and it must match the gesture that began the
     * request.
     */
    override fun showFinishRefreshView(isRefresh: Boolean) {
        if (isRefresh) {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishRefresh()
        } else {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }

}
