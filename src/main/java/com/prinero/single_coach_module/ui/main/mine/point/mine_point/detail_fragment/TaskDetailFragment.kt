/*
 * Hosts the point record list. It creates the presenter and adapter in onCreate, then attaches the
 * adapter to the RecyclerView once the view exists and requests the first page. Scrolling down
 * until the last item is visible requests the next page, guarded by the loading flag. That flag
 * closes on each load-more and reopens whenever the presenter reports a finished request. Each
 * list the presenter sends replaces the adapter's data and toggles the empty view.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point.detail_fragment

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointRecordBean1

import java.util.ArrayList

class TaskDetailFragment : Fragment(), MinePointDetailContract.View {
    lateinit var presenter: MinePointDetailPresenter
    lateinit var adapter:MinePointDetailAdapter
    /**
     * This is the load-more gate: true means a new page may be requested.
     */
    var loading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MinePointDetailPresenter(requireContext(),this)
        adapter=MinePointDetailAdapter(requireContext(),ArrayList())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_task_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls count, so scrolling back up at the end asks for nothing.
                if (dy > 0) {
                    val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    val totalItemCount = linearLayoutManager.itemCount
                    // Fires once per open gate when the last row is visible; for example, with 20
                    // items, position 19 on screen requests page 2.
                    if (loading && lastVisibleItem == totalItemCount - 1) {
                        loading = false
                        presenter.getList(false)
                    }
                }
            }
        })
        // A refresh does not close the gate, so a load-more can start while the first page is
        // still pending.
        presenter.getList(true)
    }

    override fun showList(list: ArrayList<PointRecordBean1>) {
        adapter.resetData(list)
        // An empty list shows the empty view and any other list hides it. With no view, after it
        // is destroyed, nothing is toggled.
        if (list.isEmpty()){
            view?.findViewById<EmptyView>(R.id.empty_view)?.visibility=View.VISIBLE
            return
        }
        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility=View.GONE
    }

    /**
     * Requests are handed the fragment's own lifecycle rather than its view lifecycle.
     */
    override val mLifecycle: Lifecycle
        get() = lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * No refresh widget is driven here; a finished request reopens the load-more gate.
     */
    override fun showFinishRefreshView(isRefresh: Boolean) {
        loading = true
    }

    override fun showLoadingDialog(show: Boolean) {
    }


}
