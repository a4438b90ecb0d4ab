/*
 * Shows a paged list of assistant messages for one message type, using a presenter for data and
 * AssistantListAdapter for rows. initView reads the type id and title from the intent, then wires
 * the clicks, the adapter and the pull-to-refresh and load-more callbacks. onResume reloads the
 * first page, so the list is fetched on first start and again after each return. Tapping a row
 * records its position, asks the presenter to mark it read if unread, and opens its target.
 * readMsgFinish or an RxBus RefreshAssistantMsgListEvent then patches that row's status in place
 * and redraws only that row.
 */
package com.prinero.single_coach_module.ui.main.performance_report.Intelligent_assistant.assistant_list

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshAssistantMsgListEvent
import com.prinero.single_coach_module.ui.main.performance_report.Intelligent_assistant.assistant_list.model.AssistantMsgBean
import com.prinero.single_coach_module.util.ArouterUtils

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_newbie.*

class AssistantListActivity : MvcBaseActivity(), AssistantListContract.View, View.OnClickListener {

    lateinit var adapter: AssistantListAdapter
    // Position of the last tapped row, or -1 if none; both status-patching paths return early on
    // -1.
    var clickItemPosition: Int = -1
    lateinit var presenter: AssistantListPresenter
    // Falls back to "-1" when the intent has no msgTypeId, and is sent with every presenter
    // request.
    var msgTypeId: String = "-1"
    protected val arouterUtils:ArouterUtils by lazy { ArouterUtils() }


    override fun loadFinish(loading: Boolean) {
        // super<AssistantListContract.View> picks the interface's implementation, not the base
        // activity's.
        super<AssistantListContract.View>.loadFinish(loading)
    }

    /**
     * 监听刷新助手消息列表事件
     */
    fun addRefreshAssistantMsgListEvent() {
        // 刷新数据
        RxBus.getDefault().toDefaultFlowable(
            RefreshAssistantMsgListEvent::class.java, lifecycle,
            Consumer {
                // Once a row has been tapped, each event sets that row's status to 2, which the
                // adapter draws at 0.3 alpha with no dot.
                if (clickItemPosition == -1) {
                    return@Consumer
                }
                //刷新adapter中的数据
                adapter.dataList.get(clickItemPosition).status = 2

                adapter.notifyItemChanged(clickItemPosition)
            }
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            lin_back.id -> finish()
            // Clears red points for the current type only; on success the presenter calls
            // clearAllReadPoint, which reloads page one.
            iv_clear_redpoint.id -> presenter.clearAllRedPoint(msgTypeId)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_newbie
    }

    override fun initView(savedInstanceState: Bundle?) {

        addRefreshAssistantMsgListEvent()
        presenter = AssistantListPresenter(this)
        msgTypeId = intent.getStringExtra("msgTypeId") ?: "-1"
        val title = intent.getStringExtra("msgName") ?: ""

        tv_title.text = title

        iv_clear_redpoint.setOnClickListener(this)
        lin_back.setOnClickListener(this)
        iv_clear_redpoint.setOnClickListener(this)

        val dataList = arrayListOf<AssistantMsgBean>()
        // Starts empty; the first data arrives from the refresh in onResume.
        adapter = AssistantListAdapter(dataList)

        adapter.itemClickListener = object : AssistantListAdapter.ItemClickListener {

            override fun itemClick(bean: AssistantMsgBean, index: Int) {
                // index is the position captured when the row was bound.
                clickItemPosition = index

                //状态为未读消息
                if (bean.status == 0) {
                    // Only unread rows (status 0) go to the presenter; its readMsgFinish callback
                    // then sets the row to status 1.
                    presenter.oprationRedPoint(bean.msgId)
                }
                //根据跳转类型，进行跳转 forwardType	int	1路由模块,2H5链接
                when (bean.forwardType) {
                    // Type 1 routes by the code; type 2 opens it as an H5 link; any other value
                    // opens nothing, and a null code becomes "".
                    1 -> {
                        //跳转路由
                        arouterUtils.arouterToModelByTag(mContext!!, bean.forwardUrlCode ?: "", "", lifecycle)

                    }
                    2 -> {
                        //直接跳转h5
                        AcceptH5Activity.startToAccepH5Activity(mContext!!, bean.forwardUrlCode ?: "")
                    }
                }
            }
        }

        rv_msg.layoutManager = LinearLayoutManager(this)
        rv_msg.adapter = adapter

        refresh_layout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // false asks the presenter for the next page.
                presenter.getMsgList(msgTypeId, false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // true asks for page one again.
                presenter.getMsgList(msgTypeId, true)
            }
        })
    }

    override fun showList(list: ArrayList<AssistantMsgBean>) {
        // The adapter swaps in this list whole rather than appending, so after load more the
        // screen shows exactly what the presenter passes.
        empty_view.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        adapter.updateData(list)

    }

    override fun closeLoadAnimation(isRefresh: Boolean) {
        if (isRefresh) {
            // Both finish calls wait 2000 ms and report success; load more also passes false for
            // "no more data".
            refresh_layout.finishRefresh(2000, true)
        } else {
            refresh_layout.finishLoadMore(2000, true, false)
        }
    }

    // The presenter decides whether another page may be loaded.
    override fun setEnableLoadMore(flag: Boolean) {
        refresh_layout.setEnableLoadMore(flag)
    }

    override fun readMsgFinish() {
        if (clickItemPosition == -1) {
            return
        }
        //刷新adapter中的数据
        adapter.dataList.get(clickItemPosition).status = 1
        // Status 1 hides the red dot but keeps the 0.8 alpha of an unread row.
        adapter.notifyItemChanged(clickItemPosition)
    }

    override fun clearAllReadPoint() {
        presenter.getMsgList(msgTypeId, true)
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        showToast(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after initView, so statuses changed on a
        // forwarded page are shown on return.
        presenter.getMsgList(msgTypeId, true)
    }
}
