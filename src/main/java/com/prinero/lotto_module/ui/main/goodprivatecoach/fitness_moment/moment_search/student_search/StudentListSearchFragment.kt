/*
 * Shows a paged, pull-to-refresh list of users that match a search key taken from the fragment
 * arguments, and acts as the view half of a presenter pair. onCreate builds the presenter and an
 * empty adapter and reads the key. onViewCreated wires up the list, the row spacing, the row
 * callbacks and the refresh layout, then asks the presenter for the first page. The presenter
 * calls back into showList, showListDataChanged and showFinishRefreshView. Row taps read from the
 * presenter's own list by position, so the adapter's rows and that list must stay in the same
 * order.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.FollowerBean
import com.prinero.lotto_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity

class StudentListSearchFragment : Fragment(), StudentListSearchContract.View {

    lateinit var presenter: StudentListSearchPresenter
    lateinit var adapter: StudentListSearchAdapter

    private var searchKey:String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = StudentListSearchPresenter(requireContext(), this)
        adapter = StudentListSearchAdapter(requireContext(), ArrayList())
        // A missing arguments bundle and a missing key both give an empty search key, which is
        // sent as the keyword as it is.
        searchKey= arguments?.getString("searchKey","") ?: ""
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_activity_student_list_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
            adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View,
                    parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being
                    // removed, so such a view falls to the else branch and gets the 21dp gap.
                    val itemPosition = parent.getChildAdapterPosition(view)
                    // The first row gets a larger top gap (24dp) than the rows after it (21dp), so
                    // the space above the list differs from the space between rows.
                    if (itemPosition == 0) {
                        outRect.top = CommonUtil.dp2px(requireContext(), 24f)
                    } else {
                        outRect.top = CommonUtil.dp2px(requireContext(), 21f)
                    }
                }
            })
        adapter.listener = object : StudentListSearchAdapter.Listener {
            override fun toUserHome(v: View, pos: Int) {
                // pos is used as an index into the presenter's list, so it is correct only while
                // the adapter shows that list in the same order.
                val item = presenter.list[pos]
                val intent = Intent(requireContext(), FitnessCoachHomeAcitivity::class.java)
                intent.putExtra("user_id", item.userId)
                startActivity(intent)
            }

            override fun focusClick(v: View, pos: Int) {
                // The row is not changed here; it is redrawn through showListDataChanged only
                // after the server answers.
                presenter.focusOrCancel(pos)
            }


        }
        requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Passing false makes the presenter continue from the last loaded entry.
                    presenter.getList(false,searchKey)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Passing true clears the paging cursor and restarts from the first page.
                    presenter.getList(true,searchKey)
                }
            })
        // The first load uses the refresh path, so the paging cursor starts empty.
        presenter.getList(true,searchKey)

    }


    override fun showList(list: ArrayList<FollowerBean>) {
        adapter.resetData(list)
        // An empty result, including one after a failed first load, shows the placeholder instead
        // of a blank list.
        if (list.isEmpty()) {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout)
                .showEmptyView("暂无数据")
        } else {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).hideEmptyView()
        }
    }

    override fun showListDataChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * Passed by the presenter to its network observers, which tie each request callback to this
     * fragment's lifecycle.
     */
    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // The loading dialog is shown only when the host is an MvcBaseActivity; any other host
        // ignores the call.
        if (activity is MvcBaseActivity) {
            val activity = this@StudentListSearchFragment.activity as MvcBaseActivity
            if (show) {
                activity.showLoading()
            } else {
                activity.hideLoading()
            }
        }
    }

    override fun showFinishRefreshView(isRefresh: Boolean) {
        // Stops the indicator that matches the request: the pull-down spinner for a refresh, the
        // footer for load-more.
        if (isRefresh) {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishRefresh()
        } else {
            requireView().findViewById<RefreshEmptyLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }


}
