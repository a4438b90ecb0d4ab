/*
 * Pages through a remote action search, keeping a running result list and a separate list of items
 * the user has picked. getList sets the page number and calls getActionList, which posts the
 * filters and handles the reply. On a reply it marks records that are already picked, replaces or
 * extends actionList, and reports back to the view. selectedChilds is never cleared here, so picks
 * stay marked across pages and new searches.
 */
package com.prinero.lotto_module.ui.main.action.search1

import android.app.Activity
import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.ActionWrapItemBean

import org.json.JSONObject

class ActionSearchPresenter1(val context: Context, val view: ActionSearchContract1.View) {
    val tag = "ActionSearchPresenter"
    /**
     * Pages start at 1; getList moves this before each request, and a failed load-more steps it
     * back by one.
     */
    private var pageNum = 1
    private var pageSize = 30
    /**
     * Set from the last reply; it starts true so the first load-more is allowed.
     */
    private var hasNextPage = true
    var actionList = ArrayList<ActionItemBean>()
    var selectedChilds = ArrayList<ActionItemBean>()

    fun getList(isRefresh: Boolean, name: String?, actLevel: String?, actType: String?, equipmentSortId: String?, trainPartId: String?) {
        if (isRefresh) {
            pageNum = 1
            getActionList(isRefresh, name, actLevel, actType, equipmentSortId, trainPartId)
        } else {
            // When the previous page was short, no request is sent, but the view still gets a
            // successful finish so its load-more indicator stops.
            if (hasNextPage) {
                pageNum++
                getActionList(isRefresh, name, actLevel, actType, equipmentSortId, trainPartId)
            } else {
                ToastUtil.makeText(context as Activity, "没有更多的数据了", 0).show()
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    fun getActionList(isRefresh: Boolean, name: String?, actLevel: String?, actType: String?, equipmentSortId: String?, trainPartId: String?) {
        view.showLoadingView(true)
        val params = LinkedHashMap<String, Any?>()
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize

        params["name"] = name
        params["actLevel"] = actLevel
        params["actType"] = actType
        params["equipmentSortId"] = equipmentSortId
        params["trainPartId"] = trainPartId

        val data = RequestBodyUtil.getJsonRequestBody(params)

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ACTION_SEARCH_LIST, data, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                try {
                    // Any exception while parsing or merging lands in the catch below and counts
                    // as a failed load.
                    val bean = Gson().fromJson(result.toString(), ActionWrapItemBean::class.java)

                    val records = bean.records
                    // Marks are applied before the records join actionList, so rows already show
                    // as selected when first drawn.
                    mapSeletedItem(records)
                    if (isRefresh) {
                        actionList.clear()
                    }
                    actionList.addAll(records)
                    // A full page suggests more may follow: with pageSize 30, 30 records keep this
                    // true and 12 make it false.
                    hasNextPage = records.size >= pageSize
                    view.showActionList(actionList, bean.total)
                    view.finishReFreshLayout(true, isRefresh)
                } catch (e: Exception) {
                    // Undoes the increment from getList so the next load-more asks for the same
                    // page again.
                    if (!isRefresh) pageNum--
                    view.finishReFreshLayout(false, isRefresh)
                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String?) {
                if (!isRefresh) pageNum--
                ToastUtil.makeText(context as Activity, "" + msg, 0).show()
                view.finishReFreshLayout(false, isRefresh)
                view.showLoadingView(false)
            }
        })
    }

    /**
     * Checks each record against every picked item by id; it only sets selected and never clears
     * it.
     */
    fun mapSeletedItem(records: ArrayList<ActionItemBean>) {
        records.forEach { aitem ->
            for (pretem in selectedChilds) {
                if (aitem.id == pretem.id) {
                    aitem.selected = true
                }
            }
        }
    }

    /**
     * Call after flipping the bean's selected flag. Removal matches by id because the stored
     * object can differ from the one shown. Adding does no duplicate check.
     */
    fun updatePreSelectedList(actionItemBean: ActionItemBean) {
        if (!actionItemBean.selected) {
            val bean = selectedChilds.firstOrNull {
                actionItemBean.id == it.id
            }

            bean?.apply {
                selectedChilds.remove(bean)
            }
        } else {
            selectedChilds.add(actionItemBean)
        }
    }

}
