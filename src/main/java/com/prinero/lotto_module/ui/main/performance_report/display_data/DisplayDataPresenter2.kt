/*
 * Keeps the groups of display-data items nested exactly as parsed, for a two-level view addressed
 * by parent and child position. The selection is a flat list of child beans with showType 1,
 * gathered across all groups and sorted by headOrder. Toggles and deletions enforce the same
 * five-to-eight range, and refused changes revert the flag. getDisplayData must run first to fill
 * both lists, and commitData posts the selected ids.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

import org.json.JSONArray
import org.json.JSONObject

class DisplayDataPresenter2(
    var view: DisplayDataContract.View,
) {
    /**
     * Replaced with a freshly parsed list on each successful load rather than filled in place.
     */
    var allDisplayData: ArrayList<DisplayDataWrapBean> = ArrayList()
    /**
     * Holds the same child instances found inside allDisplayData, so flag changes are visible
     * through both.
     */
    var selectedDisplayData: ArrayList<DisplayDataBean> = ArrayList()
    fun getDisplayData() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COACH_PERFORMANCE_DISPLAY_DATA,
            object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    if (result == null) {
                        return
                    }
                    allDisplayData.clear()
                    val resultStr = result.toString()
                    // Parses the whole array in one pass into a typed list, so an empty array
                    // gives no groups and an empty selection.
                    allDisplayData = Gson().fromJson(
                        resultStr,
                        object : TypeToken<ArrayList<DisplayDataWrapBean>>() {}.type
                    )
                    view.showAllDisplayData2(allDisplayData)
                    getSelectedDataByAllData()
                    view.showSelectedDisplayData(selectedDisplayData)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }

            })
    }

    /**
     * Takes the showType 1 children of each group in group order and then sorts by headOrder. A
     * group whose children list is null contributes nothing.
     */
    fun getSelectedDataByAllData() {
        selectedDisplayData.clear()
        for (parent in allDisplayData) {
            val firstSelected = parent.myDateDetailVos?.filter { child -> child.showType == 1 }
            if (firstSelected != null) {
                selectedDisplayData.addAll(firstSelected)
            }
        }
        if (selectedDisplayData.size > 1) {
            selectedDisplayData.sortBy { bean -> bean.headOrder }
        }
    }

    /**
     * Finds the child via the parent position and then the child position. If a group's children
     * list is null, targetBean is null, so the flag update and the add or remove are skipped but
     * the view is still redrawn. The limits match: at most eight (size > 7), and unchecking is
     * refused below five, with the flag reset to revert the checkbox.
     */
    fun itemCheckChanged(parentPosition: Int, childPosition: Int, checked: Boolean) {
        val targetBean = allDisplayData[parentPosition].myDateDetailVos?.get(childPosition)
        if (checked) {
            if (selectedDisplayData.size > 7) {
                targetBean?.showType = 0
                view.showMessage("最多只能选8个哦")
                view.showAllDisplayData2(allDisplayData)
            } else {
                //选中添加
                targetBean?.showType = 1
                view.showAllDisplayData2(allDisplayData)
                if (!selectedDisplayData.contains(targetBean)) {
                    targetBean?.let { selectedDisplayData.add(it) }
                    view.showSelectedDisplayData(selectedDisplayData)
                }
            }
        } else {
            if (selectedDisplayData.size < 5) {
                targetBean?.showType = 1
                view.showMessage("不能再少了")
                view.showAllDisplayData2(allDisplayData)
            } else {
                //取消删除
                targetBean?.showType = 0
                view.showAllDisplayData2(allDisplayData)
                targetBean?.let { selectedDisplayData.remove(it) }
                view.showSelectedDisplayData(selectedDisplayData)
            }
        }
    }

    /**
     * Uses the same five-item minimum. Every group is searched, and in each one the first child
     * whose id matches has its flag cleared; TextUtils.equals treats two null ids as equal.
     */
    fun deleteSelectedItem(pos: Int) {
        if (selectedDisplayData.size < 5) {
            view.showMessage("不能再少了")
        } else {
            val removeBean = selectedDisplayData.removeAt(pos)
            view.showSelectedDisplayData(selectedDisplayData)
            if (removeBean.id != "-100") {
                for (bean in allDisplayData) {
                    val child =
                        bean.myDateDetailVos?.firstOrNull { TextUtils.equals(removeBean.id, it.id) }
                    child?.showType = 0
                }
                view.showAllDisplayData2(allDisplayData)
            }
        }
    }

    /**
     * Sends the selected ids in selection order, dropping null or empty ones, under the key "ids".
     * The result reaches the view only through showCommit.
     */
    fun commitData() {
        view.showLoadingDialog(true)
        val ids: MutableList<String> = mutableListOf()
        for (item in selectedDisplayData) {
            if (!item.id.isNullOrEmpty()) {
                ids.add(item.id!!)
            }
        }
        val commitBody = mutableMapOf<String, List<String>>()
        commitBody["ids"] = ids
        val requestBody = RequestBodyUtil.getJsonRequestBody(commitBody)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_COACH_PERFORMANCE_DISPLAY_DATA_SAVE,
            requestBody,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    view.showCommit(true)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                    view.showCommit(false)
                }

            })
    }
}
