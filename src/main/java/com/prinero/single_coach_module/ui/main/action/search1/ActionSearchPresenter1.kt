/*
 * Pages through server-side action search results and keeps a user selection in step with them.
 * getList decides whether to restart at page one, move to the next page, or stop because nothing
 * more can be loaded. getActionList posts the filters with the current page number; on a parsed
 * reply it marks records whose ids are in selectedChilds, then replaces or extends actionList and
 * pushes it to the view. pageNum is raised before a load-more request and lowered again if that
 * request fails, so the same page is asked for next time. updatePreSelectedList must be called as
 * items are toggled so that later pages show them as selected.
 */
package com.prinero.single_coach_module.ui.main.action.search1

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.bean.ActionWrapItemBean
import org.json.JSONObject

class ActionSearchPresenter1(val context: Context, val view: ActionSearchContract1.View) {

    val tag = "ActionSearchPresenter"
    var actionList = ArrayList<ActionItemBean>()
    /**
     * Items the user has ticked, kept across pages and refreshes and matched to newly loaded
     * records by id only.
     */
    var selectedChilds = ArrayList<ActionItemBean>()

    private var pageNum = 1
    private var pageSize = 30
    /**
     * Set from each reply, so it is only false after a page came back with fewer than pageSize
     * records.
     */
    private var hasNextPage = true


    fun getList(isRefresh: Boolean, name: String?, actLevel: String?, actType: String?, equipmentSortId: String?, trainPartId: String?) {
        if (isRefresh) {
            pageNum = 1
            getActionList(isRefresh, name, actLevel, actType, equipmentSortId, trainPartId)
        } else if (hasNextPage) {
            pageNum++
            getActionList(isRefresh, name, actLevel, actType, equipmentSortId, trainPartId)
        } else {
            // No request is made on this path, but the view is still told to finish its refresh or
            // load-more indicator.
            ToastUtil.makeText(context as Activity, "没有更多的数据了", Toast.LENGTH_SHORT).show()
            view.finishReFreshLayout(true, isRefresh)
        }
    }

    fun getActionList(isRefresh: Boolean, name: String?, actLevel: String?, actType: String?, equipmentSortId: String?, trainPartId: String?) {
        view.showLoadingView(true)
        val map = mutableMapOf<String, Any?>()
        map.put("pageNum", pageNum)
        map.put("pageSize", pageSize)
        map.put("name", name)
        map.put("actLevel", actLevel)
        map.put("actType", actType)
        map.put("equipmentSortId", equipmentSortId)
        map.put("trainPartId", trainPartId)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ACTION_SEARCH_LIST, RequestBodyUtil.getJsonRequestBody(map), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                try {
                    // An exception from parsing or from any later step in this block goes to the
                    // catch, which rolls the page back.
                    val actionWrapItemBean = Gson().fromJson(result.toString(), ActionWrapItemBean::class.java)
                    val records = actionWrapItemBean.records
                    // Selection flags are set before the records join actionList, so the view
                    // never receives a selected item without its flag.
                    mapSeletedItem(records)
                    if (isRefresh) {
                        actionList.clear()
                    }
                    actionList.addAll(records)
                    // Example: with pageSize 30, a reply of 30 records allows another page, while
                    // 29 ends paging.
                    hasNextPage = records.size >= pageSize
                    view.showActionList(actionList, actionWrapItemBean.total)
                    view.finishReFreshLayout(true, isRefresh)
                } catch (e: Exception) {
                    // Undoes the pageNum++ from getList; a refresh has already reset pageNum to 1,
                    // so it is left alone.
                    if (!isRefresh) pageNum--
                    view.finishReFreshLayout(false, isRefresh)
                } finally {
                    view.showLoadingView(false)
                }

            }

            override fun onFail(msg: String?) {
                if (!isRefresh) pageNum--
                ToastUtil.makeText(context as Activity, "" + msg, Toast.LENGTH_SHORT).show()
                view.finishReFreshLayout(false, isRefresh)
                view.showLoadingView(false)
            }
        })
    }

    /**
     * Compares every record with every selected item by id and only ever sets the flag to true,
     * never clearing it.
     */
    fun mapSeletedItem(records: ArrayList<ActionItemBean>) {
        records.forEach { recordChild ->
            selectedChilds.forEach { selectedChild ->
                if (recordChild.id == selectedChild.id) {
                    recordChild.selected = true
                }
            }
        }
    }

    /**
     * On deselect, the first entry with the same id is removed, because the stored instance may
     * not be the object passed in. Selecting the same item twice adds it twice.
     */
    fun updatePreSelectedList(actionItemBean: ActionItemBean) {
        if (actionItemBean.selected) {
            selectedChilds.add(actionItemBean)
        } else {
            selectedChilds.firstOrNull { it.id == actionItemBean.id }?.let { itemBean ->
                selectedChilds.remove(itemBean)
            }
        }
    }

}
