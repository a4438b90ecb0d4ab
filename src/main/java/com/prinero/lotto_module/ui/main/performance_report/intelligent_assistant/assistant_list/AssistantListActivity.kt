/*
 * Shows one message type's assistant messages in a pull-to-refresh list and reacts to taps on
 * them. initView reads the title and type id from the intent, builds AssistantListPresenter and
 * the adapter, and connects pull-down and pull-up to presenter.getMsgList. onResume then reloads
 * the first page. The presenter reports back through the View methods here, such as showList,
 * closeLoadAnimation and readMsgFinish. clickItemPosition links a tap to later status changes,
 * because readMsgFinish and the RxBus event each update only that row.
 */
package com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshAssistantMsgListEvent
import com.prinero.lotto_module.ui.main.performance_report.intelligent_assistant.assistant_list.model.AssistantMsgBean
import com.prinero.lotto_module.util.ArouterUtils

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.lt_activity_newbie.*

/**
 * <pre>
 *      desc   : 消息通知界面
 * </pre>
 */
class AssistantListActivity : MvcBaseActivity(), AssistantListContract.View, View.OnClickListener {

    // Index of the last tapped row, or -1 before any tap. readMsgFinish and the RxBus handler skip
    // their update while it is -1.
    var clickItemPosition = -1

    lateinit var adapter: AssistantListAdapter

    lateinit var presenter: AssistantListPresenter

    // 消息类型id
    var msgTypeId = "-1"


    protected val arouterUtils: ArouterUtils by lazy { ArouterUtils() }

    // The qualified super call runs the body inherited from AssistantListContract.View.
    override fun loadFinish(isRefresh: Boolean) {
        super<AssistantListContract.View>.loadFinish(isRefresh)
    }

    /**
     * 监听消息状态刷新事件
     */
    @SuppressLint("CheckResult")
    fun addRefreshAssistantMsgListEvent() {
        // The Activity's lifecycle is passed along with the consumer. Each
        // RefreshAssistantMsgListEvent sets the tapped row to status 2, which the adapter draws
        // faded at alpha 0.3 with no red dot, and redraws only that row.
        RxBus.getDefault().toDefaultFlowable(
            RefreshAssistantMsgListEvent::class.java, lifecycle,
            Consumer<RefreshAssistantMsgListEvent> {
                if (clickItemPosition == -1) return@Consumer
                adapter.dataList[clickItemPosition].status = 2
                adapter.notifyItemChanged(clickItemPosition)
            }
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lin_back -> {
                finish()
            }
            R.id.iv_clear_redpoint -> {
                // Passes the current type id so the clear applies to this message type.
                presenter.clearAllRedPoint(msgTypeId)
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_newbie
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registers the RxBus listener first, then creates the presenter that later callbacks and
        // onResume rely on.
        addRefreshAssistantMsgListEvent()
        presenter = AssistantListPresenter(this)

        // 获取标题
        val msgName = intent.getStringExtra("msgName") ?: ""
        // 获取消息类型id
        msgTypeId = intent.getStringExtra("msgTypeId") ?: "-1"
        // The title comes from the msgName extra and is empty when that extra is missing.
        // msgTypeId falls back to "-1" in the same way.
        tv_title.text = msgName
        iv_clear_redpoint.setOnClickListener(this)
        lin_back.setOnClickListener(this)
        iv_clear_redpoint.setOnClickListener(this)
        // Starts empty, and showList swaps in each list the presenter delivers.
        adapter = AssistantListAdapter(arrayListOf())
        adapter.itemClickListener = object : AssistantListAdapter.ItemClickListener {
            override fun itemClick(bean: AssistantMsgBean, index: Int) {
                clickItemPosition = index
                // 点击后置为已读
                if (bean.status == 0) {
                    // Only status 0 rows ask the presenter to mark themselves read. readMsgFinish
                    // sets the row to status 1 when it is called.
                    presenter.oprationRedPoint(bean.msgId)
                }
                // forwardType 1 routes inside the app by forwardUrlCode and 2 opens it as an H5
                // page. Any other value only records the position. A null forwardUrlCode is passed
                // as an empty string.
                when (bean.forwardType) {
                    1 -> {
                        arouterUtils.arouterToModelByTag(
                            mContext!!,
                            bean.forwardUrlCode ?: "",
                            "",
                            lifecycle
                        )
                    }
                    2 -> {
                        AcceptH5Activity.startToAccepH5Activity(mContext!!, bean.forwardUrlCode ?: "")
                    }
                }
            }
        }
        rv_msg.layoutManager = LinearLayoutManager(this)
        rv_msg.adapter = adapter
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down asks for a refresh (true) and a pull-up asks for more (false).
                presenter.getMsgList(msgTypeId, true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMsgList(msgTypeId, false)
            }
        })
    }

    /**
     * 显示数据
     */
    override fun showList(list: ArrayList<AssistantMsgBean>) {
        // An empty list shows empty_view and still replaces the adapter's rows, clearing them.
        empty_view.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        adapter.updateData(list)
    }

    /**
     * 关闭加载动画
     */
    override fun closeLoadAnimation(isRefresh: Boolean) {
        // Each spinner closes after 2000 ms and is reported as successful. The third argument,
        // false, leaves load-more not flagged as having no more data.
        if (isRefresh) refresh_layout.finishRefresh(2000, true)
        else refresh_layout.finishLoadMore(2000, true, false)
    }

    /**
     * 设置loadMore是否可用
     */
    override fun setEnableLoadMore(flag: Boolean) {
        refresh_layout.setEnableLoadMore(flag)
    }

    /**
     * 标记已读
     */
    override fun readMsgFinish() {
        if (clickItemPosition == -1) return
        // Status 1 is drawn at alpha 0.8 without the red dot.
        adapter.dataList[clickItemPosition].status = 1
        adapter.notifyItemChanged(clickItemPosition)
    }

    /**
     * 清除所有未读标志后刷新列表
     */
    override fun clearAllReadPoint() {
        // Reloads from the first page so the rows show their statuses after the clear.
        presenter.getMsgList(msgTypeId, true)
    }

    /**
     * 获取当前生命周期
     */
    override fun getMLifecycle(): Lifecycle {
        return this.lifecycle;
    }

    /**
     * 提示信息
     */
    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * 显示加载动画
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading()
        else hideLoading()
    }


    /**
     * 返回后刷新界面
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after initView, so coming back from a page
        // opened by a tap reloads the first page.
        presenter.getMsgList(msgTypeId, true)
    }
}
