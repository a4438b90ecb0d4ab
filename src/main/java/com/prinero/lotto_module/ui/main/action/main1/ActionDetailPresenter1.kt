/*
 * Drives a list screen of action items: it pages action records from the server and hands them to
 * the view, either as a flat list or, in custom mode, as a mixed list of group entries followed by
 * items. Every request first shows the loading view and hides it when the observer reports success
 * or failure. Selections survive reloads: preSelectedList holds the chosen items, and
 * mapItemSelected re-applies their ids to each newly loaded page. Moving and deleting custom items
 * and groups use separate endpoints. After a move or delete, the view updates itself through
 * showMoveItemSucceed, showDeleteGroupSucceed or showDeleteItemSucceed.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.ActionWrapItemBean
import com.prinero.lotto_module.ui.main.action.bean.MenuBean1
import org.json.JSONObject

class ActionDetailPresenter1(
    val context: Context,
    val view: ActionContract1.ActionDetailView
) {

    val tag = "ActionDetailPresenter"
    var currentMenuBean: MenuBean1? = null


    /**
     * Filled only in NORMAL_TYPE mode and cleared on refresh, so it grows page by page.
     */
    var actionList = ArrayList<ActionItemBean>()
    /**
     * Filled in CUSTOM_TYPE mode with group entries from customSortList first, then ActionItemBean
     * records, so positions mix both kinds.
     */
    var actionListCustom = ArrayList<Any>()

    private var pageNum: Int = 1
    /**
     * Becomes 999 in custom mode and 30 otherwise on each refresh.
     */
    private var pageSize = 30

    /**
     * True when the last page came back full. With pageSize 30, 30 records keep paging open, while
     * 12 records close it.
     */
    private var hasNextPage = true

    /**
     * Kept so the next list request can dispose it, which stops an older page response from
     * landing after a newer one.
     */
    var lastRequest: ResultJSONObjectObserver? = null
    /**
     * When non-empty, the list is requested for that group only, and group entries are left out of
     * actionListCustom.
     */
    var customSortId:String?=null

    //记录选中列表
    var  preSelectedList=ArrayList<ActionItemBean>()
    /**
     * Entry point for both pull-to-refresh and load-more; it stores _customSortId so later move
     * responses know whether to rebuild the group entries.
     */
    fun getListData(isRefresh: Boolean, trainPartId: Int, parentType: Int,_customSortId:String?=null) {
        customSortId = _customSortId
        if (isRefresh) {
            pageNum = 1
            // Custom mode asks for 999 rows so the whole mixed list arrives in one page; moveItem
            // relies on neighbouring positions in that list.
            pageSize = if (parentType == CUSTOM_TYPE) {
                999
            } else {
                30
            }

            postActionListData(isRefresh, trainPartId, parentType, customSortId)

        } else {
            if (hasNextPage) {
                // Incremented before the request; the failure paths roll it back so a retry asks
                // for the same page.
                pageNum++
                postActionListData(isRefresh, trainPartId, parentType, customSortId)
            } else {
                ToastUtil.showText("没有更多的数据了")
                // Ends the load-more animation as a success even though nothing was fetched.
                view.finishReFreshLayout(true, isRefresh)
            }
        }
    }

    fun postActionListData(
        isRefresh: Boolean,
        trainPartId: Int,
        parentType: Int,
        customSortId:String?=null) {
        view.showLoadingView(true)
        val map = mutableMapOf<String, Any>(
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "trainPartId" to trainPartId
        )

        // An empty or null id is not sent, which requests the unfiltered list.
        if (customSortId.isNullOrEmpty().not()) {
            map["customSortId"] = customSortId!!
        }
        val jsonRequestBody =
            RequestBodyUtil.getJsonRequestBody(
                map
            )
        lastRequest?.disposable?.dispose()
        lastRequest = object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val actionBean =
                        Gson().fromJson(
                            result.toString(),
                            ActionWrapItemBean::class.java
                        )

                    val records = actionBean.records
                    // Computed before the mode branch, so it applies to both lists.
                    hasNextPage = records.size >= pageSize
                    if (parentType == NORMAL_TYPE) {
                        if (isRefresh) {
                            actionList.clear()
                        }
                        mapItemSelected(records)
                        actionList.addAll(records)
                        view.showActionList(actionList)
                    } else if (parentType == CUSTOM_TYPE) {
                        if (isRefresh) {
                            actionListCustom.clear()

                            // Group entries are added only on refresh and only when unfiltered,
                            // which keeps them at the top ahead of all records.
                            if(customSortId.isNullOrEmpty()) {
                                actionListCustom.addAll(actionBean.customSortList ?: ArrayList())
                            }
                        }
                        mapItemSelected(records)
                        actionListCustom.addAll(records)
                        view.showCustomActionList(actionListCustom)
                    }
                    view.finishReFreshLayout(true, isRefresh)

                } catch (e: Exception) {
                    // A parse failure on load-more undoes the increment; on refresh pageNum stays
                    // 1.
                    if (!isRefresh) pageNum--
                    view.finishReFreshLayout(false, isRefresh)
                } finally {
                    view.showLoadingView(false)
                }

            }

            override fun onFail(msg: String) {
                // The pageNum > 1 check keeps the counter from dropping below 1.
                if (!isRefresh && pageNum > 1) {
                    pageNum--
                }
                ToastUtil.showText(msg)
                view.finishReFreshLayout(false, isRefresh)
                view.showLoadingView(false)
            }
        }

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_SEARCH_LIST,
            jsonRequestBody,
            lastRequest as ResultJSONObjectObserver
        )
    }

    /**
     * Moves an item relative to given objects. A null target sends an empty targetId, an item
     * target sends its id, and a group target sends the group's customSortId. On success the
     * server's list response replaces actionListCustom entirely.
     */
    fun moveItem_(fromItem: ActionItemBean, toItem: Any?) {
        if (fromItem.id == null) {
            return
        }
        // Stays empty when toItem is of another type, in which case no request is sent.
        var map = mapOf<String, Any?>()

        if (toItem == null) {//第一行
            map = mapOf("id" to fromItem!!.id!!, "targetId" to "")
        } else if (toItem is ActionItemBean) {//id
            map = mapOf("id" to fromItem!!.id!!, "targetId" to toItem.id)
        } else if (toItem is ActionCustomGroupItem) {//组
            map = mapOf("customSortId" to toItem.customSortId, "id" to fromItem!!.id!!)
        }
        if (map.isEmpty()) {
            return
        }
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)

        view.showLoadingView(true )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_ITEM_MOVE,
            requestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val actionBean =
                            Gson().fromJson(
                                result.toString(),
                                ActionWrapItemBean::class.java
                            )
                        val records = actionBean.records
                        // Rebuilt from the response the same way a refresh builds it, with group
                        // entries only when no customSortId filter is set.
                        actionListCustom.clear()

                        if(customSortId.isNullOrEmpty()) {
                            actionListCustom.addAll(actionBean.customSortList ?: ArrayList())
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
     * Moves by positions in actionListCustom; both must be valid indexes. The target id comes from
     * the element before toPosition. For example, moving to position 3 when position 2 holds an
     * item with id "a" sends targetId "a". Position 0, or a group entry just before the target,
     * sends an empty targetId. Only ActionItemBean sources are handled.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {

        val fromItem = actionListCustom[fromPosition]
        if (fromItem is ActionItemBean) {

            val startItem = fromItem

            val any = actionListCustom[toPosition]

            if (startItem.id==null){
                return
            }

            var map = mapOf<String, Any?>()

            // Dropping onto a group entry moves the item into that group.
            if (any is ActionCustomGroupItem) {//组
                map = mapOf(
                    "customSortId" to any.customSortId,
                    "id" to startItem.id!!
                )
            } else if (any is ActionItemBean) {
                if (any.id != null) {
                    if (toPosition==0){//在第一行
                        map = mapOf("id" to startItem!!.id!!, "targetId" to "")
                    }else {
                        val any1 = actionListCustom[toPosition - 1]
                        if (any1 is ActionCustomGroupItem){//是组头
                            map = mapOf("id" to startItem!!.id!!, "targetId" to "")
                        }else if (any1 is ActionItemBean){
                            if (any1.id != null) {
                                Log.e("moveItem", "moveItem:startItem="+startItem.name+"  any="+any1.name )
                                map = mapOf("id" to startItem!!.id!!, "targetId" to any1.id!!)

                            }
                        }
                    }
                }
            }
            // Nothing is sent when no rule matched, for example when the neighbouring item has a
            // null id.
            if (map.isEmpty()) {
                return
            }
            val requestBody = RequestBodyUtil.getJsonRequestBody(map)
            view.showLoadingView(true)
            HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.ACTION_ITEM_MOVE,
                requestBody,
                object : ResultJSONObjectObserver(view.mLifecycle) {
                    override fun onSuccess(result: JSONObject) {
                        // The list is not reloaded here; the view is given the moved item and the
                        // element found at toPosition to rearrange itself.
                        view.showMoveItemSucceed(startItem, any)
                        view.showLoadingView(false)
                    }

                    override fun onFail(msg: String) {
                        view.showLoadingView(false)
                    }
                })
        }

    }

    /**
     * Acts only when the position holds a group entry with a non-empty customSortId; any other
     * position does nothing and shows no loading view.
     */
    fun deleteCustomGroup(pos: Int) {
        val any = actionListCustom[pos]
        if (any is ActionCustomGroupItem) {
            if (any.customSortId.isNullOrEmpty().not()) {
                view.showLoadingView(true)
                val map = mapOf("customSortId" to any.customSortId!!)
                HttpManager.getHasHeaderHasParamOfAny(
                    HttpManager.ACTION_CUSTOMER_GROUPE_DELETE,
                    map,
                    object : ResultJSONObjectObserver(view.mLifecycle) {
                        override fun onSuccess(result: JSONObject) {
                            view.showDeleteGroupSucceed(any)
                            view.showLoadingView(false)

                        }

                        override fun onFail(msg: String) {
                            ToastUtil.showText(msg)
                            view.showLoadingView(false)

                        }
                    })
            }
        }

    }

    /**
     * Sends the id as a GET parameter and leaves refreshing the list to the view after
     * showDeleteItemSucceed.
     */
    fun deleteItem(actionId: String) {
        view.showLoadingView(true)
        val map = mapOf("id" to actionId)
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.ACTION_DETELE_CUSTOM, map,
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
     * Skips the leading group entries. For example, [group, group, item] returns 2, and a list
     * with no items returns -1.
     */
    fun getFirstActionItemBeanIndex(): Int {
        //排除组
        for ((ii, any) in actionListCustom.withIndex()) {
            if (any is ActionItemBean) {
                return ii
            }
        }
        return -1
    }

    //如果有以前选中的，新加入的，要映射

    fun mapItemSelected(list:ArrayList<ActionItemBean>){
        // Skipped when there is no earlier selection, so flags from the server response stay as
        // they are.
        if (list.isNotEmpty()&&preSelectedList.isNotEmpty()){
                val selectedIds = preSelectedList.map { it.id }
                list.forEach {actionItemBean->
                    actionItemBean.selected=selectedIds.contains(actionItemBean.id)
                }
        }
    }

    //选中的加进列表，取消选中的从列表移除
    fun updatePreSelectedList(actionItemBean: ActionItemBean){
        // Deselection removes the first stored entry with the same id; selection appends without
        // checking for duplicates, so preSelectedList can hold the same id twice.
        if (actionItemBean.selected.not()){
            preSelectedList.find {
                it.id==actionItemBean.id
            }?.let {
                preSelectedList.remove(it)
            }
            return
        }
        preSelectedList.add(actionItemBean)
    }

    /**
     * Mode values passed as parentType; getListData and postActionListData compare against them.
     */
    companion object {
        val NORMAL_TYPE = 0
        /**
         * A var with a private setter, so only this class can change it.
         */
        var CUSTOM_TYPE = 1
            private set
    }
}
