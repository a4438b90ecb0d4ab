/*
 * Fetches training records one page at a time and keeps the accumulated list the view displays.
 * getList chooses the page number, and postListData posts pageNum and pageSize as a JSON body. On
 * success it replaces or extends recordList; on failure it rolls a load-more page number back.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomRecord

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomRecordBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomRecordItemBean
import org.json.JSONObject

class TrainingCustomRecordPresenter(val context: Context, val view: TrainingCustomRecordContract.View) {

    var recordList = arrayListOf<TrainingCustomRecordItemBean>()
    private var pageNum: Int = 1
    internal var pageSize = 30
    /**
     * Reset after each successful response from the size of the returned page; while false,
     * load-more sends no request.
     */
    internal var hasNextPage = true

    fun getList(refresh: Boolean) {
        if (refresh) {
            this.pageNum = 1
            postListData(refresh)
        } else {
            if (hasNextPage) {
                // Advanced before the request and restored on failure: with page 2 shown,
                // load-more asks for 3, and a failure sets it back to 2.
                this.pageNum += 1
                postListData(refresh)
            } else {
                ToastUtil.showText("没有更多的数据了")
                // Still ends the load-more footer, reported as success, so it does not keep
                // spinning.
                view.finishReFreshLayout(true, refresh)
            }
        }
    }

    private fun postListData(refresh: Boolean) {
        view.showLoadingView(true)
        var map = mapOf("pageNum" to pageNum, "pageSize" to pageSize)
        val  requestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_CUSTOM_RECORD, requestBody, object : ResultJSONObjectObserver(view.mLifeCycle) {
            override fun onSuccess(result: JSONObject?) {
                try {
                    var bean = Gson().fromJson<TrainingCustomRecordBean>(result.toString(), TrainingCustomRecordBean::class.java)
                    // A full page suggests more remain: with pageSize 30, 30 records gives true
                    // and 12 gives false.
                    hasNextPage = bean.records.size >= pageSize//是否有下一页
                    if (refresh) {
                        // A refresh replaces the contents and load-more appends; the instance
                        // stays the same, so the adapter's reference stays valid.
                        this@TrainingCustomRecordPresenter.recordList.clear()
                    }
                    this@TrainingCustomRecordPresenter.recordList.addAll(bean.records)
                    view.showRecordList(this@TrainingCustomRecordPresenter.recordList)
                    view.finishReFreshLayout(true, refresh)
                } catch (err: Exception) {
                    // A response that fails to parse is handled like a failed request.
                    if (!refresh) this@TrainingCustomRecordPresenter.pageNum -= 1
                    view.finishReFreshLayout(false, refresh)
                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
                if (!refresh) this@TrainingCustomRecordPresenter.pageNum -= 1
                view.finishReFreshLayout(false, refresh)
                view.showLoadingView(false)
            }
        })
    }

}
