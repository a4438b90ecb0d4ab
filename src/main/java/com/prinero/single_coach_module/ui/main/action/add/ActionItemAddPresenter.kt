/*
 * Backs the screen for adding or editing a custom action. getActionCategory loads the user's
 * custom groups, puts a fixed "不分类" entry with id TYPE_NULL first, keeps the items in categoryList
 * and gives the view their names in the same order. addCustomizeActionGroup creates a group from a
 * name, and commitData posts the action's fields. Each call shows the loading dialog first and
 * hides it in its response handlers.
 */
package com.prinero.single_coach_module.ui.main.action.add

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import org.json.JSONObject

class ActionItemAddPresenter(val context: Context, val view: ActionItemAddContract.View) {
    companion object {
        /**
         * “不分类” 的 id
         */
        const val TYPE_NULL = "10086"

    }

    /**
     * Index i here matches index i of the name list sent to the view, so a picked position maps
     * back to its item and id.
     */
    var categoryList: ArrayList<ActionCustomGroupItem> = ArrayList()

    /**
     * 获取行为分类
     */
    fun getActionCategory() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.ACTION_CUSTOMIZE_CATEGORY_LIST, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    try {
                        val gson = Gson()
                        // getJSONArray throws when "dataList" is missing; the catch shows that
                        // exception as the message.
                        val jsonArray = it.getJSONArray("dataList")
                        jsonArray?.let { j ->
                            categoryList.clear()
                            val length = j.length()
                            for (i in 0 until length) {
                                val item = gson.fromJson<ActionCustomGroupItem>(j.getJSONObject(i).toString(), ActionCustomGroupItem::class.java)
                                categoryList.add(item)
                            }
                            /**
                             * 添加 默认的 “不分类”到首位
                             */
                            categoryList.add(0, ActionCustomGroupItem(0, TYPE_NULL, "不分类"))
                            // Example: two groups from the server give three items, with "不分类" at
                            // index 0 and the groups at 1 and 2.
                            view.showCategoryList(mapCategoryList(categoryList))
                        }
                    } catch (e: Exception) {
                        view.showMessage(e.toString())
                    } finally {
                        // The finally hides the dialog after both a parsed list and an exception.
                        view.showLoadingDialog( false)
                    }
                    return
                }
                view.showLoadingDialog( false)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * 格式化  任务分类列表
     */
    private fun mapCategoryList(categoryList: ArrayList<ActionCustomGroupItem>): ArrayList<String> {
        // Keeps the input order so positions stay in step with categoryList.
        val list = ArrayList<String>()
        categoryList.forEach {
            list.add(it.name)
        }
        return list
    }

    /**
     * 新增分类
     */
    fun addCustomizeActionGroup(msg: String) {
        view.showLoadingDialog( true)
        val map = mapOf(
                Pair("name", msg)
        )
        // The body is the JSON object {"name": msg}.
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ACTION_CUSTOMIZE_GROUP, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    try {
                        // The response object is read as the new group; a parse error is dropped
                        // without a message, and the finally still hides the dialog.
                        val item = Gson().fromJson<ActionCustomGroupItem>(it.toString(), ActionCustomGroupItem::class.java)
                        view.showAddGroupSucceed(item)
                    } catch (e: Exception) {
                    } finally {
                        view.showLoadingDialog(false)
                    }
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg.toString())
                view.showLoadingDialog( false)
            }

        })
    }

    /**
     * 新增 编辑自定义动作
     */
    fun commitData(customSortId: String?, name: String, numberOfUnit: Int, actionNum: String, groupNum: String,actionId:String?) {
        view.showLoadingDialog( true)
        // customSortId and id may be null, and numberOfUnit is sent as a string.
        val map = mapOf(
                Pair("name", name),
                Pair("customSortId", customSortId),
                Pair("actUnit", numberOfUnit.toString()),
                Pair("actNum", actionNum),
                Pair("actGroupNum", groupNum),
                Pair("id", actionId)
        )
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.ACTION_ADD_EDEIT_CUSTOMACTION, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // The response body is not read; any successful reply counts as saved.
                view.showCommitDataSucceed()
                view.showLoadingDialog( false)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg.toString())
                view.showLoadingDialog( false)
            }

        })
    }

}
