/*
 * Drives an action-picking screen: it loads the body-part menu from the server, counts how many
 * chosen actions belong to each menu entry, and fetches filter options for the current entry. The
 * filter options become five filter groups, and the presenter tracks the chosen filter values and
 * their display texts. It also posts new custom group names. start() sets currentSelectedMenuItem,
 * whose id getFilterDatas sends, and changeFilterCondition indexes into the filterList that
 * mapFilterData builds. Shared state links the steps: preSelectedList feeds the per-entry counts,
 * and those counts feed the total. Each request shows the loading view and hides it again when the
 * reply is handled.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.app.Activity
import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.single_coach_module.ui.main.action.bean.ActionFilterBean
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.bean.ActionWrapFilterBean
import com.prinero.single_coach_module.ui.main.action.bean.MenuBean1
import com.prinero.single_coach_module.ui.main.action.bean.MenuWrapBean1

import org.json.JSONObject

/**
 * Each request's observer is built with view.mLifecycle. The context is cast to Activity for every
 * toast, so it must be an Activity.
 */
class ActionPresenter1(
        val view: ActionContract1.View,
        val context: Context
) {
    val tag = "ActionPresenter"
    /**
     * Replaced as a whole by the list from start()'s response; the childSize of each entry is
     * written by computedMenuActionItemNum.
     */
    var menuItemList = arrayListOf<MenuBean1>()
    var filterList = arrayListOf<ActionWrapFilterBean>()
    var currentSelectedMenuItem: MenuBean1? = null
    /**
     * Actions already chosen; they are matched to menu entries by trainPartId, and their count is
     * checked against maxSelectedNum.
     */
    var preSelectedList = arrayListOf<ActionItemBean>()

    companion object {
        const val MAX_SELECTED_NUM = 999 //可以无限制添加动作
    }

    /**
     * canSelectedActionItem allows another pick while the size is below this; for example, with
     * 999 and 998 already chosen, one more is allowed.
     */
    var maxSelectedNum = MAX_SELECTED_NUM //可以添加的最大动作数

    /**
     * Keys 0–4 match the group positions built in mapFilterData, whose !! lookups need all five
     * keys to be present.
     */
    var filterArrowMap = mutableMapOf(
            Pair(0, false),
            Pair(1, false),
            Pair(2, false),
            Pair(3, false),
            Pair(4, false)
    )

    //过滤条件map
    var filterMap: MutableMap<String, String?> = mutableMapOf(
            Pair("actLevel", null),
            Pair("actType", null),
            Pair("equipmentSortId", null),
            Pair("trainPartId", null)
    )

    /**
     * These labels start as the "no limit" texts, are overwritten by changeFilterCondition, are
     * restored by resetFilterCondition and are joined by getFilterText.
     */
    var textEquipment = "不限器械"
    var textActLevel = "不限难度"
    var textActType = "不限类型"

    /**
     * Marks the first menu entry as selected, shows its details and makes it the current entry for
     * later filter requests.
     */
    fun start() {
        view.showLoadingView(true)
        HttpManager.getHasHeaderNoParam(
                HttpManager.ACTION_BODY_PART,
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        try {
                            val wrapBean =
                                    Gson().fromJson(result.toString(), MenuWrapBean1::class.java)
                            menuItemList = wrapBean.dataList
                            // Counts are set before the list reaches the view, so each entry
                            // carries its number of chosen actions.
                            computedMenuActionItemNum()
                            view.showMenuList(menuItemList)

                            // With an empty list, currentSelectedMenuItem keeps its old value,
                            // which is null at first, so getFilterDatas would then send a null
                            // trainPartId.
                            if (menuItemList.isNotEmpty()) {
                                menuItemList[0].selector = true
                                view.showActionDetail(menuItemList[0])
                                currentSelectedMenuItem = menuItemList[0]
                            }

                            view.updateTotalView()

                        } catch (e: Exception) {
                            // On a parse error, a toast is shown, and the finally block still
                            // hides the loading view.
                            ToastUtil.makeText(context as Activity, "数据解析异常", 0).show()
                        } finally {
                            view.showLoadingView(false)
                        }
                    }

                    override fun onFail(msg: String?) {
                        view.showLoadingView(false)
                        ToastUtil.makeText(context as Activity, "" + msg, 0).show()
                    }
                }
        )
    }

    //新增自定义动作组
    fun addCustomizeActionGroup(msg: String) {
        view.showLoadingView(true)
        // The request body is the JSON object {"name": msg}; the parsed group is handed to
        // view.showAddGroupSucceed.
        val param = mapOf(Pair("name", msg))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ACTION_CUSTOMIZE_GROUP,
                RequestBodyUtil.getJsonRequestBody(param),
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        if (result == null) return
                        try {
                            val groupBean =
                                    Gson().fromJson(result.toString(), ActionCustomGroupItem::class.java)
                            view.showAddGroupSucceed(groupBean)
                        } catch (e: Exception) {

                        } finally {
                            view.showLoadingView(false)
                        }
                    }

                    override fun onFail(msg: String?) {
                        ToastUtil.makeText(context as Activity, "" + msg, 0).show()
                        view.showLoadingView(false)
                    }
                }
        )
    }

    /**
     * Writes into the caller's map, putting in the current entry's id as a string (an id of 3
     * becomes "3") or null when no entry is selected. The parsed reply is stored in filterBean and
     * expanded into filterList before being shown.
     */
    fun getFilterDatas(params: MutableMap<String, String?>) {
        view.showLoadingView(true)
        params["trainPartId"] = currentSelectedMenuItem?.id?.toString()
        HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.ACTION_FILTER_LIST,
                RequestBodyUtil.getJsonRequestBody(params),
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        try {
                            val wrapData = Gson().fromJson(
                                    result.toString(),
                                    ActionFilterBean::class.java
                            )
                            this@ActionPresenter1.filterBean = wrapData
                            mapFilterData()
                            view.showActionFilter(filterList)
                        } catch (e: Exception) {

                        } finally {
                            view.showLoadingView(false)
                        }
                    }

                    override fun onFail(msg: String?) {
                        view.showLoadingView(false)
                        ToastUtil.makeText(context as Activity, "" + msg, 0).show()
                    }
                }
        )
    }

    var filterBean: ActionFilterBean? = null
    /**
     * Does nothing while filterBean is null. Otherwise it rebuilds the five groups in a fixed
     * order: 0–2 are equipment lists, 3 is difficulty and 4 is type. These positions are the
     * parentPos values that changeFilterCondition handles.
     */
    private fun mapFilterData() {
        val bean = filterBean ?: return
        // Cleared and refilled in place, so the list object handed to showActionFilter stays the
        // same instance.
        filterList.clear()
        filterList.add(ActionWrapFilterBean("器械要求", bean.equipmentOneList, filterArrowMap[0]!!, 0))
        filterList.add(ActionWrapFilterBean("自由器械", bean.equipmentFreedomList, filterArrowMap[1]!!, 1))
        filterList.add(ActionWrapFilterBean("固定器械", bean.equipmentFixedList, filterArrowMap[2]!!, 2))
        filterList.add(ActionWrapFilterBean("难度", bean.actLevelList, filterArrowMap[3]!!, 3))
        filterList.add(ActionWrapFilterBean("类型", bean.actTypeList, filterArrowMap[4]!!, 4))
    }

    //计算已选动作数
    fun getTotalItemSelected(): Int {
        // Sums childSize, with null counting as 0; for example, 2, null and 3 give 5. The result
        // reflects the last computedMenuActionItemNum run.
        var size = 0
        menuItemList.forEach {
            size += it.childSize ?: 0
        }
        return size
    }

    //当前动作选择数是否还未达到最大值
    fun canSelectedActionItem(): Boolean {
        return preSelectedList.size < maxSelectedNum
    }

    //每个分组动作选择数量
    fun computedMenuActionItemNum() {
        // For each menu entry, it counts the preSelectedList items whose trainPartId equals the
        // entry's id; an entry with no matches gets 0.
        menuItemList.forEach {
            val menu = it
            val actionList = preSelectedList.filter {
                menu.id == it.trainPartId
            }
            val showChild = actionList.isNotEmpty()
            it.childSize = if (showChild) actionList.size else 0
        }
    }

    fun resetFilterCondition() {
        // Assigns a new map instead of clearing the old one, so any code still holding the
        // previous map keeps its old values.
        filterMap = mutableMapOf(
                Pair("actLevel", null),
                Pair("actType", null),
                Pair("equipmentSortId", null),
                Pair("trainPartId", null)
        )
        textEquipment = "不限器械"
        textActLevel = "不限难度"
        textActType = "不限类型"
    }

    /**
     * Both indexes must be valid for filterList, or the lookup throws. Groups 0, 1 and 2 all write
     * equipmentSortId and textEquipment, so only the last equipment pick is kept; for example, (1,
     * 2) stores the id and text of the third free-equipment option. A parentPos above 4 changes
     * nothing.
     */
    fun changeFilterCondition(parentPos: Int, childPos: Int) {
        val bean = filterList[parentPos].list[childPos]
        when (parentPos) {
            0 -> {
                filterMap["equipmentSortId"] = bean.id
                textEquipment = bean.txt
            }
            1 -> {
                filterMap["equipmentSortId"] = bean.id
                textEquipment = bean.txt
            }
            2 -> {
                filterMap["equipmentSortId"] = bean.id
                textEquipment = bean.txt
            }
            3 -> {
                filterMap["actLevel"] = bean.id
                textActLevel = bean.txt
            }
            4 -> {
                filterMap["actType"] = bean.id
                textActType = bean.txt
            }
        }
    }

    /**
     * With the defaults, this gives "已选： 不限器械/不限难度/不限类型".
     */
    fun getFilterText(): String {
        return "已选： $textEquipment/$textActLevel/$textActType"
    }
}
