/*
 * Pages through point records from the server and pushes one growing list to the view. A refresh
 * resets to page 1 and replaces the list, while a load-more advances pageNum first and appends the
 * new records. Every reply, success or failure, calls showFinishRefreshView so the view can allow
 * another request.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point.detail_fragment

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.PointRecordBean1
import com.prinero.single_coach_module.bean.PointRecordWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import java.util.ArrayList

import org.json.JSONObject

class MinePointDetailPresenter(val context: Context, val view: MinePointDetailContract.View) {
    var list = ArrayList<PointRecordBean1>()
    private var pageNum=1
    private var pageSize=20
    private var hasNextPage=true
    fun getList(isRefresh:Boolean=true){
        if (isRefresh){
            pageNum=1
            getListApi()
            return
        }
        // A load-more whose request fails moves pageNum back in onFail, so the next attempt asks
        // for the same page again.
        if (hasNextPage){
            pageNum++
            getListApi(isRefresh)
        }else{
            view.showMessage("没有更多的数据了")
            view.showFinishRefreshView(isRefresh)
        }
    }

    private fun getListApi(isRefresh: Boolean=true) {
        val params = mapOf("pageSize" to pageSize, "pageNum" to pageNum)
        val json = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MINE_POINT_DETAIL, json, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                view.showFinishRefreshView(isRefresh)
                val bean = Gson().fromJson<PointRecordWrapBean>(result.toString(), PointRecordWrapBean::class.java)
                // A null body or null records leaves the list and hasNextPage unchanged and sends
                // no list to the view.
                bean?.records?.let {
                    // A full page of 20 counts as "maybe more", while 19 or fewer stops further
                    // load-more requests. A final page of exactly 20 therefore still allows one
                    // more request.
                    hasNextPage=it.size>=pageSize
                    if (isRefresh){
                        list.clear()
                    }
                    list.addAll(it)
                    view.showList(list)
                }
            }
            override fun onFail(msg: String) {
                if (!isRefresh) pageNum--
                view.showFinishRefreshView(isRefresh)
                view.showMessage(msg)
                view.showList(list)
            }
        })
    }

}
