/*
 * Drives an action-picking screen. start() loads the body-part menus, counts how many pre-selected
 * actions fall under each menu, marks the first menu as selected and hands the list to the view.
 * getFilterDatas() posts the filter map, with the current menu's id added, and rebuilds filterList
 * as five groups for the view. changeFilterCondition() writes the chosen option into filterMap and
 * into the summary texts that getFilterText() joins, and resetFilterCondition() restores their
 * defaults. Each request turns the loading view on before it is sent.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.lotto_module.ui.main.action.bean.ActionFilterBean
import com.prinero.lotto_module.ui.main.action.bean.ActionFilterItemBean
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.ActionWrapFilterBean
import com.prinero.lotto_module.ui.main.action.bean.MenuBean1
import com.prinero.lotto_module.ui.main.action.bean.MenuWrapBean1

import org.json.JSONObject

class ActionPresenter1(val view: ActionContract1.View, val context: Context) {
    val tag = "ActionPresenter"
    /**
     * Set by start() to the first menu, and its id is sent as trainPartId by getFilterDatas().
     */
    var currentSelectedMenuItem: MenuBean1? = null // 当前选择的项, 影响数据展示
    var menuItemList = ArrayList<MenuBean1>()
    var filterList = ArrayList<ActionWrapFilterBean>()
    var filterBean: ActionFilterBean? = null

    /**
     * Actions already chosen. computedMenuActionItemNum() matches them to menus by
     * mainTrainPartId, and canSelectedActionItem() compares their count with maxSelectedNum.
     */
    var preSelectedList = ArrayList<ActionItemBean>()
    var maxSelectedNum = MAX_SELECTED_NUM
    /**
     * Expanded flag per filter group, keyed by the same 0–4 group indices as mapFilterData(). That
     * method reads each entry with !!, so all five keys must stay present.
     */
    var filterArrowMap = mutableMapOf<Int, Boolean>(
        Pair(0, false), Pair(1, false), Pair(2, false), Pair(3, false), Pair(4, false)
    )
    var filterMap = mutableMapOf<String, String?>(
        // 筛选条件
        "actLevel" to null,
        "actType" to null,
        "equipmentSortId" to null,
        "trainPartId" to null // 部位id
    )


    /**
     * Summary texts joined by getFilterText() and restored to these defaults by
     * resetFilterCondition().
     */
    var textEquipment = "不限器械"
    var textActLevel = "不限难度"
    var textActType = "不限类型"

    companion object {
        const val MAX_SELECTED_NUM = 999
    }


    fun start() {
        view.showLoadingView(true)
        HttpManager.getHasHeaderNoParam(HttpManager.ACTION_BODY_PART, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                try {
                    val menuWrapBean =
                        Gson().fromJson(result.toString(), MenuWrapBean1::class.java)
                    menuItemList = menuWrapBean.dataList

                    // Counts are filled in before showMenuList so that each menu is drawn with its
                    // number of chosen actions.
                    computedMenuActionItemNum()
                    /* 绘制菜单 */
                    view.showMenuList(menuItemList)

                    // If the list is empty, no menu is marked and currentSelectedMenuItem keeps
                    // its old value, but the total view is still refreshed.
                    if (menuItemList.isNotEmpty()) {
                        menuItemList[0].selector = true
                        /* 绘制动作列表 */
                        view.showActionDetail(menuItemList[0])
                        currentSelectedMenuItem = menuItemList[0]
                    }
                    // 刷新Total View
                    view.updateTotalView()
                } catch (e: Exception) {
                    // The cast means the presenter needs an Activity context; any other Context
                    // throws ClassCastException here.
                    ToastUtil.makeText(context as Activity, "数据解析异常", Toast.LENGTH_SHORT).show()
                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingView(false)
                ToastUtil.makeText(context as Activity, "" + msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun addCustomizeActionGroup(msg: String) {
        view.showLoadingView(true)
        // The body carries a single field, name, holding the text passed in.
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(mapOf(Pair("name",msg)))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_CUSTOMIZE_GROUP,
            jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    result ?: return
                    try {
                        // A parse failure is silently dropped, so no group is shown; finally still
                        // hides the loading view.
                        val customItem = Gson().fromJson(result.toString(), ActionCustomGroupItem::class.java)
                        view.showAddGroupSucceed(customItem)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingView(false)
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.makeText(context as Activity, "" + msg, Toast.LENGTH_SHORT).show()
                    view.showLoadingView(false)
                }
            })
    }

    /**
     * 获取筛选List数据
     */
    fun getFilterDatas(params: MutableMap<String, String?>) {
        view.showLoadingView(true)
        // This writes into the caller's map. If filterMap itself is passed, it keeps the
        // trainPartId, which is null when no menu is selected.
        params["trainPartId"] = currentSelectedMenuItem?.id?.toString()
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_FILTER_LIST,
            jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        filterBean =
                            Gson().fromJson(result.toString(), ActionFilterBean::class.java)
                        // mapFilterData() must run before showActionFilter, because it refills the
                        // filterList instance that the view receives.
                        mapFilterData()
                        view.showActionFilter(filterList)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingView(false)
                    }
                }

                override fun onFail(msg: String) {
                    view.showLoadingView(false)
                    ToastUtil.makeText(context as Activity, "" + msg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 过滤List
     */

    private fun mapFilterData() {
        filterBean ?: return
        // The list is cleared and refilled rather than replaced, so any holder of the same
        // reference sees the new groups.
        filterList.clear()
        // The last argument is the group index, 0–4. It must match the filterArrowMap key and the
        // parentPos cases in changeFilterCondition(), where groups 0, 1 and 2 all set
        // equipmentSortId.
        filterList.add(
            ActionWrapFilterBean(
                "器械要求",
                filterBean!!.getEquipmentOneList(),
                filterArrowMap[0]!!,
                0
            )
        )
        filterList.add(
            ActionWrapFilterBean(
                "自由器械",
                filterBean!!.getEquipmentFreedomList(),
                filterArrowMap[1]!!,
                1
            )
        )
        filterList.add(
            ActionWrapFilterBean(
                "固定器械",
                filterBean!!.getEquipmentFixedList(),
                filterArrowMap[2]!!,
                2
            )
        )
        filterList.add(
            ActionWrapFilterBean(
                "难度",
                filterBean!!.getActLevelList(),
                filterArrowMap[3]!!,
                3
            )
        )
        filterList.add(
            ActionWrapFilterBean(
                "类型",
                filterBean!!.getActTypeList(),
                filterArrowMap[4]!!,
                4
            )
        )
    }

    /**
     * Sums the per-menu counts set by computedMenuActionItemNum(), with null taken as 0; menus
     * with 2, null and 3 give 5.
     */
    fun getTotalItemSelected(): Int {
        var result = 0
        menuItemList.forEach {
            result += it.childSize ?: 0
        }
        return result
    }

    /**
     * With the default limit of 999, this is true while fewer than 999 actions are chosen.
     */
    fun canSelectedActionItem() = preSelectedList.size < maxSelectedNum


    fun computedMenuActionItemNum() {
        // For each menu, counts the chosen actions whose mainTrainPartId equals the menu id. With
        // chosen ids [1, 1, 2], menu 1 gets 2 and menu 3 gets 0. The log line runs once per
        // comparison.
        menuItemList?.forEach { menu ->
            val sizeList = preSelectedList?.filter {
                Log.e("computedMenuActi", "computedMenuActionItemNum: ")
                menu.id == it.mainTrainPartId
            }
            val isEmpty = sizeList.isNullOrEmpty()
            menu.childSize = if (!isEmpty) sizeList!!.size else 0
        }
    }

    fun resetFilterCondition() {
        // A new map replaces the old one, so anyone still holding the old map keeps the old
        // values.
        filterMap = mutableMapOf<String, String?>(
            // 筛选条件
            "actLevel" to null,
            "actType" to null,
            "equipmentSortId" to null,
            "trainPartId" to null // 部位id
        )
        textEquipment = "不限器械"
        textActLevel = "不限难度"
        textActType = "不限类型"
    }

    fun changeFilterCondition(parentPos: Int, childPos: Int) {
        // Both positions index filterList as built by mapFilterData(), and an out-of-range value
        // throws. For example, (3, 1) picks the second difficulty option and sets actLevel.
        val nestBean = filterList[parentPos].list[childPos]
        when (parentPos) {
            0, 1, 2 -> {
                filterMap["equipmentSortId"] = nestBean.id
                textEquipment = nestBean.txt
            }
            3 -> {
                filterMap["actLevel"] = nestBean.id
                textActLevel = nestBean.txt
            }
            4 -> {
                filterMap["actType"] = nestBean.id
                textActType = nestBean.txt
            }
        }

    }

    /**
     * With the defaults this yields "已选： 不限器械/不限难度/不限类型".
     */
    fun getFilterText() =
        "已选： $textEquipment/$textActLevel/$textActType"

}
