/*
 * Loads point records page by page from a POST endpoint and collects them in one list that the
 * view displays. getList chooses between restarting at page 1 and moving to the next page.
 * getListApi then sends the current pageNum and pageSize and, on reply, either replaces or extends
 * the list. pageNum and hasNextPage carry the paging state from one call to the next.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point.detail_fragment

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.PointRecordBean1
import com.prinero.lotto_module.bean.PointRecordWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MinePointDetailPresenter(val context: Context, val view: MinePointDetailContract.View) {

    // 列表
    var list = ArrayList<PointRecordBean1>()
    private var pageNum = 1
    internal var pageSize = 20
    internal var hasNextPage = true

    /**
     * A refresh resets to page 1. A load-more increments first, so pageNum already holds the
     * requested page when the body is built. When there is no next page, no request is sent, but
     * showFinishRefreshView still runs so the view can trigger again.
     */
    fun getList(isRefresh: Boolean = true) {
        if (isRefresh) {
            pageNum = 1
            getListApi(isRefresh)
        } else {
            if (hasNextPage) {
                pageNum++
                getListApi(isRefresh)
            } else {
                view.showMessage("没有更多的数据了")
                view.showFinishRefreshView(isRefresh)
            }
        }
    }

    private fun getListApi(isRefresh: Boolean = true) {
        val jsonObject = mapOf("pageSize" to pageSize, "pageNum" to pageNum)

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MINE_POINT_DETAIL,
                RequestBodyUtil.getJsonRequestBody(jsonObject),
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {
                        view.showFinishRefreshView(isRefresh)
                        // A null parsed bean or null records skips the list update entirely,
                        // leaving paging state unchanged.
                        val bean: PointRecordWrapBean? = Gson().fromJson(result.toString(), PointRecordWrapBean::class.java)
                        bean?.let {
                            it.records?.let { list ->
                                hasNextPage = list.size >= pageSize
                                if (isRefresh) {
                                    this@MinePointDetailPresenter.list.clear()
                                }
                                this@MinePointDetailPresenter.list.addAll(list)
                                view.showList(this@MinePointDetailPresenter.list)
                            }
                        }
                    }

                    override fun onFail(msg: String) {
                        // Undoes the increment from getList so a retry asks for the same page. For
                        // example, a failed request for page 3 leaves pageNum at 2.
                        if (!isRefresh) {
                            pageNum--
                        }
                        view.showFinishRefreshView(isRefresh)
                        view.showMessage(msg)
                        view.showList(this@MinePointDetailPresenter.list)
                    }
                })
    }

}
