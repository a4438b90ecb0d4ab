/*
 * Shows one type of message as a paged list whose items fill a list shared with the adapter.
 * initView wires the views, reads the stored user id and runs the first refresh. refresh restarts
 * at page 1 and replaces the list, while loadMore appends the next page. Each reply sets the next
 * page from the server's pageNum, and an empty view, which refreshes when tapped, appears when
 * nothing is loaded. messageType is kept in the instance state so a recreated fragment asks for
 * the same type.
 */
package com.prinero.lotto_module.ui.main.message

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleMessageBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.net.requestbody.SingleMessageRequestBody
import org.json.JSONObject

class SingleMessageFragment(
    var messageType: Int
): MvcBaseFragment() {
    /**
     * Page size sent with each request; refresh sets it to 10 before the first request, and
     * loadMore reuses that value.
     */
    private var pageSize = 50
    /**
     * Next page to request: refresh resets it to 1 and each successful reply sets it to the
     * server's pageNum plus one, so a reply with pageNum 1 makes the next loadMore ask for page 2.
     */
    private var pageNum = 1

    lateinit var rv: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout

    lateinit var emptyView: EmptyView

    lateinit var messageListAdapter: SingleMessageListAdapter
    /**
     * One list instance shared with the adapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private val messageBeanList = ArrayList<SingleMessageBean>()

    private var userId = ""

    /**
     * No-argument constructor lets the system recreate the fragment; messageType starts at 0 and
     * is restored in onCreate.
     */
    constructor() : this(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { messageType = it.getInt("messageType") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("messageType", messageType)
    }

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_single_message
    }

    override fun initView() {
        rv = getRootView()!!.findViewById(R.id.rv)
        refreshLayout = getRootView()!!.findViewById(R.id.refreshLayout)
        emptyView = getRootView()!!.findViewById(R.id.empty_view)

        // Tapping the empty view reloads from page 1.
        emptyView.setOnClickListener { refresh() }
        emptyView.setOnClickListener { refresh() }

        val manager = LinearLayoutManager(mContext)
        rv.layoutManager = manager
        rv.addItemDecoration(MyDividerItemDecoration(mContext, R.color.color_white_translucent_1a))
        messageListAdapter = SingleMessageListAdapter(mContext, messageType, messageBeanList, lifecycle)
        rv.adapter = messageListAdapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        })
        // The user id is read before refresh because every request carries it.
        val user = DBManager.getInstance().queryUser()
        userId = user.userId
        refresh()
    }

    fun refresh() {
        // Cleared and redrawn up front so old items vanish while the first page loads.
        messageBeanList.clear()
        messageListAdapter.notifyDataSetChanged()
        pageNum = 1
        pageSize = 10
        emptyView.visibility = View.GONE
        showLoading()

        val singleMessageRequestBody = SingleMessageRequestBody()
        singleMessageRequestBody.pageNum = pageNum
        singleMessageRequestBody.pageSize = pageSize
        singleMessageRequestBody.userId = userId
        singleMessageRequestBody.msgType = messageType

        HttpManager.getBusinessMessage(singleMessageRequestBody, object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                hideLoading()

                // Cleared again so the reply replaces whatever the list holds when it arrives.
                messageBeanList.clear()
                pageNum = JsonUtil.getInt(result, "pageNum") + 1
                val list = JSONArray.parseArray(JsonUtil.getJsonArray(result, "records").toString(), SingleMessageBean::class.java)
                if(list != null && list.size > 0) {
                    messageBeanList.addAll(list)
                    messageListAdapter.notifyDataSetChanged()
                }
                if(messageBeanList.size == 0) {
                    emptyView.visibility = View.VISIBLE
                }
                // Ends the pull-to-refresh animation after a 2000 ms delay, marked successful.
                refreshLayout.finishRefresh(2000, true)

            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishRefresh(2000, false)
                // The list was cleared when refresh started, so a failed refresh always leaves it
                // empty.
                emptyView.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Sends the pageNum set by the last reply and appends the results; it relies on refresh having
     * set userId and pageNum first.
     */
    fun loadMore() {
        showLoading()
        emptyView.visibility = View.GONE
        val singleMessageRequestBody = SingleMessageRequestBody()
        singleMessageRequestBody.pageNum = pageNum
        singleMessageRequestBody.pageSize = pageSize
        singleMessageRequestBody.userId = userId
        singleMessageRequestBody.msgType = messageType

        HttpManager.getBusinessMessage(singleMessageRequestBody, object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                hideLoading()

                pageNum = JsonUtil.getInt(result, "pageNum") + 1
                val list = JSONArray.parseArray(JsonUtil.getJsonArray(result, "records").toString(), SingleMessageBean::class.java)
                if(list != null && list.size > 0) {
                    messageBeanList.addAll(list)
                    messageListAdapter.notifyDataSetChanged()
                }
                if(messageBeanList.size == 0) {
                    emptyView.visibility = View.VISIBLE
                }
                // The third argument false keeps load-more enabled, so later pages can still be
                // requested after a short one.
                refreshLayout.finishLoadMore(2000, true, false)

            }

            override fun onFail(msg: String) {
                hideLoading()
                refreshLayout.finishLoadMore(2000, false, false)
                // The empty view appears only if nothing was loaded earlier.
                if(messageBeanList.size == 0) {
                    emptyView.visibility = View.VISIBLE
                }
            }

        })
    }
}
