/*
 * Shows one type of message as a paged list inside a pull-to-refresh view. initView wires the
 * views and builds an adapter over messageBeanList. It reads the stored user id and starts the
 * first refresh; after that, pull and load-more gestures call refresh or loadMore. Both send
 * pageNum, pageSize, userId and messageType to HttpManager.getBusinessMessage and parse the
 * returned records into SingleMessageBean items for the adapter. The next page number comes from
 * the server reply, so loadMore asks for the page after the last successful reply.
 */
package com.prinero.single_coach_module.ui.main.message

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.MyDividerItemDecoration
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleMessageBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.net.requestbody.SingleMessageRequestBody

import java.util.ArrayList

import org.json.JSONObject

/**
 * 消息中心fragment
 */
class SingleMessageFragment(var messageType: Int) : MvcBaseFragment() {
    lateinit var messageListAdapter: SingleMessageListAdapter
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var rv: RecyclerView
    lateinit var emptyView: EmptyView
    /**
     * Starts at 50, but refresh sets it to 10 before the first request is built, so every request
     * from initView onward uses 10.
     */
    private var pageSize = 50
    /**
     * Page to request next; each success sets it to the server's pageNum plus one, e.g. a reply
     * with pageNum 2 makes the next loadMore request page 3.
     */
    private var pageNum = 1
    /**
     * Handed to the adapter at construction and only changed in place, each change followed by
     * notifyDataSetChanged.
     */
    private val messageBeanList = ArrayList<SingleMessageBean>()
    private var userId = ""

    /**
     * The no-argument form gives messageType 0; onCreate restores the real type from saved state
     * when the system recreates the fragment.
     */
    constructor() : this(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle exists only on recreation, and the value comes from onSaveInstanceState under
        // the same key.
        savedInstanceState?.let { messageType = it.getInt("messageType") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("messageType", messageType)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_single_message
    }

    override fun initView() {
        // The root view must already be inflated here, or the !! throws.
        rv = getRootView()!!.findViewById(R.id.rv)
        refreshLayout = getRootView()!!.findViewById(R.id.refreshLayout)
        emptyView = getRootView()!!.findViewById(R.id.empty_view)
        emptyView.setOnClickListener {
            refresh()
        }
        emptyView.setOnClickListener {
            refresh()
        }
        rv.layoutManager = LinearLayoutManager(getMContext())
        rv.addItemDecoration(
            MyDividerItemDecoration(
                getMContext(),
                R.color.color_white_translucent_1a
            )
        )
        // The adapter gets the message type as it stands at this point.
        messageListAdapter = SingleMessageListAdapter(
            getMContext(),
            this.messageType,
            messageBeanList,
            lifecycle
        )
        rv.adapter = messageListAdapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()//从第一页刷新
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()//加载下一页
            }

        })
        // Read before refresh so the first request carries the user id.
        userId = DBManager.getInstance().queryUser().userId
        refresh()

    }


    /**
     * 加载数据，第一次与pull_to_refresh触发
     * 刷新
     */
    fun refresh() {
        // Clearing and notifying before the request makes old items vanish at once rather than
        // when the reply arrives.
        messageBeanList.clear()
        messageListAdapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10
        emptyView.visibility = View.GONE
        showLoading()
        val body = SingleMessageRequestBody()
        body.pageNum = pageNum
        body.pageSize = pageSize
        body.userId = userId
        body.msgType = messageType
        HttpManager.getBusinessMessage(body, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                // Cleared again so only this reply's records remain, even if items were appended
                // while the request was in flight.
                messageBeanList.clear()
                pageNum = JsonUtil.getInt(result, "pageNum") + 1
                val messageList = JSONArray.parseArray(
                    JsonUtil.getJsonArray(result, "records").toString(),
                    SingleMessageBean::class.java
                )
                // A missing or empty records array leaves the list as it is.
                if (null != messageList && messageList.size > 0) {
                    messageBeanList.addAll(messageList)
                    messageListAdapter.notifyDataSetChanged()
                }
                if (messageBeanList.size == 0) {
                    emptyView.visibility = View.VISIBLE
                }
                // Ends the pull animation after a 2000 ms delay, marked as a success.
                refreshLayout.finishRefresh(2000, true)
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishRefresh(2000, false)
                // The list was cleared at the start of refresh, so a failed refresh always leaves
                // it empty and shows the empty view.
                emptyView.visibility = View.VISIBLE
            }
        })
    }

    /**
     * 加载下一页
     */
    fun loadMore() {
        showLoading()
        emptyView.visibility = View.GONE
        val body = SingleMessageRequestBody()
        body.pageNum = pageNum
        body.pageSize = pageSize
        body.userId = userId
        body.msgType = messageType
        HttpManager.getBusinessMessage(body, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                // pageNum only advances on success, so after a failed loadMore the next attempt
                // requests the same page.
                pageNum = JsonUtil.getInt(result, "pageNum") + 1
                val messageList = JSONArray.parseArray(
                    JsonUtil.getJsonArray(result, "records").toString(),
                    SingleMessageBean::class.java
                )
                if (null != messageList && messageList.size > 0) {
                    // Appends to the pages loaded before instead of replacing them.
                    messageBeanList.addAll(messageList)
                    messageListAdapter.notifyDataSetChanged()
                }
                if (messageBeanList.size == 0) {
                    emptyView.visibility = View.VISIBLE
                }
                // The third argument false tells SmartRefreshLayout there may be more data, so
                // load-more stays enabled even when a page comes back short.
                refreshLayout.finishLoadMore(2000, true, false)
            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishLoadMore(2000, false, false)
                // A failed page keeps the loaded items; the empty view appears only if nothing has
                // loaded.
                if (messageBeanList.size == 0) {
                    emptyView.visibility = View.VISIBLE
                }
            }
        })
    }

}
