/*
 * Loads task categories and reminder categories from one request and hands them to the view, with
 * long task categories optionally trimmed. Gson parses two JSON arrays from the response. Each
 * task category with more than three tasks can be shown either as a copy holding only its first
 * three tasks or as the full category. expendMap stores each category's choice by index, so the
 * choice survives later reloads. taskAllAnyList keeps the full parsed categories for expendData to
 * read. oprationRedPoint triggers getTask again after the server accepts it.
 */
package com.prinero.single_coach_module.ui.main.performance_report.xiaomi

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.JsonUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiReminderListBean
import com.prinero.single_coach_module.ui.main.performance_report.xiaomi.model.PPXiaoMiTaskListBean

import org.json.JSONObject

class PPXiaoMiPresenter(var view: PPXiaoMiContract.View) {

    /**
     * Full task categories from the latest load, in response order, indexed the same way as
     * expendMap.
     */
    var taskAllAnyList = ArrayList<Any>()
    /**
     * Maps a category index to true when the trimmed three-task copy should be shown, and to false
     * when the full list should be shown.
     */
    var expendMap = HashMap<Int, Boolean>()
    /**
     * Only the first successful load writes default entries into expendMap, so later reloads keep
     * the user's toggles.
     */
    var isFirst = true

    fun getTask() {
        HttpManager.getMiniSecretaryInfo(object :
            ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // A null result shows nothing and leaves isFirst unchanged.
                if (result == null) return
                val taskList = ArrayList<PPXiaoMiTaskListBean>()
                val tipsList = ArrayList<Any>()


                val taskArray = JsonUtil.getJsonArray(result, "integralTaskCategoryResponse")
                taskList.addAll(
                    Gson().fromJson(
                        taskArray.toString(),
                        object : TypeToken<ArrayList<PPXiaoMiTaskListBean>>() {}.type
                    )
                )

                // Cleared and refilled on each success so expendData reads the current full
                // categories.
                taskAllAnyList.clear()
                taskAllAnyList.addAll(taskList)

                val expandList = ArrayList<Any>()
                val taskListSize = taskList.size
                for (i in 0 until taskListSize) {
                    var hasExpendTaskItemBean = taskList[i]
                    var expandItemBean = PPXiaoMiTaskListBean()
                    expandItemBean.categoryName = hasExpendTaskItemBean.categoryName
                    // For example, a category with 5 tasks gets a copy holding tasks 0 to 2, while
                    // a category with 3 tasks is used as it is.
                    if (hasExpendTaskItemBean.integralTaskDetailResponse.size > 3) {
                        //如果里面小于3个item则无需折叠
                        hasExpendTaskItemBean.isHasExpend = true
                        hasExpendTaskItemBean.isExpend = true
                        if (isFirst) expendMap[i] = true
                        expandItemBean.isHasExpend = true
                        expandItemBean.isExpend = true

                        //如果有需要折叠的task
                        val expandTaskItenList = arrayListOf(
                            hasExpendTaskItemBean.integralTaskDetailResponse[0],
                            hasExpendTaskItemBean.integralTaskDetailResponse[1],
                            hasExpendTaskItemBean.integralTaskDetailResponse[2]
                        )
                        expandItemBean.integralTaskDetailResponse = expandTaskItenList
                    } else {
                        hasExpendTaskItemBean.isHasExpend = false
                        hasExpendTaskItemBean.isExpend = false
                        expandItemBean.isHasExpend = false
                        expandItemBean.isHasExpend = false
                        if (isFirst) expendMap[i] = false
                        expandItemBean = hasExpendTaskItemBean
                    }
                    // On later loads, an index with no saved entry defaults to true, which means
                    // the trimmed copy.
                    val expand = expendMap[i] ?: true
                    expandItemBean.isExpend = expand

                    // When the saved choice is false, the full category is added with isExpend
                    // false and isHasExpend true, whatever its size.
                    if (!expandItemBean.isExpend) {
                        hasExpendTaskItemBean.isHasExpend = true
                        hasExpendTaskItemBean.isExpend = false
                        expandItemBean.isHasExpend = true
                        expandItemBean.isHasExpend = false
                        expandList.add(hasExpendTaskItemBean)
                    } else {
                        expandList.add(expandItemBean)
                    }
                }

                val tipsArray = JsonUtil.getJsonArray(result, "helperMsgCategoryResponse")
                tipsList.addAll(
                    Gson().fromJson(
                        tipsArray.toString(),
                        object : TypeToken<ArrayList<PPXiaoMiReminderListBean>>() {}.type
                    )
                )

                // JSONObject.getInt throws if taskNum or itemNum is missing, so isFirst is then
                // never cleared.
                view.showTab(
                    expandList,
                    tipsList,
                    result.getInt("taskNum"),
                    result.getInt("itemNum")
                )
                isFirst = false
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }


    fun expendData(position: Int, listBean: PPXiaoMiTaskListBean) {
        // position must index taskAllAnyList; the bean read there is changed in place when
        // collapsing.
        val any = taskAllAnyList[position] as PPXiaoMiTaskListBean
        // isExpend true means the trimmed copy is showing, so this branch sends the full category
        // and records false.
        if (listBean.isExpend) {
            //收起
            any.isExpend = false
            expendMap[position] = false
            view.expendList(any, position)
        } else {
            //展开
            var chileTask = PPXiaoMiTaskListBean()
            chileTask.isExpend = true
            chileTask.isHasExpend = true
            expendMap[position] = true
            chileTask.categoryName = listBean.categoryName
            //如果有需要折叠的task
            val integralTaskDetailResponse = any.integralTaskDetailResponse
            // The indexes 0 to 2 need at least three tasks in the category.
            val expTaskItenList = arrayListOf(
                integralTaskDetailResponse[0],
                integralTaskDetailResponse[1],
                integralTaskDetailResponse[2]
            )

            chileTask.integralTaskDetailResponse = expTaskItenList
            view.expendList(chileTask, position)
        }

    }

    fun oprationRedPoint(msgId: String) {
        HttpManager.oprationRedPoint(msgId, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // A successful update reloads both lists so the unread dots reflect the server
                // state; a failure is ignored.
                getTask()
            }

            override fun onFail(msg: String?) {
            }
        })
    }

}
