package com.prinero.lotto_module.ui.main.performance_report.xiaomi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderListBean
import com.prinero.lotto_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean
import org.json.JSONObject

/**
 * Loads task categories and reminder lists for the view, and keeps each category's expand state
 * across reloads.
 */
class PPXiaoMiPresenter(var view: PPXiaoMiContract.View) {

    /**
     * Each successful load replaces the full categories here. expendData reads this list by
     * category position.
     */
    var taskAllAnyList = arrayListOf<Any>()
    /**
     * Maps category index to its isExpend flag. Entries are written on the first load and by
     * expendData, so a reload keeps the user's choice.
     */
    var expendMap = hashMapOf<Int,Boolean>()
    var isFirst = true

    fun getTask() {
        HttpManager.getMiniSecretaryInfo(object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                result?.let { res ->
                    val listSelect = arrayListOf<Any>()
                    val listReminderAll = arrayListOf<Any>()
                    val name = "integralTaskCategoryResponse"
                    val taskListJson = JsonUtil.getJsonArray(res, name)
                    val taskListType = object : TypeToken<ArrayList<PPXiaoMiTaskListBean>>() {}.type
                    val taskListAll = Gson().fromJson<ArrayList<PPXiaoMiTaskListBean>>(taskListJson.toString(), taskListType)

                    taskAllAnyList.clear()
                    taskAllAnyList.addAll(taskListAll)
                    taskListAll.forEachIndexed { index, any ->
                        var itemAny = any
                        var newItemAny = PPXiaoMiTaskListBean()
                        newItemAny.categoryName = itemAny.categoryName
                        // Categories with more than three tasks can be toggled. newItemAny holds
                        // only the first three tasks.
                        if (itemAny.integralTaskDetailResponse.size > 3) {
                            itemAny.hasExpend = true
                            itemAny.isExpend = true
                            if (isFirst){
                                expendMap[index] = true
                            }
                            newItemAny.hasExpend = true
                            newItemAny.isExpend = true
                            newItemAny.integralTaskDetailResponse = arrayListOf<Any>(itemAny.integralTaskDetailResponse[0], itemAny.integralTaskDetailResponse[1], itemAny.integralTaskDetailResponse[2])
                        } else {
                            itemAny.hasExpend = false
                            itemAny.isExpend = false
                            newItemAny.hasExpend = false
                            newItemAny.hasExpend = false
                            if (isFirst){
                                expendMap[index] = false
                            }
                            newItemAny = itemAny
                        }
                        // An index missing from the map counts as true.
                        var isExpend = expendMap.get(index) ?: true
                        newItemAny.isExpend = isExpend
                        // A true isExpend adds the three-task copy, and false adds the full list.
                        // expendData follows the same meaning.
                        if (!newItemAny.isExpend) {
                            itemAny.hasExpend = true
                            itemAny.isExpend = false

                            // newItemAny may be itemAny itself here, so a short list ends up without the expand flag
                            newItemAny.hasExpend = true
                            newItemAny.hasExpend = false
                        } else {
                            itemAny = newItemAny
                        }
                        listSelect.add(itemAny)
                    }

                    val reminderName = "helperMsgCategoryResponse"
                    val reminderListJson = JsonUtil.getJsonArray(res, reminderName)
                    val reminderListType = object : TypeToken<ArrayList<PPXiaoMiReminderListBean>>() {}.type
                    val reminderListAll = Gson().fromJson<ArrayList<PPXiaoMiReminderListBean>>(reminderListJson.toString(), reminderListType)
                    listReminderAll.addAll(reminderListAll)
                    // org.json getInt throws if the key is missing or not numeric. In that case
                    // showTab is skipped and isFirst stays true.
                    var taskFinishNum = res.getInt("taskNum")
                    var reminderNotReadNum = res.getInt("itemNum")
                    view.showTab(listSelect, listReminderAll, taskFinishNum, reminderNotReadNum)
                    // This is cleared only after a complete parse, so the default map entries are
                    // written just once.
                    isFirst = false
                }

            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }


    fun expendData(position: Int, listBean: PPXiaoMiTaskListBean) {
        var itemAny = taskAllAnyList[position] as PPXiaoMiTaskListBean
        if (listBean.isExpend) {
            itemAny.isExpend = false
            expendMap[position] = false
            view.expendList(itemAny, position)
        } else {
            var newItemAny = PPXiaoMiTaskListBean()
            newItemAny.isExpend = true
            newItemAny.hasExpend = true
            expendMap[position] = true
            newItemAny.categoryName = listBean.categoryName
            val list = itemAny.integralTaskDetailResponse
            // This needs at least three tasks, which holds for categories marked hasExpend.
            newItemAny.integralTaskDetailResponse = arrayListOf<Any>(list[0], list[1], list[2])
            view.expendList(newItemAny, position)
        }
    }

    fun oprationRedPoint(msgId: String) {
        HttpManager.oprationRedPoint(msgId,object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // Reloads everything so the dots and unread count reflect the change. A failure is
                // silently ignored.
                getTask()
            }
            override fun onFail(msg: String) {
            }
        })
    }
}
