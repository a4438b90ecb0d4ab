/*
 * Fetches message groups and paged message lists over HTTP and hands the parsed results to two
 * optional views, one for the group overview and one for a single list. The group request also
 * posts an RxBus event that drives the bottom tab's red dot. Plain messages are paged by page
 * number, while moment messages are paged by a cursor built from the last loaded item's createTime
 * and clockId. Both paging paths share hasNextPage and pageSize and keep their accumulated results
 * in msgList and commentList. Each view is dereferenced with !!, so the right one must be set
 * before its methods are called.
 */
package com.prinero.single_coach_module.ui.main.message

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.MsgGroupBean
import com.prinero.single_coach_module.bean.SingleMessageBean
import com.prinero.single_coach_module.event.MainActivityMinePointEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageWrapBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * Either view may be null at construction, but loadMsgGroup needs messageModuleView and the list
 * methods need messageView.
 */
class MessagePresenter(var messageModuleView: MessageContractView.MessageModuleView? = null
                       , var messageView: MessageContractView.MessageView? = null) {
    private var pageNum: Int = 1
    private var pageSize = 20
    /**
     * A single flag serves both list kinds, and whichever list request succeeded last decides its
     * value.
     */
    private var hasNextPage = true
    var msgList: ArrayList<SingleMessageBean> = arrayListOf()
    var commentList: ArrayList<MomentMessageBean> = arrayListOf()

    private var lastDataCreateTime = ""//上拉滑动，最后一条动态的创建时间
    private var lastDataId = ""//上拉滑动，最后一条动态的Id

    /**
     * The loading dialog is shown here and hidden again in both callbacks, so it is closed on
     * success or failure.
     */
    fun loadMsgGroup() {
        messageModuleView!!.showLoadingDialog(true)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_MSG_GROUP, mapOf("loadType" to "2")
                , object : ResultJSONArrayObserver(messageModuleView!!.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                messageModuleView!!.showLoadingDialog(false)

                val msgGroup: ArrayList<MsgGroupBean> = Gson().fromJson(result.toString()
                        , object : TypeToken<ArrayList<MsgGroupBean>>() {}.type)
                //底部Tab上的小红点：除去类型5的分组，其它分组有未处理数量时显示
                val msgGroupTemp = msgGroup.firstOrNull{it.msgGroupType != 5 && it.pendingNum > 0}
                // The event carries true when any group other than type 5 has pendingNum above
                // zero. For example, groups [type 5 with 3 pending, type 1 with 0 pending] give
                // false.
                RxBus.getDefault().post(MainActivityMinePointEvent(null != msgGroupTemp))
                messageModuleView!!.showMesgGroup(msgGroup)
            }

            override fun onFail(msg: String?) {
                messageModuleView!!.showLoadingDialog(false)
                messageModuleView!!.showMessage(msg?:"")
            }
        })
    }

    fun loadMsgList(msgGroupType: Int, isRefresh: Boolean) {
        // A refresh empties msgList and resets to page 1 before sending, so the list is cleared
        // even if the request then fails.
        if (isRefresh) {
            msgList.clear()
            pageNum = 1
        } else {
            // The page number is advanced before sending, and onFail undoes this for load-more so
            // that a retry asks for the same page.
            if (hasNextPage) ++pageNum
            else {
                messageView!!.showMessage("没有更多数据了")
                messageView!!.refreshFinishResult(isRefresh)
                return
            }
        }
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_GETBUSINESSMESSAGEBYGROUPTYPE
                , mapOf("msgGroupType" to msgGroupType, "pageNum" to pageNum, "pageSize" to pageSize)
                , object : ResultJSONObjectObserver(messageView!!.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                messageView!!.refreshFinishResult(isRefresh)
                result?.let {
                    val jsonArray = result.getJSONArray("records")
                    val singleMsgList: ArrayList<SingleMessageBean> = Gson().fromJson(jsonArray.toString()
                            , object : TypeToken<ArrayList<SingleMessageBean>>() {}.type)
                    // A full page is taken to mean more may follow. With pageSize 20, a page of 20
                    // records keeps hasNextPage true, and a page of 7 sets it false.
                    hasNextPage = singleMsgList.size >= pageSize
                    msgList.addAll(singleMsgList)
                    // The whole accumulated list is passed to the view, not just the new page.
                    messageView!!.showMessageList(msgList)
                }
            }

            override fun onFail(msg: String?) {
                if (!isRefresh) pageNum--
                messageView!!.refreshFinishResult(isRefresh)
                messageView!!.showMessage(msg?:"")
            }
        })
    }


    /**
     * 动态消息
     */
    fun loadMomentMessageList(isRefresh: Boolean = true) {
        // Empty cursor values ask the server for the first page.
        if (isRefresh) {
            lastDataCreateTime = ""
            lastDataId = ""
            getMomentMessageListApi(isRefresh)
        } else {
            if (hasNextPage) {
                // The cursor comes from the last loaded item. With nothing loaded it falls back to
                // empty values, like a refresh, but isRefresh stays false.
                if (commentList.size > 0) {
                    val item = commentList[commentList.size - 1]
                    lastDataCreateTime = item.createTime ?: ""//最后一条数据的创建时间
                    lastDataId = item.clockId ?: ""//最后一条数据data的clockId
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

    /**
     * Posts the cursor and pageSize as a JSON body. On refresh, commentList is cleared only after
     * a successful response, so a failed refresh keeps the old items.
     */
    private fun getMomentMessageListApi(isRefresh: Boolean = true) {
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.MESSAGE_MOMENT
                , RequestBodyUtil.getJsonRequestBody(mapOf("lastDataId" to lastDataId
                , "lastDataCreateTime" to lastDataCreateTime
                , "pageSize" to pageSize
        )), object : ResultJSONObjectObserver(messageView!!.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                messageView!!.refreshFinishResult(isRefresh)
                val momentMessageWarpBean = Gson().fromJson(result.toString()
                        , MomentMessageWrapBean::class.java)
                // If the response has no dataList, neither hasNextPage nor commentList changes,
                // though the refresh state was already ended above.
                momentMessageWarpBean?.dataList?.let {
                    hasNextPage = it.size >= pageSize

                    if (isRefresh) commentList.clear()
                    commentList.addAll(it)

                    messageView!!.showMomentList(commentList)
                }

            }

            override fun onFail(msg: String?) {
                // Unlike loadMsgList, the failure message is passed through as is, even when it is
                // null.
                messageView!!.showMessage(msg)
                messageView!!.refreshFinishResult(isRefresh)
            }

        })


    }
}
