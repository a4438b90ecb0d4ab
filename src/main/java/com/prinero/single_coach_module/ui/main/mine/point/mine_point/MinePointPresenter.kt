/*
 * Fetches the point detail from the server, turns its daily and newcomer task lists into
 * expandable-list group beans, and reports results to the view. getTaskDetail shows a loading
 * dialog and posts initOrCheck as a JSON body. On success or failure it hides the dialog before
 * calling back into the view. With initOrCheck 1, the stored detailbean and both task lists are
 * replaced and showDetail is called. Any other value only passes the newly parsed bean to
 * showBtnLottery and leaves the stored state as it was.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.MinePointDetailBean
import com.prinero.single_coach_module.bean.MinePointTaskBean
import com.prinero.single_coach_module.bean.PointTaskChildBean
import com.prinero.single_coach_module.bean.PointTaskGroupBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class MinePointPresenter(val context:Context, val view:MinePointContract.View) {

    /**
     * Set only by a getTaskDetail call with initOrCheck 1, and null until such a response arrives.
     */
    var detailbean: MinePointDetailBean? = null
    /**
     * 新手必做
     */
    var taskBeginningList: ArrayList<PointTaskGroupBean> = ArrayList()

    /**
     * 日常任务
     */
    var taskDailyList: ArrayList<PointTaskGroupBean> = ArrayList()


    fun getTaskDetail(initOrCheck: Int = 1) {
        view.showLoadingDialog(true)
        val map = mapOf("initOrCheck" to initOrCheck)
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MINE_POINT, requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null result returns after the dialog is hidden, so the view gets neither
                // showDetail nor showBtnLottery.
                if(result == null) return
                val detailbean = Gson().fromJson(result.toString(), MinePointDetailBean::class.java)
                if(initOrCheck == 1){
                    this@MinePointPresenter.detailbean = detailbean
                    val taskDailylist = this@MinePointPresenter.detailbean?.dayTaskList
                    val taskBeginningList = this@MinePointPresenter.detailbean?.newComerTaskList

                    // Both fields are reassigned to fresh ArrayLists, so references taken earlier
                    // still hold the old contents.
                    this@MinePointPresenter.taskDailyList = mapTaskList(taskDailylist)
                    this@MinePointPresenter.taskBeginningList = mapTaskList(taskBeginningList)
                    view.showDetail(this@MinePointPresenter.detailbean)


                }else{
                    view.showBtnLottery(detailbean)

                }
            }

            // The dialog is hidden first, and msg may be null when it reaches the view.
            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    /**
     * 任务列表映射
     */
    private fun mapTaskList(taskList: ArrayList<MinePointTaskBean>?):ArrayList<PointTaskGroupBean>{
        // A null input yields an empty list rather than null, so the presenter's task lists are
        // never null.
        val result = ArrayList<PointTaskGroupBean>()
        if(taskList == null){
            return result
        }
        for (taskBean in taskList) {
            val bean = mapMinePointTask2PointTaskGroup(taskBean)
            result.add(bean)
        }
        return result
    }

    /**
     * 将MinePointTaskBean映射为PointTaskGroupBean
     */
    private fun mapMinePointTask2PointTaskGroup(source:MinePointTaskBean):PointTaskGroupBean{

        // Only finished == 1 counts as done, and null is treated as 0. For example, finished null
        // or 2 maps to STATUS_TASK with the unfinished picture and text. Either way the group gets
        // exactly one child carrying itemContent.
        return if(source.finished?:0 != 1){
            PointTaskGroupBean(
                source.id,
                source.unfinishPicUrl,
                source.itemName,
                TaskFragmentAdapter.STATUS_TASK,
                source.unfinishText,
                arrayListOf(
                    PointTaskChildBean(source.itemContent)
                )
            )
        }else{
            PointTaskGroupBean(
                source.id,
                source.finishPicUrl,
                source.itemName,
                TaskFragmentAdapter.STATUS_FINISH,
                source.finishText,
                arrayListOf(
                    PointTaskChildBean(source.itemContent)
                )
            )
        }

    }
}
