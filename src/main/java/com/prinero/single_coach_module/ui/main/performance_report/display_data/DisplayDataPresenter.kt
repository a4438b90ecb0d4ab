/*
 * Presenter for a screen where the user picks which performance data items to show. getDisplayData
 * loads groups of items from the server and flattens them into allDisplayData, adding a header
 * entry for each group, then derives selectedDisplayData from it, so the toggle and delete
 * handlers assume a load has finished. Both lists hold the same bean objects, so a showType change
 * made through one list is seen in the other. Every change is pushed to the view, and commitData
 * posts the selected ids.
 */
package com.prinero.single_coach_module.ui.main.performance_report.display_data

import android.content.Context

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

class DisplayDataPresenter(val context: Context, val view: DisplayDataContract.View) {

    /**
     * Flat list in server order: for each group, a header bean with id "-100" followed by that
     * group's items, the last of which has isLast set. Positions from the view index into this
     * list.
     */
    var allDisplayData = arrayListOf<DisplayDataBean>()
    /**
     * After a load this is sorted by headOrder; items checked later are appended at the end.
     */
    var selectedDisplayData = arrayListOf<DisplayDataBean>()

    fun getDisplayData() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COACH_PERFORMANCE_DISPLAY_DATA,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    // A null body leaves both lists and the view unchanged.
                    if (result == null) return
                    allDisplayData.clear()
                    val gson = Gson()
                    for (i in 0 until result.length()) {
                        val item = result.getJSONObject(i)
                        val wrapBean = gson.fromJson(
                            item.toString(),
                            DisplayDataWrapBean::class.java
                        )
                        val list = mapDisplayDataWrapBean(wrapBean)
                        // A group with no details adds nothing, not even its header.
                        if (list == null || list.isEmpty()) continue
                        // For example, a group with items A and B becomes [header, A, B], with B
                        // marked last.
                        list.last().isLast = true
                        allDisplayData.addAll(list)
                    }
                    view.showAllDisplayData(allDisplayData)

                    // get selected data
                    getSelectedDataByAllData()
                    // The selection is rebuilt only after allDisplayData is refilled, because it
                    // is derived from showType on the new beans.
                    view.showSelectedDisplayData(selectedDisplayData)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Returns the same list instance it fills. sortBy is stable, so headOrder values 3, 1, 3 end
     * as 1, 3, 3, and the two 3s keep their order from allDisplayData.
     */
    fun getSelectedDataByAllData(): ArrayList<DisplayDataBean> {
        selectedDisplayData.clear()
        allDisplayData.forEach {
            // group headers (id "-100") are never selected
            if (it.id != "-100" && it.showType == 1) {
                selectedDisplayData.add(it)
            }
        }
        if (selectedDisplayData.isNotEmpty() && selectedDisplayData.size > 1) {
            selectedDisplayData.sortBy { it2 ->
                it2.headOrder
            }
        }
        return selectedDisplayData
    }

    /**
     * Returns null for a null group or an empty detail list. dataType values 0, 1 and 2 each get
     * their own header name, and any other value shares a fallback name.
     */
    fun mapDisplayDataWrapBean(wrapBean: DisplayDataWrapBean?): ArrayList<DisplayDataBean>? {
        return when {
            wrapBean == null -> null
            wrapBean.myDateDetailVos.isNullOrEmpty() -> null
            else -> {
                val list = arrayListOf<DisplayDataBean>()
                val mock = when (wrapBean.dataType) {
                    0 -> {
                        mockDisplayDataBean("业绩数据")
                    }
                    1 -> {
                        mockDisplayDataBean("耗课数据")
                    }
                    2 -> {
                        mockDisplayDataBean("会员数据")
                    }
                    else -> {
                        mockDisplayDataBean("其他")
                    }
                }
                list.add(mock)
                // The !! holds because the branch above already returned null for a null or empty
                // list.
                list.addAll(wrapBean.myDateDetailVos!!)
                list
            }
        }
    }

    fun mockDisplayDataBean(name: String): DisplayDataBean {
        // The id "-100" is what the other methods check to tell a header from a real item.
        return DisplayDataBean(0, 0, "-100", name, 0, false)
    }

    fun deleteSelectedItem(pos: Int) {
        // Removal is refused with 4 or fewer selected, so deleting from 5 leaves 4, the smallest
        // count kept here.
        if (selectedDisplayData.size < 5) {
            view.showMessage("不能再少了")
        } else {
            selectedDisplayData.removeAt(pos).let {
                view.showSelectedDisplayData(selectedDisplayData)
                // Only the first bean with that id is unchecked, and an id that is missing changes
                // nothing.
                if (it.id != "-100") {
                    allDisplayData.firstOrNull { it2 ->
                        it2.id == it.id
                    }?.showType = 0
                    view.showAllDisplayData(allDisplayData)
                }
            }
        }
    }

    fun itemCheckChanged(position: Int, checked: Boolean) {
        if (checked) {
            // With 8 already selected, the check is undone by resetting showType to 0, so a ninth
            // item is never added.
            if (selectedDisplayData.size > 7) {
                allDisplayData[position].showType = 0
                view.showMessage("最多只能选8个哦")
                view.showAllDisplayData(allDisplayData)
            } else {
                allDisplayData[position].let {
                    it.showType = 1
                    view.showAllDisplayData(allDisplayData)

                    // contains keeps a repeated check from adding the same bean twice.
                    if (!selectedDisplayData.contains(it)) {
                        selectedDisplayData.add(it)
                        view.showSelectedDisplayData(selectedDisplayData)
                    }
                }
            }
        } else {
            // Unchecking with 4 or fewer selected is undone by setting showType back to 1.
            if (selectedDisplayData.size < 5) {
                allDisplayData[position].showType = 1
                view.showMessage("不能再少了")
                view.showAllDisplayData(allDisplayData)
            } else {
                allDisplayData[position].let {
                    it.showType = 0
                    view.showAllDisplayData(allDisplayData)

                    selectedDisplayData.remove(it)
                    view.showSelectedDisplayData(selectedDisplayData)
                }
            }
        }
    }

    /**
     * Sends {"ids": [...]} in selectedDisplayData order, leaving out null or empty ids; the
     * outcome reaches the view through showCommit.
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
