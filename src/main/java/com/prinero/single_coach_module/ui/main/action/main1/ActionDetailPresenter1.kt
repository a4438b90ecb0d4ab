/*
 * Loads paged action lists from a search request and merges each response into one of two
 * in-memory lists. It also sends reorder and delete requests and keeps item selection across
 * reloads. getListData picks the page number and size, and postActionListData builds the request,
 * parses ActionWrapItemBean and fills either actionList (normal type) or actionListCustom (custom
 * type) before updating the view. The paging fields, customSortId and preSelectedList are shared
 * by all calls. Every fetched page passes through mapItemSelected, which restores selection from
 * the entries kept by updatePreSelectedList.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.bean.ActionWrapItemBean
import com.prinero.single_coach_module.ui.main.action.bean.MenuBean1

import org.json.JSONObject

/**
 * Holds the list state for one action detail screen and reports every result back through the
 * view's callbacks, including the loading indicator, which each request turns on and then off.
 */
class ActionDetailPresenter1(
    val context: Context,
    val view: ActionContract1.ActionDetailView
) {
    val tag = "ActionDetailPresenter"
    /**
     * Only the observer of the newest list request is kept, so its disposable can be disposed
     * before the next list request starts.
     */
    var lastRequest: ResultJSONObjectObserver? = null
    var actionList = arrayListOf<ActionItemBean>()
    /**
     * Typed Any because group headers (ActionCustomGroupItem) and action records (ActionItemBean)
     * share this list, and moveItem and deleteCustomGroup index into it by position.
     */
    var actionListCustom = arrayListOf<Any>()
    private var pageNum = 1
    private var pageSize = 30
    /**
     * Set from the size of the last page received and read only when loading more.
     */
    private var hasNextPage = true

    //上一次选中的数据列表
    var preSelectedList = arrayListOf<ActionItemBean>()
    var currentMenuBean: MenuBean1? = null

    //标识自由组合类型的请求：默认全部自由组合，点击类型请求的是对应的自定义类型的数据
    var customSortId: String? = null

    /**
     * A refresh always restarts at page 1. Loading more advances the page only while hasNextPage
     * is true, so after a short page the next load-more only shows a toast and closes the refresh
     * layout.
     */
    fun getListData(isRefresh: Boolean, trainPartId: Int, parentType: Int, customSortId: String? = null) {
        this.customSortId = customSortId
        if (isRefresh) {
            pageNum = 1
            // For the custom type the whole list comes as one page of up to 999 records. Every
            // other type uses pages of 30.
            pageSize = if (parentType == CUSTOM_TYPE) 999 else 30
            postActionListData(isRefresh, trainPartId, parentType, this.customSortId)
        } else {
            if (hasNextPage) {
                pageNum += 1
                postActionListData(isRefresh, trainPartId, parentType, this.customSortId)
            } else {
                ToastUtil.showText("没有更多的数据了")
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    fun postActionListData(isRefresh: Boolean, trainPartId: Int, parentType: Int, customSortId: String? = null) {
        view.showLoadingView(true)
        val map = mutableMapOf<String, Any>(
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "trainPartId" to trainPartId
        ).apply {
            // A null or empty customSortId leaves the key out, which requests every custom
            // combination.
            if (!customSortId.isNullOrEmpty()) {
                put("customSortId", customSortId)
            }
        }
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        lastRequest?.disposable?.dispose()
        lastRequest = object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val bean = Gson().fromJson(result.toString(), ActionWrapItemBean::class.java)
                    val records = bean.records
                    //是否还有数据，判断方式为当前接口获取到的数据是否小于请求数
                    hasNextPage = records.size >= pageSize
                    // Any parentType other than NORMAL_TYPE or CUSTOM_TYPE updates neither list,
                    // but the refresh layout is still closed as successful.
                    if (parentType == NORMAL_TYPE) {
                        if (isRefresh) {
                            actionList.clear()
                        }
                        // Selection is restored before the records are appended, so the view
                        // receives them already marked.
                        mapItemSelected(records)
                        actionList.addAll(records)
                        view.showActionList(actionList)
                    } else if (parentType == CUSTOM_TYPE) {
                        if (isRefresh) {
                            actionListCustom.clear()
                            //自由组合界面只在第一个自由组合的tab内展示列表，其他的tab不展示列表
                            if (customSortId.isNullOrEmpty()) {
                                // Group headers go in only on a refresh, ahead of the records, so
                                // they always come before the items in the list.
                                actionListCustom.addAll(bean.customSortList ?: arrayListOf())
                            }
                        }
                        mapItemSelected(records)
                        actionListCustom.addAll(records)
                        view.showCustomActionList(actionListCustom)
                    }
                    view.finishReFreshLayout(true, isRefresh)
                } catch (e: Exception) {
                    // If parsing a load-more page fails, the page number is rolled back so that a
                    // retry asks for the same page again.
                    if (!isRefresh) pageNum -= 1
                    view.finishReFreshLayout(false, isRefresh)
                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String) {
                // The guard keeps pageNum at 1 or above when a later page fails.
                if (!isRefresh && pageNum > 1) {
                    pageNum--
                }
                ToastUtil.showText(msg)
                view.finishReFreshLayout(false, isRefresh)
                view.showLoadingView(false)
            }
        }
        // lastRequest is assigned before the call, so the next list request can dispose this one.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ACTION_SEARCH_LIST, jsonRequestBody, lastRequest)
    }

    /**
     * 移动动作练练习
     * @param fromItem 原始item
     * @param toItem   目标item
     */
    fun moveItem_(fromItem: ActionItemBean, toItem: Any?) {
        // Nothing is sent if the moved item has no id. A null target moves the item to the top, a
        // group header moves it to the front of that group, and an ActionItemBean target places it
        // after that item.
        fromItem.id ?: return
        val map: Map<String, String?> = when {
            //移动到组列表首位
            toItem == null -> {
                mapOf(
                    "id" to fromItem.id!!,
                    "targetId" to ""
                )
            }
            //移动到组内首位
            toItem is ActionCustomGroupItem -> {
                mapOf(
                    "customSortId" to toItem.customSortId,
                    "id" to fromItem.id!!
                )
            }
            //移动到目标item之后
            toItem is ActionItemBean -> {
                mapOf(
                    "id" to fromItem.id!!,
                    "targetId" to toItem.id
                )
            }
            else -> {
                emptyMap()
            }
        }
        // Any target of another type produces an empty map, so no request is made.
        if (map.isNullOrEmpty()) {
            return
        }
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        view.showLoadingView(true)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_ITEM_MOVE,
            jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val bean = Gson().fromJson(result.toString(), ActionWrapItemBean::class.java)
                        val records = bean.records
                        // The move response is treated as the full custom list and rebuilt the
                        // same way a refresh would, with headers included only when no
                        // customSortId is set.
                        actionListCustom.clear()
                        //自由组合界面只在第一个自由组合的tab内展示列表，其他的tab不展示列表
                        if (customSortId.isNullOrEmpty()) {
                            actionListCustom.addAll(bean.customSortList ?: arrayListOf())
                        }
                        mapItemSelected(records)
                        actionListCustom.addAll(records)
                        view.showCustomActionList(actionListCustom)
                    } catch (e: Exception) {

                    } finally {
                        view.showLoadingView(false)
                    }
                }

                override fun onFail(msg: String) {
                    view.showLoadingView(false)
                }
            })
    }

    /**
     * 移动动作
     * @param fromPosition 原始item的位置
     * @param toPosition   目标item的位置
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        (actionListCustom[fromPosition] as? ActionItemBean) ?: return
        val startItem = actionListCustom[fromPosition] as ActionItemBean
        val any = actionListCustom[toPosition]
        startItem.id ?: return
        // The target is resolved from positions in actionListCustom. For [G1, A, B, C], moving A
        // from 1 to 3 finds C at 3 and B just before it, so targetId is B's id. Moving to 1 finds
        // G1 just before, so targetId is empty.
        val map: Map<String, String?> = when {
            //移动到组内首位
            any is ActionCustomGroupItem -> {
                mapOf(
                    "customSortId" to any.customSortId,
                    "id" to startItem.id!!
                )
            }
            //移动到目标item之后
            any is ActionItemBean && any.id != null -> {
                // Position 0 has no element before it, so the item goes to the top with an empty
                // targetId.
                if (toPosition == 0) {
                    mapOf(
                        "id" to startItem.id!!,
                        "targetId" to ""
                    )
                } else {
                    val last = actionListCustom[toPosition - 1]
                    // When the element before toPosition is a header or an item without an id, no
                    // previous item can serve as the target. A header gives an empty targetId, and
                    // an item without an id gives no request.
                    when (last) {
                        is ActionCustomGroupItem ->
                            mapOf(
                                "id" to startItem.id!!,
                                "targetId" to ""
                            )
                        is ActionItemBean -> {
                            if (last.id != null) {
                                Log.e("moveItem", "moveItem:startItem=${startItem.name}  any=${last.name}")
                                mapOf(
                                    "id" to startItem.id!!,
                                    "targetId" to last.id
                                )
                            } else {
                                emptyMap()
                            }
                        }
                        else -> emptyMap()
                    }
                }
            }
            else -> {
                emptyMap()
            }
        }
        if (map.isNullOrEmpty()) {
            return
        }
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        view.showLoadingView(true)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_ITEM_MOVE,
            jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    // actionListCustom is not changed here. The view gets the moved item and the
                    // original element at toPosition and applies the change itself.
                    view.showMoveItemSucceed(startItem, any)
                    view.showLoadingView(false)
                }

                override fun onFail(msg: String) {
                    view.showLoadingView(false)
                }
            })
    }

    /**
     * 删除自定义分组
     */
    fun deleteCustomGroup(pos: Int) {
        (actionListCustom[pos] as? ActionCustomGroupItem)?.let { item ->
            if (item.customSortId.isNullOrEmpty()) return
            // Only reached for a header with a non-empty customSortId. A position holding an
            // action record does nothing.
            view.showLoadingView(true)
            HttpManager.getHasHeaderHasParamOfAny(
                HttpManager.ACTION_CUSTOMER_GROUPE_DELETE,
                mapOf("customSortId" to item.customSortId),
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        view.showDeleteGroupSucceed(item)
                        view.showLoadingView(false)
                    }

                    override fun onFail(msg: String) {
                        ToastUtil.showText(msg)
                        view.showLoadingView(false)
                    }
                })
        }
    }

    /**
     * Sends only the id. Neither list is changed here, and the view is told of success without the
     * removed item.
     */
    fun deleteItem(actionId: String) {
        view.showLoadingView(true)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.ACTION_DETELE_CUSTOM, mapOf("id" to actionId),
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    view.showDeleteItemSucceed()
                    view.showLoadingView(false)
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                    view.showLoadingView(false)
                }
            })
    }

    /**
     * 获取动作列表中第一个动作item的position
     */
    fun getFirstActionItemBeanIndex(): Int {
        // Returns the position of the first action record after any leading group headers, or -1
        // when the list is empty or holds only headers.
        for ((index, value) in actionListCustom.withIndex()) {
            if (value is ActionItemBean) {
                return index
            }
        }
        return -1
    }

    /**
     *根据存在展示列表中动作获取展示列表的selected状态
     */
    fun mapItemSelected(list: ArrayList<ActionItemBean>) {
        // When preSelectedList is empty, the selected flags that came with the page are left
        // untouched rather than cleared. Otherwise each record is selected exactly when its id
        // matches a stored entry.
        if (list.isNotEmpty() && preSelectedList.isNotEmpty()) {
            val ids = preSelectedList.map { it.id }
            for (item in list) {
                item.selected = ids.contains(item.id)
            }
        }
    }

    /**
     * Must be called after the item's selected flag changes. A selected item is appended, and a
     * deselected one removes the first stored entry with the same id, so a different instance with
     * that id is matched.
     */
    fun updatePreSelectedList(actionItemBean: ActionItemBean) {
        if (actionItemBean.selected) {
            preSelectedList.add(actionItemBean)
        } else {
            preSelectedList.firstOrNull { it.id == actionItemBean.id }?.let { preSelectedList.remove(it) }
        }
    }

    /**
     * These are the parentType values that decide which list a response fills: 0 for normal, 1 for
     * custom combinations.
     */
    companion object {
        val NORMAL_TYPE = 0//普通类型
        var CUSTOM_TYPE = 1//自由组合类型
            private set
    }
}
