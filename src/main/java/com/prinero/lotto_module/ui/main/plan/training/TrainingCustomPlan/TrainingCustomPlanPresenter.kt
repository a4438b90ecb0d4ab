/*
 * Loads a training program's per-day content from the server, lets the user edit the warm-up,
 * formal and relax action lists for each weekday, and posts the whole plan back. Fetched days are
 * stored in allData keyed by day number 1 to 7 and listed in weekArray, while adapterWeekArray
 * mirrors the seven weekdays with selected, canClick and hasData flags for the day picker. The
 * selected weekday in adapterWeekArray is the shared cursor: getCurrentDay, mapAllData,
 * deleteActionItem and copyCurrentContentToOtherDay all resolve the day from it, and each one that
 * changes a day's lists then calls seletedData to rebuild compositeList and push it to the view.
 * getTrainingContenList must run first, since it fills allData and selects the first day;
 * commitAllData then serialises allData.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingCustomPlan

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.ActionItemWrapBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingContenCommitBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingContenInfoBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomActionOtherBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomPlanCommitItemBean
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingCustomWeekBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds all plan state for the screen in memory. view supplies the loading indicator, the
 * lifecycle passed to the HTTP observers and the display callbacks, and context is cast to
 * Activity only to show toasts.
 */
class TrainingCustomPlanPresenter(val context: Context, val view: TrainingCustomPlanConstract.View) {
    val tag = "TrainingCustomPlan"
    /**
     * Sent with the save request in commitAllData. getTrainingContenList takes its own programId
     * argument and does not assign this field, so a caller must set it before committing.
     */
    var programId: String? = null
    /**
     * Maps a day number (1 is the first entry of adapterWeekArray, 7 the last) to that day's
     * content. It is filled from the server and has whole days replaced by
     * copyCurrentContentToOtherDay.
     */
    var allData = mutableMapOf<Int, TrainingContenInfoBean>()
    /**
     * Day numbers returned by the server, sorted after loading. Its size is the count of days
     * checkAllEnableWeekDayCompleted expects to be complete.
     */
    var weekArray = arrayListOf<Int>()

    //用来显示添加数据状态的周一到周日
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
     * Flattened list the action adapter shows. For each of warm, formal and relax in turn it holds
     * a title marker, that group's ActionItemBeans, an add marker and an auto-fill marker; adapter
     * positions index straight into it.
     */
    var compositeList = arrayListOf<Any>()

