/*
 * Presenter for a screen that edits a custom training plan as up to seven weekdays, each holding
 * warm-up, formal and stretch action lists. getTrainingContenList loads the days from the server
 * into allData, marks which weekdays are enabled and selects the earliest one. Each selection or
 * edit goes back through seletedData, which rebuilds the shared compositeList and pushes it to the
 * view. The edits are mapAllData, deleteActionItem and copyCurrentContentToOtherDay, and each
 * works on the day found by getCurrentDay. commitAllData flattens every stored day into one
 * request and relies on programId having been set on the property beforehand.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_custom_plan

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemWrapBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingContenCommitBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingContenInfoBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomActionOtherBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomPlanCommitItemBean
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingCustomWeekBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds all editing state in memory; the view only renders compositeList and the week beans, and
 * calls back here for every change.
 */
class TrainingCustomPlanPresenter(val context: Context, val view: TrainingCustomPlanConstract.View) {
    val tag = "TrainingCustomPlan"
    var programId:String? = null
    /**
     * Day number to that day's content, filled from the server and by copying; iteration order
     * follows insertion, because mutableMapOf keeps it, and commitAllData sends days in that
     * order.
     */
    var allData = mutableMapOf<Int, TrainingContenInfoBean>()
    /**
     * Day numbers returned by the server, sorted ascending; its size is the number of days that
     * must be complete before moving on.
     */
    var weekArray = arrayListOf<Int>()
    /**
     * Index i holds the bean for day i + 1, so every lookup by day subtracts one and every day
     * derived from an index adds one.
     */
    var adapterWeekArray = arrayListOf(
            TrainingCustomWeekBean("周一", 1),
            TrainingCustomWeekBean("周二", 2),
            TrainingCustomWeekBean("周三", 3),
            TrainingCustomWeekBean("周四", 4),
            TrainingCustomWeekBean("周五", 5),
            TrainingCustomWeekBean("周六", 6),
            TrainingCustomWeekBean("周日", 7)
    )

    /**
     * Group codes shared with the adapter and used as request codes; getAutoActionList turns them
     * into the server's action type by subtracting 100, giving 0, 1 and 2.
     */
    companion object {
        var TYPE_WARM = 100
            private set
        var TYPE_FORMAL = 101
            private set
        var TYPE_RELAX = 102
            private set
    }

