/*
 * Shows the moment-message list inside a SmartRefreshLayout, leaving loading to
 * MessageCenterPresenter and acting as its view. Presenter and adapter are built in onCreate,
 * before any view exists, so the same adapter outlives view recreation. onViewCreated wires the
 * RecyclerView, row spacing and refresh/load-more callbacks, then requests the first data. The
 * presenter answers through showMomentMessageList, showFinishRefreshView and showMessage. The two
 * that touch views go through the nullable view, so they do nothing once the view is gone.
 */
package com.prinero.lotto_module.ui.main.message.moment_message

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean

class MomentMessageFragment : Fragment(), MesageCenterContract.View {

    /**
     * Both fields are lateinit, so touching either before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: MessageCenterPresenter
    lateinit var adapter: MomentMessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MessageCenterPresenter(requireContext(), this)
        adapter = MomentMessageAdapter(requireContext(), arrayListOf())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lt_fragment_moment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // qualified reference is needed to pick the fragment's field.
            adapter = this@MomentMessageFragment.adapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // The first row gets 24dp above it and every later row gets 17dp. A view with
                    // no adapter position (-1) falls into the 17dp branch.
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        outRect.top = CommonUtil.dp2px(requireContext(), 24f)
                    } else {
                        outRect.top = CommonUtil.dp2px(requireContext(), 17f)
                    }
                }
            })
        }

        // The boolean follows the gesture: pull-to-refresh passes true and load-more passes false.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMomentMessageList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getMomentMessageList(true)
            }
        })
        // The first load uses the refresh path and runs only after the adapter and listeners are
        // in place.
        presenter.getMomentMessageList(true)

    }

    override fun showLoadingDialog(show: Boolean) {
    }

    /**
     * The flag picks which indicator to stop. Stopping the wrong one leaves the other spinning.
     * Nothing is done if the view is already destroyed.
     */
    override fun showFinishRefreshView(isRefresh: Boolean) {
        if (isRefresh) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
        }
    }


    override fun showMomentMessageList(commentList: ArrayList<MomentMessageBean>) {
        adapter.resetData(commentList)
        // Visibility follows only the list just passed. Because resetData replaces the rows, an
        // empty list both clears the rows and shows EmptyView.
        view?.findViewById<EmptyView>(R.id.empty_view)?.visibility = if (commentList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The getter reads the fragment's lifecycle on each access rather than storing it.
     */
    override val mLifecycle: Lifecycle get() = lifecycle

    override fun showMessage(msg: String) {
        // The toast is shown no matter whether the view still exists.
        ToastUtil.showText(msg)
    }

    fun refresh(){
        // This runs the same presenter call as pull-to-refresh but does not touch the
        // SmartRefreshLayout itself.
        presenter.getMomentMessageList(true)
    }


}