    /**
     * Fetches the program's days, normalises them and selects the earliest one. The loading view
     * is shown here and hidden on every callback path, including the early return, because that
     * return runs inside the try with a finally block.
     */
    fun getTrainingContenList(programId: String) {
        view.showLoadingView(true)
        val paramMap = mapOf("programId" to programId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.TRAINING_CONTENT_INFO,
            paramMap, object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    if (result != null) {
                        try {
                            val gson = Gson()
                            //Step 1: init all data
                            for (index in 0 until result.length()) {
                                val bean = gson.fromJson(
                                    result.get(index).toString(),
                                    TrainingContenInfoBean::class.java
                                )

                                // Missing lists become empty so that later code such as mapAllData
                                // can clear and fill them through !!.
                                if (bean.warmVos == null) {
                                    bean.warmVos = arrayListOf()
                                }
                                if (bean.formalVos == null) {
                                    bean.formalVos = arrayListOf()
                                }
                                if (bean.relaxVos == null) {
                                    bean.relaxVos = arrayListOf()
                                }
                                // A repeated dayNum overwrites the earlier bean in allData but is
                                // appended to weekArray again.
                                val key = bean.dayNum
                                weekArray.add(key)
                                allData[key] = bean
                            }
                            //Step 2: check
                            weekArray.sort()
                            // For example, days [5, 1, 3] sort to [1, 3, 5]; days 1, 3 and 5
                            // become clickable and day 1 is selected.
                            if (weekArray.isNotEmpty()) {
                                remapWeekDayBean(weekArray)
                                //Step 3: selected
                                val dayNum: Int = weekArray[0]
                                // After sorting, only the smallest day is range-checked here. If
                                // it is below 1 or above 7, a toast is shown and no day is
                                // selected.
                                if (dayNum > 7 || dayNum < 1) {
                                    ToastUtil.makeText(
                                        (context as Activity), "参数 dayNum（星期几） 不规范", Toast.LENGTH_SHORT
                                    ).show()
                                    return
                                }
                                seletedData(dayNum)
                            }
                        } catch (e: Exception) {
                        } finally {
                            view.showLoadingView(false)
                        }
                    } else {
                        view.showLoadingView(false)
                    }
                }

                override fun onFail(errorMessage: String?) {
                    ToastUtil.makeText(
                        (context as Activity), "" + errorMessage, Toast.LENGTH_SHORT
                    ).show()
                    view.showLoadingView(false)
                }
            })
    }

    /**
     * Converts every day in allData into a commit bean, mapping each group through
     * mapCommitActionBean, and posts them together with programId as JSON. Days are sent in
     * allData's insertion order.
     */
    fun commitAllData() {
        val allDataAsList = arrayListOf<TrainingContenCommitBean>()
        allData.forEach { map ->
            val key = map.key
            val value = map.value
            val formalList = arrayListOf<TrainingCustomPlanCommitItemBean>()
            mapCommitActionBean(formalList, value.formalVos)
            val relaxList = arrayListOf<TrainingCustomPlanCommitItemBean>()
            mapCommitActionBean(relaxList, value.relaxVos)
            val warmList = arrayListOf<TrainingCustomPlanCommitItemBean>()
            mapCommitActionBean(warmList, value.warmVos)
            allDataAsList.add(
                TrainingContenCommitBean(
                    key,
                    formalList,
                    relaxList,
                    warmList
                )
            )
        }

        view.showLoadingView(true)
        val param = mapOf(
            "programId" to programId,
            "trainingContentCustomDtos" to allDataAsList
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.TRAINING_CUSTOM_CONTENT_SAVE,
            RequestBodyUtil.getJsonRequestBody(param), object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.commitSucceed()
                    view.showLoadingView(false)
                }

                override fun onFail(errorMessage: String?) {
                    ToastUtil.makeText((context as Activity), "$errorMessage", Toast.LENGTH_SHORT).show()
                    view.showLoadingView(false)
                }
            })
    }

    /**
     * Appends one commit item per source action to commitList and converts trainPartId to its
     * string form. A null or empty source leaves commitList unchanged, so that group is sent
     * empty.
     */
    fun mapCommitActionBean(
        commitList: ArrayList<TrainingCustomPlanCommitItemBean>,
        sourcelist: ArrayList<ActionItemBean>?
    ) {
        if (sourcelist.isNullOrEmpty()) {
            return
        }
        //这里是同名bean，关键在于对trainPartId进行格式调整
        sourcelist.forEach {
            commitList.add(
                TrainingCustomPlanCommitItemBean(
                    it.actGroupNum,
                    it.actNum,
                    it.actUnit,
                    it.id,
                    it.libType,
                    it.name,
                    it.trainPartId.toString()
                )
            )
        }
    }

    /**
     * Returns the stored list itself for the given group of the selected day. With no weekday
     * selected, indexOfFirst gives -1 and the lookup uses key 0. Unknown group ids return null.
     */
    fun getActionListByGroupId(groupId: Int): ArrayList<ActionItemBean>? {
        var selectedPosition =
            adapterWeekArray.indexOfFirst { it.selected }
        val bean = allData[selectedPosition + 1]
        if (bean != null) {
            when (groupId) {
                TYPE_WARM -> return bean.warmVos
                TYPE_FORMAL -> return bean.formalVos
                TYPE_RELAX -> return bean.relaxVos
            }
        }
        return null
    }

    /**
     * Makes dayOfWeek the only selected weekday, refreshes its hasData flag, rebuilds
     * compositeList from that day's lists and pushes it to the view. A day with no loaded content
     * shows null and skips showNextStepState. Values outside 1..7 are ignored.
     */
    fun seletedData(dayOfWeek: Int) {
        if (dayOfWeek > 7 || dayOfWeek < 1) {
            return
        }
        // map is used only for its side effect of clearing every selected flag.
        adapterWeekArray.map { it.selected = false }
        adapterWeekArray[dayOfWeek - 1].selected = true
        adapterWeekArray[dayOfWeek - 1].hasData = dayEditActionComplete(dayOfWeek)
        val all = allData[dayOfWeek]
        if (all == null) {
            view.showDayTrainingInfo(null)
        } else {
            reassembleCompositeList(
                all.warmVos ?: arrayListOf(),
                all.formalVos ?: arrayListOf(),
                all.relaxVos ?: arrayListOf()
            )
            view.showDayTrainingInfo(compositeList)
            view.showNextStepState()
        }
    }

    /**
     * Compares the count of weekdays that are both clickable and complete with the count of loaded
     * days. For example, three loaded days with two complete gives 2 against 3, so the result is
     * false.
     */
    fun checkAllEnableWeekDayCompleted(): Boolean {
        return adapterWeekArray.filter { it.canClick && it.hasData }.size == weekArray.size
    }

    /**
     * Marks each listed day clickable and sets its hasData from dayEditActionComplete. Iteration
     * stops at the first value outside 1..7, so any later days stay untouched.
     */
    fun remapWeekDayBean(week: ArrayList<Int>) {
        for (i in week) {
            if (i > 7 || i < 1) return
            adapterWeekArray[i - 1].canClick = true
            adapterWeekArray[i - 1].hasData = dayEditActionComplete(i)
        }
    }

    /**
     * True if the selected day has at least one action in any group. Unlike dayEditActionComplete,
     * it does not check whether the actions are complete.
     */
    fun checkCurrentDayHasActionItem(): Boolean {
        val currentDay = getCurrentDay()
        val bean = allData[currentDay]
        if (bean != null) {
            if (bean.relaxVos.isNullOrEmpty()) {
                if (bean.formalVos.isNullOrEmpty()) {
                    if (bean.warmVos.isNullOrEmpty()) {
                        return false
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Returns the selected weekday as a day number; a selection at index 2 gives 3. With nothing
     * selected, the result is 0.
     */
    fun getCurrentDay(): Int {
        return adapterWeekArray.indexOfFirst { it.selected } + 1
    }

    /**
     * 检查某一天是否有完整数据，即至少有一项数据且数据完整
     *
     * @param [dayNum]
     * @return [Boolean]
     */
    fun dayEditActionComplete(dayNum: Int): Boolean {
        // A day counts as complete only if it exists, has at least one action across the three
        // groups, and every non-empty group passes actionListVerifyIntegrity. Empty groups are
        // skipped rather than treated as failures.
        val all = allData[dayNum]
        if (all != null) {
            if (all.warmVos.isNullOrEmpty()
                &&
                all.formalVos.isNullOrEmpty()
                &&
                all.relaxVos.isNullOrEmpty()
            ) {
                return false
            }
            if (!all.warmVos.isNullOrEmpty()) {
                if (!actionListVerifyIntegrity(all.warmVos!!)) {
                    return false
                }
            }

            if (!all.formalVos.isNullOrEmpty()) {
                if (!actionListVerifyIntegrity(all.formalVos!!)) {
                    return false
                }
            }

            if (!all.relaxVos.isNullOrEmpty()) {
                if (!actionListVerifyIntegrity(all.relaxVos!!)) {
                    return false
                }
            }
        } else {
            return false
        }
        return true
    }

    /**
     * An action is incomplete when actGroup or actGroupNum is null. The list passes only when no
     * action is incomplete.
     */
    private fun actionListVerifyIntegrity(array: ArrayList<ActionItemBean>): Boolean {
        return array.filter { it.actGroup == null || it.actGroupNum == null }.isEmpty()
    }

    /**
     * 将sourceList转化为一个包含头尾元素的具体可供adapter使用的Bean容器
     *
     * @param [sourceList]
     * @param [title] 分组标题
     * @param [type] 分组ID
     * @return [ArrayList<Any>]
     */
    fun remapAdapterActionList(sourceList: ArrayList<ActionItemBean>, title: String, type: Int): ArrayList<Any> {
        // For n actions the result has n + 3 entries: the head, the actions, then the add and
        // auto-fill markers. Every marker carries the group type so that computerActionItemGroup
        // can locate group boundaries.
        var list: ArrayList<Any> = arrayListOf()
        val head = TrainingCustomActionOtherBean(
            title,
            TrainingCustomActionAdapter.TYPE_TITLE,
            type
        )
        val foot = TrainingCustomActionOtherBean(
            title,
            TrainingCustomActionAdapter.TYPE_ACTION_ADD,
            type
        )
        val autoAdd = TrainingCustomActionOtherBean(
            title,
            TrainingCustomActionAdapter.TYPE_ACTION_AUTO,
            type
        )
        list.add(head)
        // selectedIndex is written into the source beans themselves, numbering them from 1, so the
        // stored day data is renumbered as well.
        sourceList.forEachIndexed { index, actionItemBean ->
            actionItemBean.selectedIndex = index + 1
        }
        list.addAll(sourceList)
        list.add(foot)
        list.add(autoAdd)
        return list
    }

    /**
     * 设置动作的同时，调整数据结尾添加按钮
     */
    fun reassembleCompositeList(
        warmVos: ArrayList<ActionItemBean>,
        formalVos: ArrayList<ActionItemBean>, relaxVos: ArrayList<ActionItemBean>
    ) {
        // The list is cleared first so it is rebuilt rather than appended to. Groups are always
        // added warm, formal, relax, the order computerActionItemGroup depends on.
        compositeList.clear()
        val warmList = remapAdapterActionList(warmVos, "热身运动", TYPE_WARM)
        val formalList = remapAdapterActionList(formalVos, "正式训练", TYPE_FORMAL)
        val relaxList = remapAdapterActionList(relaxVos, "拉伸放松", TYPE_RELAX)

        compositeList.addAll(warmList)
        compositeList.addAll(formalList)
        compositeList.addAll(relaxList)
    }

    /**
     * Replaces one group of the selected day with selectedList, choosing the group by matching
     * requestCode to a TYPE constant; a null or empty list leaves the group empty. An unknown code
     * changes nothing but still redraws. Nothing happens if the selected day has no loaded
     * content.
     */
    fun mapAllData(selectedList: ArrayList<ActionItemBean>?, requestCode: Int) {
        val currentDay = getCurrentDay()
        val bean = allData[currentDay]
        if (bean != null) {
            when (requestCode) {
                TYPE_WARM -> {
                    // Clearing before adding means the new selection replaces the earlier one
                    // rather than merging with it.
                    bean.warmVos!!.clear()
                    selectedList?.run {
                        if (selectedList.isNotEmpty()) {
                            bean.warmVos!!.addAll(selectedList)
                        }
                    }
                }
                TYPE_FORMAL -> {
                    bean.formalVos!!.clear()
                    selectedList?.run {
                        if (selectedList.isNotEmpty()) {
                            bean.formalVos!!.addAll(selectedList)
                        }
                    }
                }
                TYPE_RELAX -> {
                    bean.relaxVos!!.clear()
                    selectedList?.run {
                        if (selectedList.isNotEmpty()) {
                            bean.relaxVos!!.addAll(selectedList)
                        }
                    }
                }
            }
            seletedData(currentDay)
        }
    }

    /**
     * Requests random actions for one group and stores them through mapAllData under the same
     * type. The server parameter is the group's offset from 100, so TYPE_FORMAL (101) sends
     * actType 1.
     */
    fun getAutoActionList(type: Int) {
        view.showLoadingView(true)
        val paramMap = mapOf("actType" to type - 100)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.TRAINING_RANDOM_LIST,
            paramMap, object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        var bean = Gson().fromJson(
                            result.toString(), ActionItemWrapBean::class.java
                        )
                        // A parse failure lands in the empty catch and leaves the day unchanged,
                        // while finally still hides the loading view.
                        mapAllData(bean.dataList, type)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingView(false)
                    }
                }

                override fun onFail(errorMessage: String?) {
                    ToastUtil.makeText(
                        (context as Activity), "" + errorMessage, Toast.LENGTH_SHORT
                    ).show()
                    view.showLoadingView(false)
                }
            })
    }

    /**
     * pos is an adapter position in compositeList. Only ActionItemBean entries are deleted: the
     * first action with the same id is removed from the selected day's matching group, and then
     * the day is redrawn.
     */
    fun deleteActionItem(pos: Int) {
        val currentDay = getCurrentDay()
        val computerActionItemGroup = computerActionItemGroup(pos)
        val obj = compositeList[pos]
        if (obj is ActionItemBean) {
            when (computerActionItemGroup) {
                TYPE_WARM -> {
                    deleteActionFromSourceArray(obj.id, allData[currentDay]?.warmVos, TYPE_WARM)
                }
                TYPE_FORMAL -> {
                    deleteActionFromSourceArray(obj.id, allData[currentDay]?.formalVos, TYPE_FORMAL)
                }
                TYPE_RELAX -> {
                    deleteActionFromSourceArray(obj.id, allData[currentDay]?.relaxVos, TYPE_RELAX)
                }
            }
            seletedData(currentDay)
        }
    }

    fun deleteActionFromSourceArray(
        actionId: String?, sourceList: ArrayList<ActionItemBean>?,
        type: Int
    ) {
        // A null id or a null list returns without changing anything.
        if (actionId == null || sourceList == null) {
            return
        }
        val index = sourceList.indexOfFirst {
            it.id == actionId
        }
        sourceList.removeAt(index)
    }

    /**
     * Classifies a compositeList position by comparing it with the index of each group's first
     * marker. With two warm actions, the layout is warm head 0, actions 1 and 2, warm markers 3
     * and 4, formal head 5, formal markers 6 and 7, and relax head 8. In that layout pos 2 is
     * warm, pos 6 is formal and pos 9 is relax.
     */
    fun computerActionItemGroup(pos: Int): Int {
        var warmIndex = compositeList.indexOfFirst {
            (it is TrainingCustomActionOtherBean && it.groupId == TYPE_WARM)
        }
        var formalIndex = compositeList.indexOfFirst {
            (it is TrainingCustomActionOtherBean && it.groupId == TYPE_FORMAL)
        }
        var relaxIndex = compositeList.indexOfFirst {
            (it is TrainingCustomActionOtherBean && it.groupId == TYPE_RELAX)
        }

        return if (pos > relaxIndex) {
            TYPE_RELAX
        } else {
            if (pos > formalIndex) {
                TYPE_FORMAL
            } else {
                TYPE_WARM
            }
        }
    }

    /**
     * Copies the selected day's content into each listed weekday, replacing whatever those days
     * held, and gives each target the source day's hasData value. Each target receives new lists
     * of new ActionItemBean objects, so later deletions or renumbering on one day do not affect
     * another. it.id indexes adapterWeekArray directly, so ids must be 1..7.
     */
    fun copyCurrentContentToOtherDay(list: List<TrainingCustomWeekBean>) {
        val currentDay = getCurrentDay()
        val all = allData[currentDay]
        if (all != null) {
            val dayEditActionComplete = dayEditActionComplete(currentDay)
            list.forEach {
                val bean = copyTrainingContentInfoBean(all, it.id)
                allData[it.id] = bean
                adapterWeekArray[it.id - 1].hasData = dayEditActionComplete
            }

            //一定要放在这里，确保数据先更新再刷新
            seletedData(currentDay)
            view.showNextStepState()
            ToastUtil.makeText((context as Activity), "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a new bean for dayNum by copying every action in each group field by field. A null
     * source group becomes an empty list.
     */
    fun copyTrainingContentInfoBean(
        source: TrainingContenInfoBean,
        dayNum: Int
    ): TrainingContenInfoBean {
        val sourceWarmVos = source.warmVos
        val warmVos = arrayListOf<ActionItemBean>()
        sourceWarmVos?.forEach {
            val bean = ActionItemBean(
                    it.actGroup, it.actGroupNum, it.actNum, it.actType,
                    it.actUnit, it.id, it.libType, it.name, it.trainPartId,
                    it.selected, it.selectedIndex
                    , it.curSortName, it.customSortId
                )
            warmVos.add(bean)
        }
        val relaxVos = arrayListOf<ActionItemBean>()
        source.relaxVos?.forEach {
            relaxVos.add(
                ActionItemBean(
                    it.actGroup, it.actGroupNum, it.actNum, it.actType,
                    it.actUnit, it.id, it.libType, it.name, it.trainPartId,
                    it.selected, it.selectedIndex
                    , it.curSortName, it.customSortId
                )
            )
        }
        val formalVos = arrayListOf<ActionItemBean>()
        source.formalVos?.forEach {
            formalVos.add(
                ActionItemBean(
                    it.actGroup, it.actGroupNum, it.actNum, it.actType,
                    it.actUnit, it.id, it.libType, it.name, it.trainPartId,
                    it.selected, it.selectedIndex
                    , it.curSortName, it.customSortId
                )
            )
        }

        return TrainingContenInfoBean(
            dayNum = dayNum,
            formalVos = formalVos,
            relaxVos = relaxVos,
            warmVos = warmVos
        )
    }

    /**
     * Group type codes shared by the adapter markers, the mapAllData request codes and
     * getAutoActionList. Other classes read them through the getters below.
     */
    companion object {
        private var TYPE_WARM = 100
        private var TYPE_FORMAL = 101
        private var TYPE_RELAX = 102


        fun getTYPE_WARM(): Int {
            return TYPE_WARM
        }

        fun getTYPE_FORMAL(): Int {
            return TYPE_FORMAL
        }

        fun getTYPE_RELAX(): Int {
            return TYPE_RELAX
        }
    }
}
