/*
 * Presenter for the add or edit action screen that runs three HttpManager requests and reports
 * each result back through ActionItemAddContract.View. Each call shows the loading dialog first
 * and hides it in the success or failure callback. getActionCategory fills categoryList, and its
 * order matches the list of names sent to the view, so a position picked in the view indexes
 * categoryList directly. The group id from that list is what commitData expects as customSortId.
 */
package com.prinero.lotto_module.ui.main.action.add

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem

import org.json.JSONObject

class ActionItemAddPresenter(val context: Context, val view: ActionItemAddContract.View) {

    //分类列表
    var categoryList: ArrayList<ActionCustomGroupItem> = ArrayList()

    // 获取动作分类
    fun getActionCategory() {
        // Hidden again in the finally block below or in onFail.
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.ACTION_CUSTOMIZE_CATEGORY_LIST, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                try {
                    // This return is inside the try, so the finally block still hides the dialog.
                    if (result == null) return
                    val gson = Gson()

                    // A missing or malformed dataList makes getJSONArray throw, and the catch
                    // passes the exception text to showMessage.
                    result.getJSONArray("dataList")?.let { arrayList ->
                        categoryList.clear()
                        (0..(arrayList.length() - 1)).forEach {
                            val item = gson.fromJson(
                                arrayList.getJSONObject(it).toString(),
                                ActionCustomGroupItem::class.java
                            )

                            categoryList.add(item)
                        }
                        // The placeholder goes in at index 0 after the server items, so those
                        // items shift down by one; for example, 3 server groups give 4 entries,
                        // with the first server group at index 1.
                        categoryList.add(
                            0,
                            ActionCustomGroupItem(0, TYPE_NULL, "不分类")
                        )
                        // Replaces the whole list each time, because categoryList was cleared
                        // before the loop.
                        view.showCategoryList(mapCategoryList(categoryList))
                    }
                } catch (e: Exception) {
                    view.showMessage(e.toString())
                } finally {
                    view.showLoadingDialog(false)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }


    /**
     * mapTo keeps the source order, so name i belongs to categoryList[i].
     */
    private fun mapCategoryList(categoryList: ArrayList<ActionCustomGroupItem>): ArrayList<String>{
        return categoryList.mapTo(ArrayList<String>()) {
            it.name
        }
    }


    companion object{
        /**
         * customSortId given to the "不分类" placeholder.
         */
        const val TYPE_NULL:String="10086"
    }

    //添加分组
    fun addCustomizeActionGroup(msg: String) {
        view.showLoadingDialog(true)
        // The body carries only the new group's name.
        val requestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "name" to msg
            )
        )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_CUSTOMIZE_GROUP,
            requestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result == null) return
                    try {
                        val gson = Gson()
                        // The whole result object is parsed as the new group.
                        val item = gson.fromJson(
                            result.toString(),
                            ActionCustomGroupItem::class.java
                        )
                        view.showAddGroupSucceed(item)
                    } catch (e: Exception) {

                    } finally {
                        view.showLoadingDialog(false)
                    }
                }

                override fun onFail(msg: String?) {
                    // A null msg becomes the text "null".
                    view.showMessage(msg.toString())
                    view.showLoadingDialog(false)
                }

            })
    }

    // 传入需要提交的数据
    fun commitData(
        customSortId: String?,
        name: String,
        numberOfUnit: Int,
        actionNum: String,
        groupNum: String,
        actionId: String?
    ) {
        view.showLoadingDialog(true)
        val requestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                "name" to name,
                "customSortId" to customSortId,
                "actUnit" to numberOfUnit.toString(),
                "actNum" to actionNum,
                "actGroupNum" to groupNum,
                "id" to actionId   // 可空
            )
        )

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.ACTION_ADD_EDEIT_CUSTOMACTION,
            requestBody,
            object :
                ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // The response body is not read; any success counts as committed.
                    view.showCommitDataSucceed()
                    view.showLoadingDialog(false)
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg.toString())
                    view.showLoadingDialog(false)
                }
            })
    }
}
