/*
 * Shows moment messages in a pull-to-refresh list and acts as the view side of
 * MessageCenterPresenter. onCreate builds the presenter and an empty adapter, and onViewCreated
 * wires the RecyclerView and the refresh layout and asks for the first page. The presenter then
 * answers through showMomentMessageList, showFinishRefreshView and showMessage. The flag passed to
 * getMomentMessageList is true for a refresh and false for a load-more.
 */
package com.prinero.single_coach_module.ui.main.message.moment_message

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
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean

class MomentMessageFragment : Fragment(), MesageCenterContract.View {

    lateinit var presenter: MessageCenterPresenter
    lateinit var adapter: MomentMessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter and adapter are made before any view exists, so a rebuilt view in
        // onViewCreated is given the same adapter instance.
        presenter = MessageCenterPresenter(requireContext(), this)

        adapter = MomentMessageAdapter(requireContext(), arrayListOf())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_moment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first row gets a 24dp top gap and each later row 17dp, converted to pixels
                // for the screen density by CommonUtil.dp2px.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = CommonUtil.dp2px(requireContext(), 24f)
                } else {
                    outRect.top = CommonUtil.dp2px(requireContext(), 17f)
                }
            }
        })


        // Each indicator started by a gesture keeps spinning until showFinishRefreshView is called
        // with the matching flag.
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMomentMessageList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getMomentMessageList(true)
            }
        })


        // The first page is requested as a refresh only after the adapter and listeners are in
        // place, so the result has somewhere to land.
        presenter.getMomentMessageList(true)
    }


    /**
     * This stops only the indicator that matches the request. Nothing is done when the view no
     * longer exists.
     */
    override fun showFinishRefreshView(isRefresh: Boolean) {
        if (isRefresh) {
            getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        } else {
            getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
        }
    }

    override fun showMomentMessageList(commentList: ArrayList<MomentMessageBean>) {
        // The adapter's list is replaced, not appended to, so the list passed here is all that
        // will be shown.
        adapter.resetData(commentList)

        // The safe calls do nothing once the view is gone. An empty list shows the empty view, and
        // any other list hides it.
        getView()?.findViewById<EmptyView>(R.id.empty_view)?.visibility = if (commentList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Returns the fragment's own lifecycle, not the view's, so anything tied to it stays active
     * from onCreate to onDestroy.
     */
    override fun getMLifecycle(): Lifecycle {
        return this.lifecycle
    }

    override fun showLoadingDialog(show: Boolean) {
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Lets the owner reload the first page, sending the same request as a pull-to-refresh but
     * without the gesture.
     */
    fun refresh() {
        presenter.getMomentMessageList(true)
    }
}
