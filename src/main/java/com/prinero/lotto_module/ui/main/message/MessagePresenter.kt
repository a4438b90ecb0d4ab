/*
 * Loads message data for two views. loadMsgGroup feeds the group screen. The other two methods
 * feed a message list view, one with a page-numbered business message list and one with a
 * cursor-paged moment list. Each call sends an HttpManager request whose observer is bound to the
 * view's lifecycle, parses the JSON with Gson, updates the presenter's lists and passes them to
 * the view. The matching view must be set before a call, because every callback dereferences it
 * with !!. Both list flows write the same hasNextPage flag, so the last response of either decides
 * whether a load-more call goes ahead.
 */
package com.prinero.lotto_module.ui.main.message

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.MsgGroupBean
import com.prinero.lotto_module.bean.SingleMessageBean
import com.prinero.lotto_module.event.MainActivityMinePointEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageWrapBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both views are optional, so one presenter can serve either screen as long as only the matching
 * methods are called.
 */
class MessagePresenter(var messageModuleView: MessageContractView.MessageModuleView? = null,
                       var messageView: MessageContractView.MessageView? = null) {

    /**
     * pageNum starts at 1 and is reset to 1 on refresh. pageSize is also the full-page threshold
     * used to set hasNextPage.
     */
    private var pageNum = 1
    private var pageSize = 20
    private var hasNextPage = true
    /**
     * Accumulated across pages and handed whole to the view after each load, not just the newest
     * page.
     */
    var msgList = arrayListOf<SingleMessageBean>()
    var commentList = arrayListOf<MomentMessageBean>()
    /**
     * Cursor of the moment list. It is empty on refresh and otherwise taken from the last loaded
     * item.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""

    fun loadMsgGroup() {
        // The dialog is hidden again in both onSuccess and onFail.
        messageModuleView!!.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_MSG_GROUP,
            mapOf("loadType" to "2"),
            object : ResultJSONArrayObserver(messageModuleView!!.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    messageModuleView!!.showLoadingDialog(false)
                    val list: ArrayList<MsgGroupBean> = Gson().fromJson(
                        result.toString(),
                        object : TypeToken<ArrayList<MsgGroupBean>>() {}.type
                    )
                    // Show the main-page dot when any group other than type 5 has pending items
                    val data = list.firstOrNull { it.msgGroupType != 5 && it.pendingNum > 0 }
                    // Posted over RxBus so other screens can update the dot without holding this
                    // presenter.
                    RxBus.getDefault().post(MainActivityMinePointEvent(data != null))
                    messageModuleView!!.showMesgGroup(list)
                }

                override fun onFail(msg: String?) {
                    messageModuleView!!.showLoadingDialog(false)
                    messageModuleView!!.showMessage(msg ?: "")
                }
            })
    }

    fun loadMsgList(msgGroupType: Int, isRefresh: Boolean) {
        if (isRefresh) {
            // Cleared before the request is sent, so a refresh ends up showing only the first page
            // once it arrives.
            msgList.clear()
            pageNum = 1
        } else {
            if (hasNextPage) {
                // Incremented before the request; onFail undoes it so a retry asks for the same
                // page.
                pageNum++
            } else {
                messageView!!.showMessage("没有更多数据了")
                // Ends the refresh or load-more state even though no request is made.
                messageView!!.refreshFinishResult(isRefresh)
                return
            }
        }
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.URL_GETBUSINESSMESSAGEBYGROUPTYPE,
            mapOf("msgGroupType" to msgGroupType, "pageNum" to pageNum, "pageSize" to pageSize),
            object : ResultJSONObjectObserver(messageView!!.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    messageView!!.refreshFinishResult(isRefresh)
                    if (result != null) {
                        val any = result.getJSONArray("records")
                        val list = Gson().fromJson<ArrayList<SingleMessageBean>>(
                            any.toString(),
                            object : TypeToken<ArrayList<SingleMessageBean>>() {}.type
                        )
                        // A full page means more may follow. With pageSize 20, 20 records keep it
                        // true and 13 set it false.
                        hasNextPage = list.size >= pageSize
                        msgList.addAll(list)
                        messageView!!.showMessageList(msgList)
                    }
                }

                override fun onFail(msg: String?) {
                    if (!isRefresh) pageNum--
                    messageView!!.refreshFinishResult(isRefresh)
                    messageView!!.showMessage(msg ?: "")
                }
            }
        )
    }

    fun loadMomentMessageList(isRefresh: Boolean = true) {
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            // Refresh sends empty cursor values, which requests the newest items.
            getMomentMessageListApi(isRefresh)
        } else {
            if (hasNextPage) {
                if (commentList.size > 0) {
                    // The last item's createTime and clockId become the cursor for the next page;
                    // with an empty list the cursor is empty, as on refresh.
                    val bean = commentList[commentList.size - 1]
                    lastDataCreateTime = bean.createTime ?: ""
                    lastDataId = bean.clockId ?: ""
                } else {
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                getMomentMessageListApi(isRefresh)
            } else {
                messageView!!.showMessage("没有更多的数据了")
                messageView!!.refreshFinishResult(isRefresh)
            }
        }
    }

    private fun getMomentMessageListApi(isRefresh: Boolean = true) {
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "lastDataId" to lastDataId,
                "lastDataCreateTime" to lastDataCreateTime,
                "pageSize" to pageSize
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.MESSAGE_MOMENT,
            jsonRequestBody,
            object : ResultJSONObjectObserver(messageView!!.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    messageView!!.refreshFinishResult(isRefresh)
                    // If result is null, toString gives "null", which Gson parses to null, so the
                    // safe calls below skip the update.
                    val data = Gson().fromJson(result.toString(), MomentMessageWrapBean::class.java)
                    data?.dataList?.let {
                        hasNextPage = it.size >= pageSize
                        // Unlike loadMsgList, the old list is cleared only after a successful
                        // response.
                        if (isRefresh) commentList.clear()
                        commentList.addAll(it)
                        messageView!!.showMomentList(commentList)
                    }
                }

                // Nothing is rolled back here, because the cursor is rebuilt from commentList on
                // the next call.
                override fun onFail(msg: String) {
                    messageView!!.showMessage(msg)
                    messageView!!.refreshFinishResult(isRefresh)
                }
            })
    }
}
