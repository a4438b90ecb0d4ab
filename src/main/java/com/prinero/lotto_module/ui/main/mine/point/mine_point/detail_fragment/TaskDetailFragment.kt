/*
 * Shows point-record history in a RecyclerView with scroll-triggered paging and serves as the
 * presenter's view. Presenter and adapter are created in onCreate, and the list is wired up and
 * the first page requested in onViewCreated. The loading flag gates load-more: the scroll listener
 * clears it before asking for the next page, and showFinishRefreshView sets it again once any
 * request ends.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point.detail_fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointRecordBean1

class TaskDetailFragment : Fragment(), MinePointDetailContract.View {
    lateinit var presenter: MinePointDetailPresenter
    lateinit var adapter: MinePointDetailAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MinePointDetailPresenter(requireContext(), this)
        val list = ArrayList<PointRecordBean1>()
        // The adapter starts empty, and showList later swaps in the presenter's list.
        adapter = MinePointDetailAdapter(requireContext(), list)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lt_fragment_task_detail, container, false)
    }

    /**
     * True means a load-more may start. It is cleared when one is triggered and restored only when
     * a request finishes, so further scrolling in the meantime sends nothing.
     */
    var loading = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls count. The next page is requested once the last position
                // is visible, for example position 19 when the adapter holds 20 items.
                if (dy > 0) {
                    //判断是否滑动到了最后一个item
                    val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                    //当前RecyclerView的所有子项个数
                    val totalItemCount = linearLayoutManager.itemCount
                    if (loading && lastVisibleItemPosition == (totalItemCount - 1)) {
                        loading = false
                        presenter.getList(false)
                    }
                }
            }
        })

        // 初始化获取数据
        presenter.getList(true)
    }

    override fun showLoadingDialog(show: Boolean) {

    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showList(list: ArrayList<PointRecordBean1>) {
        adapter.resetData(list)
        // The empty view appears whenever the list is empty, including after a failed first load.
        // When the fragment's view is gone, the ?. calls skip this update.
        if (list.isEmpty()) {
            view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
        }
    }

    override fun showFinishRefreshView(isRefresh: Boolean) {
        // 请求结束后允许再次加载下一页
        loading = true
    }

    /**
     * Returns the fragment's own lifecycle, which the presenter passes to each
     * ResultJSONObjectObserver it creates.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }
}
