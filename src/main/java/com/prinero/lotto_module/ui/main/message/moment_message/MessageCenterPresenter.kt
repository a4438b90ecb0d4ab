/*
 * Loads moment messages page by page using a cursor instead of a page number: each request sends
 * the id and createTime of the last loaded item. A refresh clears the cursor and replaces the
 * list, while loading more appends to it. hasNextPage is worked out from whether a full page came
 * back, and once it is false no further requests are sent.
 */
package com.prinero.lotto_module.ui.main.message.moment_message

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageWrapBean
import org.json.JSONObject

class MessageCenterPresenter(val context: Context, val view: MesageCenterContract.View) {
    private var pageNum = 1
    private var pageSize = 20
    private var hasNextPage = true
    var commentList = ArrayList<MomentMessageBean>()
    /**
     * Cursor for the next page, taken from the last item's createTime and clockId; empty on
     * refresh.
     */
    private var lastDataCreateTime = ""
    private var lastDataId = ""


    fun getMomentMessageList(isRefresh: Boolean = true) {
        if (isRefresh){
            //刷新
            lastDataCreateTime = ""
            lastDataId = ""
            getMomentMessageListApi(isRefresh)
        }else{
            if (hasNextPage){
                // 加载更多
                if(commentList.size>0){
                    lastDataCreateTime = commentList[commentList.size-1].createTime?:""
                    lastDataId = commentList[commentList.size-1].clockId?:""
                }else{
                    //列表为空
                    lastDataCreateTime = ""
                    lastDataId = ""
                }
                getMomentMessageListApi(isRefresh)
            }else{
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    private fun getMomentMessageListApi(isRefresh: Boolean = true){
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "lastDataId" to lastDataId,
                "lastDataCreateTime" to lastDataCreateTime,
                "pageSize" to pageSize
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.MESSAGE_MOMENT, jsonRequestBody, object : ResultJSONObjectObserver(
            view.mLifecycle
        ) {


            override fun onSuccess(result: JSONObject) {
                view.showFinishRefreshView(isRefresh)
                val bean = Gson().fromJson(result.toString(), MomentMessageWrapBean::class.java)
                // A null bean or null dataList leaves the list and hasNextPage unchanged, although
                // the refresh view has already been finished.
                if (bean != null){
                    bean.dataList?.let { it ->
                        hasNextPage = it.size>=pageSize
                        if(isRefresh){
                            // The view always receives the same commentList instance.
                            commentList.clear()
                        }
                        commentList.addAll(it)
                        view.showMomentMessageList(commentList)
                    }
                }

            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
                view.showFinishRefreshView(isRefresh)
            }

        })
    }

}
