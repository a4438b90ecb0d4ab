/*
 * Works like DisplayDataPresenter but keeps the server groups nested: allDisplayData is the parsed
 * list of DisplayDataWrapBean, and items are addressed by a group index and a child index.
 * getDisplayData parses the whole array with Gson and then derives selectedDisplayData, a flat
 * list of children with showType 1 sorted by headOrder. The toggle and delete handlers change
 * showType on the shared child beans and refresh the view through showAllDisplayData2 and
 * showSelectedDisplayData. commitData posts the selected ids.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import android.text.TextUtils

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.single_coach_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class DisplayDataPresenter2(
    var view: DisplayDataContract.View
) {

    var allDisplayData = arrayListOf<DisplayDataWrapBean>()
    var selectedDisplayData = arrayListOf<DisplayDataBean>()

    fun getDisplayData() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COACH_PERFORMANCE_DISPLAY_DATA,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    if (result == null) return
                    allDisplayData.clear()
                    val json = result.toString()
                    // The field gets a new list here, so the clear above only empties the previous
                    // list object. The TypeToken subclass supplies the generic element type, so
                    // Gson builds DisplayDataWrapBean objects.
                    allDisplayData = Gson().fromJson(
                        json,
                        DisplayDataPresenter2GetDisplayDataOnSuccessType().type
                    )
                    view.showAllDisplayData2(allDisplayData)

                    // get selected data
                    getSelectedDataByAllData()
                    view.showSelectedDisplayData(selectedDisplayData)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Takes the children with showType 1 from each group in group order, skips groups whose detail
     * list is null, and then sorts them stably by headOrder.
     */
    fun getSelectedDataByAllData() {
        selectedDisplayData.clear()
        allDisplayData.forEach {
            it.myDateDetailVos?.filter {
                it2 ->
                it2.showType == 1
            }?.let {
                selectedDisplayData.addAll(it)
            }
        }

        if (selectedDisplayData.size > 1) {
            selectedDisplayData.sortBy { it2 ->
                it2.headOrder
            }
        }
    }

    /**
     * bean is null when that group has no detail list; the showType change and the list edits are
     * then skipped, but the view is still refreshed. get throws for a childPosition out of range.
     * A check with 8 already selected is undone, and so is an uncheck with 4 or fewer.
     */
    fun itemCheckChanged(parentPosition: Int, childPosition: Int, checked: Boolean) {
        val bean = allDisplayData[parentPosition].myDateDetailVos?.get(childPosition)
        if (checked) {
            if (selectedDisplayData.size > 7) {
                bean?.showType = 0
                view.showMessage("最多只能选8个哦")
                view.showAllDisplayData2(allDisplayData)
            } else {
                bean?.showType = 1
                view.showAllDisplayData2(allDisplayData)

                // The test uses equals, so a repeated check does not add the bean twice.
                if (!selectedDisplayData.any { it == bean }) {
                    bean?.let { selectedDisplayData.add(it) }
                    view.showSelectedDisplayData(selectedDisplayData)
                }
            }
        } else {
            if (selectedDisplayData.size < 5) {
                bean?.showType = 1
                view.showMessage("不能再少了")
                view.showAllDisplayData2(allDisplayData)
            } else {
                bean?.showType = 0
                view.showAllDisplayData2(allDisplayData)
                bean?.let { selectedDisplayData.remove(it) }
                view.showSelectedDisplayData(selectedDisplayData)
            }
        }
    }

    /**
     * Uses the same 4-item floor as itemCheckChanged. After removal, the first child with a
     * matching id is unchecked in every group; TextUtils.equals compares null ids without
     * throwing.
     */
    fun deleteSelectedItem(pos: Int) {
        if (selectedDisplayData.size < 5) {
            view.showMessage("不能再少了")
        } else {
            selectedDisplayData.removeAt(pos).let {
                view.showSelectedDisplayData(selectedDisplayData)
                if (it.id != "-100") {
                    allDisplayData.forEach { parent ->
                        parent.myDateDetailVos
                            ?.firstOrNull { child -> TextUtils.equals(it.id, child.id) }
                            ?.showType = 0
                    }
                    view.showAllDisplayData2(allDisplayData)
                }
            }
        }
    }

    /**
     * Posts the non-empty ids of selectedDisplayData in list order as {"ids": [...]}, and
     * showCommit reports success or failure.
     */
    fun commitData() {
        view.showLoadingDialog(true)

        val ids = arrayListOf<String>()
        selectedDisplayData.forEach {
            if (!it.id.isNullOrEmpty()) ids.add(it.id!!)
        }
        val body: RequestBody = RequestBodyUtil.getJsonRequestBody(mapOf("ids" to ids))
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COACH_PERFORMANCE_DISPLAY_DATA_SAVE,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    view.showCommit(true)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                    view.showCommit(false)
                }
            }
        )
    }

}
