/*
 * Shows a paged list of business messages in a pull-to-refresh RecyclerView, fetching each page
 * through HttpManager.getBusinessMessage. initView wires the views and listeners and then calls
 * refresh, which starts over from page 1; loadMore asks for the page stored in pageNum by the last
 * successful response. Both methods fill messageBeanList, the same list handed to the adapter,
 * changing it in place and then notifying the adapter. The empty view appears when the list ends
 * up empty or a refresh fails, and tapping it runs refresh again.
 */
package com.prinero.clubmodule.ui.message

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.clubmodule.R
import com.prinero.clubmodule.bean.MessageBean
import com.prinero.clubmodule.net.httpmanager.HttpManager
import com.prinero.clubmodule.net.requestbody.message.BusinessMessageRequestBody
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.MyDividerItemDecoration
import com.prinero.commonlib.widget.NavigationBar
import org.json.JSONObject

class MessageActivity : MvcBaseActivity() {
    lateinit var rv: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Page size sent with every request; refresh sets it back to 10.
     */
    private var pageSize = 10
    /**
     * Next page to request. After each successful response it becomes the server's returned
     * pageNum plus one, so a response with pageNum 1 makes the next loadMore ask for page 2.
     */
    private var pageNum = 1
    /**
     * This is the list passed to MessageListAdapter, so it is only cleared or appended to, never
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private val messageBeanList = ArrayList<MessageBean>()
    lateinit var messageListAdapter: MessageListAdapter
    lateinit var emptyView: EmptyView
    override fun getLayoutID(): Int {
        return R.layout.fragment_message
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<View>(R.id.navigationBar) as NavigationBar
        navigationBar.setTitle("业务消息")
        navigationBar.hideLeftSecondIv()
        navigationBar.setBackClickListener(this)

        rv = findViewById(R.id.rv)
        refreshLayout = findViewById(R.id.refreshLayout)
        emptyView = findViewById(R.id.empty_view)
        // Tapping the empty view retries the load from the first page.
        emptyView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                refresh()
            }
        })
        val linearLayoutManager = LinearLayoutManager(this)
        rv.layoutManager = linearLayoutManager
        rv.addItemDecoration(MyDividerItemDecoration())
        messageListAdapter = MessageListAdapter(this, messageBeanList)
        rv.adapter = messageListAdapter

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        // The first load runs here, after the adapter is created, because refresh uses the
        // lateinit messageListAdapter.
        refresh()
    }

    fun refresh() {
        // The list is cleared before the request so old items disappear while the first page
        // loads.
        messageBeanList.clear()
        messageListAdapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10
        emptyView?.visibility = View.GONE
        showLoading()
        val requestBody = BusinessMessageRequestBody()
        requestBody.pageNum = pageNum
        requestBody.pageSize = pageSize
        HttpManager.getBusinessMessage(
            requestBody,
            object : ResultJSONObjectObserver(
                lifecycle
            ) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    // The list is cleared again so the first page replaces anything added to the
                    // list while the request was pending.
                    messageBeanList.clear()
                    // The next page comes from the server's own pageNum rather than a local
                    // counter; for example, a reply with pageNum 1 sets pageNum to 2.
                    pageNum = JsonUtil.getInt(result, "pageNum") + 1
                    val messageList = JSONArray.parseArray(
                        JsonUtil.getJsonArray(result, "records").toString(),
                        MessageBean::class.java
                    )
                    // A null or empty records array leaves the list unchanged, so the empty check
                    // below decides what is shown.
                    if (messageList != null && messageList.size > 0) {
                        messageBeanList.addAll(messageList)
                        messageListAdapter.notifyDataSetChanged()
                    }
                    if (messageBeanList.size == 0) {
                        emptyView?.visibility = View.VISIBLE
                    }
                    // SmartRefreshLayout closes the refresh header after a 2000 ms delay and marks
                    // the refresh as successful.
                    refreshLayout?.finishRefresh(2000, true)
                }

                override fun onFail(msg: String) {
                    hideLoading()
                    refreshLayout?.finishRefresh(2000, false)
                    // The list was cleared at the start of refresh, so a failure always leaves
                    // nothing to show except the empty view.
                    emptyView?.visibility = View.VISIBLE
                }
            })
    }


    fun loadMore() {
        showLoading()
        emptyView?.visibility = View.GONE
        val requestBody = BusinessMessageRequestBody()
        requestBody.pageNum = pageNum
        requestBody.pageSize = pageSize
        HttpManager.getBusinessMessage(
            requestBody,
            object : ResultJSONObjectObserver(
                lifecycle
            ) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    // pageNum only moves forward on success, so a failed loadMore asks for the
                    // same page next time.
                    pageNum = JsonUtil.getInt(result, "pageNum") + 1
                    val messageList = JSONArray.parseArray(
                        JsonUtil.getJsonArray(result, "records").toString(),
                        MessageBean::class.java
                    )
                    if (messageList != null && messageList.size > 0) {
                        messageBeanList.addAll(messageList)
                        messageListAdapter.notifyDataSetChanged()
                    }
                    if (messageBeanList.size == 0) {
                        emptyView?.visibility = View.VISIBLE
                    }
                    // The third argument, noMoreData, is always false here, so the load-more
                    // footer stays active even when a page returns no records.
                    refreshLayout?.finishLoadMore(2000, true, false)
                }

                override fun onFail(msg: String) {
                    hideLoading()
                    refreshLayout?.finishLoadMore(2000, false, false)
                    // Items that are already loaded stay on screen after a failed loadMore; the
                    // empty view appears only if the list has nothing in it.
                    if (messageBeanList.size == 0) {
                        emptyView?.visibility = View.VISIBLE
                    }
                }
            })
    }


    companion object {
        private const val TAG = "MessageFragment"
    }


}
