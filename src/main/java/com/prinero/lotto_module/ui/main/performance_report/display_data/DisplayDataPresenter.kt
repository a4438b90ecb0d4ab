/*
 * Loads grouped display-data items from the server, flattens them into one list with a generated
 * header bean before each group, and derives the selected subset from the items whose showType is
 * 1, sorted by headOrder. The view reports checkbox toggles and deletions, and the presenter keeps
 * selection between five and eight items: it refuses changes outside that range and reverts the
 * flag so the UI snaps back. Both lists are shared state that getDisplayData must fill before
 * toggling, deleting or committing means anything. commitData posts the ids of the selected items
 * and reports success or failure through showCommit.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataBean
import com.prinero.lotto_module.ui.main.performance_report.display_data.bean.DisplayDataWrapBean

import org.json.JSONArray
import org.json.JSONObject

class DisplayDataPresenter(val context: Context, val view: DisplayDataContract.View) {
    /**
     * Flat list holding each group's header bean followed by its items. The last item of each
     * group is flagged isLast, and the positions passed to itemCheckChanged index into this list,
     * header rows included.
     */
    var allDisplayData: ArrayList<DisplayDataBean> = ArrayList()
    /**
     * Holds the same bean instances as allDisplayData, so a showType change made through one list
     * is seen through the other.
     */
    var selectedDisplayData: ArrayList<DisplayDataBean> = ArrayList()
    /**
     * Shows the loading dialog, fetches all groups, then rebuilds both lists and pushes them to
     * the view in this order: full list, then selection.
     */
    fun getDisplayData() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(
            HttpManager.URL_COACH_PERFORMANCE_DISPLAY_DATA,
            object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    // A null result only hides the dialog, and both lists keep their previous
                    // contents.
                    if (result == null) {
                        return
                    }
                    // Cleared first so that a reload does not append a second copy of every group.
                    allDisplayData.clear()
                    val gson = Gson()
                    for (i in 0 until result.length()) {
                        val wrapBean = gson.fromJson(result.getJSONObject(i).toString(), DisplayDataWrapBean::class.java)
                        val itemList = mapDisplayDataWrapBean(wrapBean)
                        // A group without items maps to null and is dropped entirely, header
                        // included.
                        if (itemList != null && itemList.isNotEmpty()) {
                            itemList[itemList.size - 1].isLast = true
                            allDisplayData.addAll(itemList)
                        }
                    }
                    view.showAllDisplayData(allDisplayData)
                    // The selection is rebuilt only after every group is flattened, so the
                    // server's showType flags decide the starting set.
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
     * Rebuilds the selection in place from showType == 1, skipping beans whose id is "-100". For
     * example, items with headOrder 3, 1, 2 end up ordered 1, 2, 3, and items with equal headOrder
     * keep their list order. The method returns the field itself, not a copy.
     */
    fun getSelectedDataByAllData(): ArrayList<DisplayDataBean> {
        selectedDisplayData.clear()
        for (item in allDisplayData) {
            if (item.id != "-100" && item.showType == 1) {
                selectedDisplayData.add(item)
            }
        }
        if (selectedDisplayData.isNotEmpty()) {
            if (selectedDisplayData.size > 1) {
                selectedDisplayData.sortBy { bean -> bean.headOrder }
            }
        }
        return selectedDisplayData
    }

    /**
     * Returns null for a null wrapper or a null or empty myDateDetailVos. Otherwise it returns a
     * header whose label is picked by dataType, followed by the children in response order, so
     * dataType 1 with two items yields three beans.
     */
    fun mapDisplayDataWrapBean(wrapBean: DisplayDataWrapBean?): ArrayList<DisplayDataBean>? {
        val itemList = ArrayList<DisplayDataBean>()
        wrapBean?.let {
            if (it.myDateDetailVos != null && it.myDateDetailVos!!.isNotEmpty()) {
                val displayDataBean = when (it.dataType) {
                    0 -> mockDisplayDataBean("业绩数据")
                    1 -> mockDisplayDataBean("耗课数据")
                    2 -> mockDisplayDataBean("会员数据")
                    else -> mockDisplayDataBean("其他")
                }
                itemList.add(displayDataBean)
                itemList.addAll(it.myDateDetailVos!!)
                return itemList
            }
        }
        return null
    }

    /**
     * The "-100" passed here is the same value that the selection and deletion code compare ids
     * against to skip header rows.
     */
    fun mockDisplayDataBean(name: String): DisplayDataBean = DisplayDataBean(0, 0, "-100", name, 0, false)

    /**
     * Refuses when fewer than five items are selected, so with five selected one removal leaves
     * four and the next one is refused. pos indexes selectedDisplayData, and the matching item in
     * the full list is found by id to clear its flag.
     */
    fun deleteSelectedItem(pos: Int) {
        if (selectedDisplayData.size < 5) {
            view.showMessage("不能再少了")
        } else {
            val removeBean = selectedDisplayData.removeAt(pos)
            view.showSelectedDisplayData(selectedDisplayData)
            if (removeBean.id != "-100") {
                val targetBean = allDisplayData.firstOrNull { it.id == removeBean.id }
                targetBean?.showType = 0
                view.showAllDisplayData(allDisplayData)
            }
        }
    }

    /**
     * A check is refused once eight items are selected (size > 7), and an uncheck is refused below
     * five. On refusal, showType is set back to its state before the click and the full list is
     * redrawn so the checkbox reverts. Newly checked items are appended at the end rather than
     * sorted by headOrder.
     */
    fun itemCheckChanged(position: Int, checked: Boolean) {
        if (checked) {
            if (selectedDisplayData.size > 7) {
                allDisplayData[position].showType = 0
                view.showMessage("最多只能选8个哦")
                view.showAllDisplayData(allDisplayData)
            } else {
                //选中添加
                val targetBean = allDisplayData[position]
                targetBean.showType = 1
                view.showAllDisplayData(allDisplayData)
                // Guards against adding the same instance twice if a row reports checked again.
                if (!selectedDisplayData.contains(targetBean)) {
                    selectedDisplayData.add(targetBean)
                    view.showSelectedDisplayData(selectedDisplayData)
                }
            }
        } else {
            if (selectedDisplayData.size < 5) {
                allDisplayData[position].showType = 1
                view.showMessage("不能再少了")
                view.showAllDisplayData(allDisplayData)
            } else {
                //取消删除
                val targetBean = allDisplayData[position]
                targetBean.showType = 0
                view.showAllDisplayData(allDisplayData)
                selectedDisplayData.remove(targetBean)
                view.showSelectedDisplayData(selectedDisplayData)
            }
        }
    }

    /**
     * Collects ids in selection order and drops null or empty ones, then posts them as a JSON
     * object under the key "ids". Neither list is changed by the outcome, which reaches the view
     * only through showCommit.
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
