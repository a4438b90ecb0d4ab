/*
 * Requests action labels with labelClass 0, parses the JSON array with Gson and marks the entry at
 * index 1 as selected. It tells the view to show that label's detail first and then the full list.
 * labelList is shared by reference with the view, which changes its selection flags. The loading
 * dialog is hidden on both success and failure.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionLabelBean

import org.json.JSONArray

class CourseTemplateSheetPresenter(
    val context: Context,
    val view: CourseTemplateSheetContract.View,
) {

    /**
     * Only cleared and refilled, never reassigned, so the reference the view and adapter hold
     * stays current.
     */
    val labelList = arrayListOf<CourseActionLabelBean>()

    fun getActionCategory() {
        view.showLoadingDialog(true)

        val map = mapOf("labelClass" to 0)

        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_PREPARE_LABEL, map, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                if (null == result) {
                    return
                }

                val gson = Gson()
                // Cleared before parsing, so if the parse yields null the list stays empty and the
                // view is not updated.
                labelList.clear()
                val list = gson.fromJson<ArrayList<CourseActionLabelBean>>(result.toString(), object : TypeToken<ArrayList<CourseActionLabelBean>>() {}.type)

                if (null != list) {

                    val indexBean = list.withIndex()

                    indexBean.forEach {
                        // For three labels the flags become false, true, false. With a single
                        // label none is selected and no detail is shown.
                        it.value.selected = it.index == 1
                    }

                    val selectedBean = list.firstOrNull { it.selected == true }
                    if (null != selectedBean) {
                        view.showActionDetail(selectedBean)
                    }

                    labelList.addAll(list)

                    view.showLabelList(labelList)
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })

    }

}
