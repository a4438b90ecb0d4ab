/*
 * Loads the point task detail over HTTP and turns it into group beans for the task lists.
 * getTaskDetail posts the initOrCheck flag and shows a loading dialog, which it hides again on
 * success or failure. With flag 1 it stores the parsed bean and rebuilds both task lists before
 * calling showDetail, so code reading detailbean, taskDailyList or taskBeginningList should wait
 * for that callback. Any other flag passes the parsed bean straight to showBtnLottery without
 * storing it.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.MinePointDetailBean
import com.prinero.lotto_module.bean.MinePointTaskBean
import com.prinero.lotto_module.bean.PointTaskChildBean
import com.prinero.lotto_module.bean.PointTaskGroupBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MinePointPresenter(val context: Context, val view: MinePointContract.View) {
    /**
     * Set only by a successful call with initOrCheck 1, and null until then.
     */
    var detailbean: MinePointDetailBean? = null
    /**新手任务*/
    var taskBeginningList: ArrayList<PointTaskGroupBean> = arrayListOf()
    /**日常任务*/
    var taskDailyList:ArrayList<PointTaskGroupBean> = arrayListOf()

    fun getTaskDetail(initOrCheck:Int = 1) {
        view.showLoadingDialog(true)
        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf("initOrCheck" to initOrCheck))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MINE_POINT, requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null body ends the call silently after the dialog is hidden, and no view
                // callback fires.
                if (result == null) return
                val resultBean = Gson().fromJson(result.toString(), MinePointDetailBean::class.java)
                if (initOrCheck == 1){
                    detailbean = resultBean
                    val dayTaskList = detailbean?.dayTaskList
                    val newTaskList = detailbean?.newComerTaskList
                    taskDailyList = mapTaskList(dayTaskList)
                    taskBeginningList = mapTaskList(newTaskList)
                    view.showDetail(detailbean)
                }else{
                    view.showBtnLottery(resultBean)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * 将source转换成PointTaskGroupBean
     */
    private fun mapMinePointTask2PointTaskGroup(source: MinePointTaskBean): PointTaskGroupBean {
        // Only finished == 1 counts as done, giving status 1 with the finish picture and text.
        // Null or any other value gives status 2 with the unfinished picture and text. Either way
        // the group has exactly one child, which holds itemContent.
        val finished = source.finished
        if (finished == null || finished != 1){
            return PointTaskGroupBean(source.id,source.unfinishPicUrl,source.itemName,2,
                source.unfinishText,arrayListOf(PointTaskChildBean(source.itemContent)))
        }else{
            return PointTaskGroupBean(source.id,source.finishPicUrl,source.itemName,1,
                source.finishText,arrayListOf(PointTaskChildBean(source.itemContent)))
        }
    }

    /**
     * 将task转化为包含status，taskInfo的集合
     */
    internal fun mapTaskList(taskList: ArrayList<MinePointTaskBean>?): ArrayList<PointTaskGroupBean> {
        // A null list gives an empty list; otherwise the source order is kept, with one group per
        // task.
        if (taskList == null) return arrayListOf()
        val resultList  = arrayListOf<PointTaskGroupBean>()
        for (index in 0 until taskList.size){
            val itemTaskGroup = mapMinePointTask2PointTaskGroup(taskList[index])
            resultList.add(itemTaskGroup)
        }
        return resultList
    }
}