    /**
     * The parameter shadows the programId property, which is left unchanged here.
     */
    fun getTrainingContenList(programId: String?) {
        view.showLoadingView(true)
        val map = mapOf("programId" to programId)
        // Results are delivered through an observer tied to the view's lifecycle; every path ends
        // by hiding the loading view.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.TRAINING_CONTENT_INFO, map, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                try {
                    val gson = Gson()
                    result?.let { jsonArray ->
                        for (index in 0 until jsonArray.length()) {
                            // Each element is turned back into JSON text so Gson can map it to the
                            // bean.
                            val obj = jsonArray.get(index)
                            val trainingContenInfoBean = gson.fromJson(obj.toString(), TrainingContenInfoBean::class.java)
                            // Null lists become empty ones so that mapAllData can use !! and clear
                            // or add in place without a null check.
                            if (trainingContenInfoBean.warmVos == null) trainingContenInfoBean.warmVos = arrayListOf()
                            if (trainingContenInfoBean.formalVos == null) trainingContenInfoBean.formalVos = arrayListOf()
                            if (trainingContenInfoBean.relaxVos == null) trainingContenInfoBean.relaxVos = arrayListOf()
                            val dayNum = trainingContenInfoBean.dayNum

                            weekArray.add(dayNum)
                            // A repeated dayNum overwrites the earlier bean in allData but is
                            // still added to weekArray a second time.
                            allData[dayNum] = trainingContenInfoBean
                        }
                        // Sorting makes index 0 the earliest day, which becomes the initial
                        // selection. For example, days [5, 1, 3] become [1, 3, 5] and Monday is
                        // selected.
                        weekArray.sort()
                        if (weekArray.isNotEmpty()) {
                            remapWeekDayBean(weekArray)
                            val selectedDay = weekArray[0]
                            if (selectedDay > 7 || selectedDay < 1) {
                                // The cast requires the context to be an Activity; otherwise it
                                // throws ClassCastException.
                                ToastUtil.makeText(context as Activity, "参数 dayNum（星期几） 不规范", Toast.LENGTH_SHORT).show()
                            } else {
                                seletedData(selectedDay)
                            }
                        }
                    }
                } catch (e: Exception) {
                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context as Activity, "" + msg, Toast.LENGTH_SHORT).show()
                view.showLoadingView(false)
            }
        })
    }

    /**
     * Resolves the selected day the same way getCurrentDay does; returns the live list, not a
     * copy, or null when no day is selected, the day has no data or the group code is unknown.
     */
    fun getActionListByGroupId(groupId: Int): ArrayList<ActionItemBean>? {
        val index = adapterWeekArray.indexOfFirst { it.selected }
        val dayIndex = (index + 1)
        val dayItemBean = allData[dayIndex]
        dayItemBean?.let { dayItem ->
            if (groupId == TYPE_WARM) return dayItem.warmVos
            if (groupId == TYPE_FORMAL) return dayItem.formalVos
            if (groupId == TYPE_RELAX) return dayItem.relaxVos
        }
        return null
    }

    /**
     * Single list instance reused for every day; it is cleared and refilled, so the view holds the
     * same object across refreshes.
     */
    var compositeList = arrayListOf<Any>()
    /**
     * Entry point for every refresh after an edit; values outside 1..7 are ignored without
     * changing the selection.
     */
    fun seletedData(selectedDay: Int) {
        if (selectedDay > 7 || selectedDay < 1) return
        // 重置周一到周日选中状态
        adapterWeekArray.forEach {
            it.selected = false
        }
        //选中周一到周日对应数据bean
        adapterWeekArray[selectedDay - 1].selected = true
        // 判断日期是否为红点状态
        adapterWeekArray[selectedDay - 1].hasData = dayEditActionComplete(selectedDay)

        //取出指定selectedDay 的周一到周日的天季bean 数据： warm sortList formal sortList relex sortList
        val trainingContenInfoBean = allData[selectedDay]
        if (trainingContenInfoBean == null) {
            // A day without data is shown as empty, and showNextStepState is not called on this
            // path.
            view.showDayTrainingInfo(null)
            return
        }
        val warmVos = trainingContenInfoBean.warmVos ?: arrayListOf()
        val formalVos = trainingContenInfoBean.formalVos ?: arrayListOf()
        val relaxVos = trainingContenInfoBean.relaxVos ?: arrayListOf()
        reassembleCompositeList(warmVos, formalVos, relaxVos)
        view.showDayTrainingInfo(compositeList)
        view.showNextStepState()
    }

    // 检查周一到周日所有允许编辑的日期是否都已编辑完整
    fun checkAllEnableWeekDayCompleted(): Boolean {
        val temp = arrayListOf<TrainingCustomWeekBean>()
        adapterWeekArray.forEach {
            if (it.canClick) {
                if (it.hasData) temp.add(it)
            }
        }
        return temp.size == weekArray.size
    }

    // 重新设置日期是否完整 对应的 UI 状态
    fun remapWeekDayBean(week: ArrayList<Int>) {
        for (day in week) {
            // Because the list is sorted, a day below 1 comes first and stops the loop before any
            // day is enabled; a day above 7 only stops the days after it.
            if (day > 7 || day < 1) break
            // Only days returned by the server become clickable; the rest stay disabled.
            adapterWeekArray[day - 1].canClick = true
            adapterWeekArray[day - 1].hasData = dayEditActionComplete(day)
        }
    }

    // 检查当前选中的日期是否有动作
    fun checkCurrentDayHasActionItem(): Boolean {
        val currentDay = getCurrentDay()
        // True only when the selected day exists and at least one of its three groups has an item.
        allData[currentDay]?.let {
            return !(it.relaxVos.isNullOrEmpty() && it.formalVos.isNullOrEmpty() && it.warmVos.isNullOrEmpty())
        }
        return false
    }

    // 当前选中的星期几（1-7），没有选中时为 0
    fun getCurrentDay(): Int {
        val index = adapterWeekArray.indexOfFirst { it.selected }
        // indexOfFirst returns -1 with no selection, so this yields 0, a key that
        // getTrainingContenList never stores.
        return (index + 1)
    }

    // 判断指定日期的全部动作是否修改完整-在adapter中显示小红点使用
    fun dayEditActionComplete(day: Int): Boolean {
        // A day with all three groups empty counts as incomplete. Otherwise every non-empty group
        // must pass actionListVerifyIntegrity, and empty groups are skipped.
        allData[day]?.let {
            if (!(it.relaxVos.isNullOrEmpty() && it.formalVos.isNullOrEmpty() && it.warmVos.isNullOrEmpty())) {
                if (!it.warmVos.isNullOrEmpty()) if (!actionListVerifyIntegrity(it.warmVos!!)) return false
                if (!it.formalVos.isNullOrEmpty()) if (!actionListVerifyIntegrity(it.formalVos!!)) return false
                if (!it.relaxVos.isNullOrEmpty()) if (!actionListVerifyIntegrity(it.relaxVos!!)) return false
                return true
            }
        }
        return false
    }

    /**
     * True when no item in the list lacks actGroup or actGroupNum; an empty list passes.
     */
    private fun actionListVerifyIntegrity(list: ArrayList<ActionItemBean>): Boolean {
        val temp = arrayListOf<ActionItemBean>()
        // 检查已选择动作子列表中是否有组数和组数没有值的
        list.forEach {
            if (it.actGroup == null || it.actGroupNum == null) {
                temp.add(it)
            }
        }
        return temp.isEmpty()
    }

    //  添加   自动选择  添加动作三个标题等等
    fun remapAdapterActionList(sourceList: ArrayList<ActionItemBean>, title: String, type: Int): ArrayList<Any> {
        val targetList = arrayListOf<Any>()
        val titleBean = TrainingCustomActionOtherBean(title, TrainingCustomActionAdapter.TYPE_TITLE, type)
        val addActionBean = TrainingCustomActionOtherBean(title, TrainingCustomActionAdapter.TYPE_ACTION_ADD, type)
        val autoSelectedBean = TrainingCustomActionOtherBean(title, TrainingCustomActionAdapter.TYPE_ACTION_AUTO, type)
        targetList.add(titleBean)

        sourceList.forEachIndexed { index, actionItem ->
            actionItem.selectedIndex = (index + 1)
        }
        targetList.addAll(sourceList)
        targetList.add(addActionBean)
        targetList.add(autoSelectedBean)
        return targetList
    }

    // 所有数据model  组装成三个单一数据表 在放入一个大表中便于遍历
    fun reassembleCompositeList(warmVos: ArrayList<ActionItemBean>, formalVos: ArrayList<ActionItemBean>, relaxVos: ArrayList<ActionItemBean>) {
        compositeList.clear()
        val warm = remapAdapterActionList(warmVos, "热身运动", TYPE_WARM)
        val formal = remapAdapterActionList(formalVos, "正式训练", TYPE_FORMAL)
        val relex = remapAdapterActionList(relaxVos, "拉伸放松", TYPE_RELAX)
        compositeList.addAll(warm)
        compositeList.addAll(formal)
        compositeList.addAll(relex)
    }

    /**
     * The list for the requested group is emptied even when selectedList is null or empty, so a
     * null result clears that group. The list object itself is reused, so references obtained from
     * getActionListByGroupId stay valid.
     */
    fun mapAllData(selectedList: ArrayList<ActionItemBean>?, requestCode: Int) {
        val dayIndex = getCurrentDay()
        val trainingContenInfoBean = allData[dayIndex]
        if (trainingContenInfoBean != null) {
            if (requestCode == TYPE_WARM) {
                // !! relies on getTrainingContenList and copyTrainingContentInfoBean always
                // storing non-null lists.
                trainingContenInfoBean.warmVos!!.clear()
                if (selectedList != null && selectedList.isNotEmpty()) {
                    trainingContenInfoBean.warmVos!!.addAll(selectedList)
                }
            } else if (requestCode == TYPE_FORMAL) {
                trainingContenInfoBean.formalVos!!.clear()
                if (selectedList != null && selectedList.isNotEmpty()) {
                    trainingContenInfoBean.formalVos!!.addAll(selectedList)
                }
            } else if (requestCode == TYPE_RELAX) {
                trainingContenInfoBean.relaxVos!!.clear()
                if (selectedList != null && selectedList.isNotEmpty()) {
                    trainingContenInfoBean.relaxVos!!.addAll(selectedList)
                }
            }
            // Rebuilds the display list and recomputes the selected day's marker after the change.
            seletedData(dayIndex)
        }
    }

    fun getAutoActionList(type: Int) {
        view.showLoadingView(true)
        // For example, TYPE_FORMAL (101) is sent as actType 1; the returned list then replaces the
        // current day's formal group.
        val map = mapOf("actType" to (type - 100))
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.TRAINING_RANDOM_LIST, map, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val actionItemWrapBean = Gson().fromJson(result.toString(), ActionItemWrapBean::class.java)
                    mapAllData(actionItemWrapBean.dataList, type)
                } catch (e: Exception) {
                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context as Activity, "" + msg, Toast.LENGTH_SHORT).show()
                view.showLoadingView(false)
            }
        })
    }

    /**
     * pos is an index into compositeList. Title, add and auto rows are not ActionItemBean, so
     * tapping them changes nothing.
     */
    fun deleteActionItem(pos: Int) {
        val dayIndex = getCurrentDay()
        val actionItemGroupType = computerActionItemGroup(pos)
        val actionItemBean = compositeList[pos]

        if (actionItemBean is ActionItemBean) {
            if (actionItemGroupType == TYPE_WARM) {
                deleteActionFromSourceArray(actionItemBean.id, allData[dayIndex]?.warmVos, actionItemGroupType)
            } else if (actionItemGroupType == TYPE_FORMAL) {
                deleteActionFromSourceArray(actionItemBean.id, allData[dayIndex]?.formalVos, actionItemGroupType)
            } else if (actionItemGroupType == TYPE_RELAX) {
                deleteActionFromSourceArray(actionItemBean.id, allData[dayIndex]?.relaxVos, actionItemGroupType)
            }
            // Refreshes the view, and the selected day's marker, after the removal.
            seletedData(dayIndex)
        }
    }

    fun deleteActionFromSourceArray(actionId: String?, sourceList: ArrayList<ActionItemBean>?, groupId: Int) {
        if (actionId == null || sourceList == null) return
        // Only the first item with a matching id is removed, so duplicates of the same action go
        // one at a time.
        val removedPosition = sourceList.indexOfFirst { it.id == actionId }
        sourceList.removeAt(removedPosition)
    }

    // 删除动作时候 计算当前是选择的热身类 正式训练类 拉伸放松类中的哪一个
    fun computerActionItemGroup(pos: Int): Int {
        val warmIndex = compositeList.indexOfFirst { it is TrainingCustomActionOtherBean && it.groupId == TYPE_WARM }
        val formalIndex = compositeList.indexOfFirst { it is TrainingCustomActionOtherBean && it.groupId == TYPE_FORMAL }
        val relexIndex = compositeList.indexOfFirst { it is TrainingCustomActionOtherBean && it.groupId == TYPE_RELAX }
        return when {
            pos > relexIndex -> TYPE_RELAX
            pos > formalIndex -> TYPE_FORMAL
            else -> TYPE_WARM
        }
    }

    /**
     * Each target day gets its own deep copy, keyed by the bean's id as a day number (1..7).
     */
    fun copyCurrentContentToOtherDay(list: List<TrainingCustomWeekBean>) {
        val dayIndex = getCurrentDay()
        val trainingContenInfoBean = allData[dayIndex]
        if (trainingContenInfoBean != null) {
            //更新当前日期复制状态 更新其他日期样式
            val dayEditActionComplete = dayEditActionComplete(dayIndex)
            list.forEach {
                allData[it.id] = copyTrainingContentInfoBean(trainingContenInfoBean, it.id)
                // Targets are not made clickable here; canClick still comes only from
                // remapWeekDayBean.
                adapterWeekArray[it.id - 1].hasData = dayEditActionComplete
            }
            //更新当前daytage的动作列表
            seletedData(dayIndex)
            view.showNextStepState()
            ToastUtil.makeText(context as Activity, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds new lists and new ActionItemBean objects field by field, so later edits to a copied
     * day's items do not change the source day. The constructor receives formal, relax, warm in
     * that order.
     */
    fun copyTrainingContentInfoBean(source: TrainingContenInfoBean, _dayNum: Int): TrainingContenInfoBean {
        val sourceWarmVos = source.warmVos
        val copyWarmVos = arrayListOf<ActionItemBean>()
        sourceWarmVos?.let {
            // Destructures each item into its thirteen components and passes them back to the
            // constructor in the same order.
            for ((actGroup, actGroupNum, actNum, actType, actUnit, id, libType, name, trainPartId, selected, selectedIndex, curSortName, customSortId) in it) {
                val actionItemBean = ActionItemBean(actGroup, actGroupNum, actNum, actType, actUnit, id, libType, name, trainPartId, selected, selectedIndex, curSortName, customSortId)
                copyWarmVos.add(actionItemBean)
            }
        }

        val sourceRelaxVos = source.relaxVos
        val copyRelaxVos = arrayListOf<ActionItemBean>()
        sourceRelaxVos?.let {
            for ((actGroup, actGroupNum, actNum, actType, actUnit, id, libType, name, trainPartId, selected, selectedIndex, curSortName, customSortId) in it) {
                val actionItemBean = ActionItemBean(actGroup, actGroupNum, actNum, actType, actUnit, id, libType, name, trainPartId, selected, selectedIndex, curSortName, customSortId)
                copyRelaxVos.add(actionItemBean)
            }
        }

        val sourceFormalVos = source.formalVos
        val copyFormalVos = arrayListOf<ActionItemBean>()
        sourceFormalVos?.let {
            for ((actGroup, actGroupNum, actNum, actType, actUnit, id, libType, name, trainPartId, selected, selectedIndex, curSortName, customSortId) in it) {
                val actionItemBean = ActionItemBean(actGroup, actGroupNum, actNum, actType, actUnit, id, libType, name, trainPartId, selected, selectedIndex, curSortName, customSortId)
                copyFormalVos.add(actionItemBean)
            }
        }
        // The copy carries the target day number, not the source's.
        return TrainingContenInfoBean(_dayNum, copyFormalVos, copyRelaxVos, copyWarmVos)
    }

    /**
     * Sends every day in allData, including days added by copying, and not only those in
     * weekArray. No completeness check is made here.
     */
    fun commitAllData() {
        val commitList = arrayListOf<TrainingContenCommitBean>()
        allData.forEach {
            val dayNum = it.key
            val value = it.value
            val formalCommitList = arrayListOf<TrainingCustomPlanCommitItemBean>()
            mapCommitActionBean(formalCommitList, value.formalVos)
            val relexCommitList = arrayListOf<TrainingCustomPlanCommitItemBean>()
            mapCommitActionBean(relexCommitList, value.relaxVos)
            val warmCommitList = arrayListOf<TrainingCustomPlanCommitItemBean>()
            mapCommitActionBean(warmCommitList, value.warmVos)
            commitList.add(TrainingContenCommitBean(dayNum, formalCommitList, relexCommitList, warmCommitList))
        }
        view.showLoadingView(true)
        // programId is the property, not the value passed to getTrainingContenList.
        val param = mapOf("programId" to programId, "trainingContentCustomDtos" to commitList)
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(param)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_CUSTOM_CONTENT_SAVE, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                // Success is reported before hiding the loader; the response body is not read.
                view.commitSucceed()
                view.showLoadingView(false)
            }

            override fun onFail(msg: String?) {
                ToastUtil.makeText(context as Activity, "" + msg, Toast.LENGTH_SHORT).show()
                view.showLoadingView(false)
            }
        })
    }

    /**
     * Appends to the given list rather than returning one; null or empty sources add nothing. Only
     * the fields needed for the save request are carried over, and trainPartId is sent as a
     * string.
     */
    fun mapCommitActionBean(commitList: ArrayList<TrainingCustomPlanCommitItemBean>, sourcelist: ArrayList<ActionItemBean>?) {
        if (sourcelist == null || sourcelist.isEmpty()) return
        sourcelist.forEach {
            commitList.add(TrainingCustomPlanCommitItemBean(it.actGroupNum, it.actNum, it.actUnit, it.id, it.libType, it.name, it.trainPartId.toString()))
        }
    }
}
