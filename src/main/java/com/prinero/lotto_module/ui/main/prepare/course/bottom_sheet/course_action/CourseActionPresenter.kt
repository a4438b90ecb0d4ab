/*
 * Fetches the action details for one label id, flattens them into rows for an expandable list, and
 * answers lookups against both the raw and the flattened forms. getCourseActionDetail posts the
 * id, parses the JSON array into sourceList, marks its first entry selected and builds list
 * through mapSourceList, then hands both to the view. findItemIndexByTopItemId and
 * getSourceActionItem read these two fields, so they return null until a successful, non-null
 * response has arrived.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

import org.json.JSONArray

class CourseActionPresenter(val context: Context, val view: CourseActionContract.View) {
    var sourceList: ArrayList<CourseActionDetailBean>? = null
    var list: ArrayList<CourseActionParentBean>? = null

    fun getCourseActionDetail(id: Int) {
        // The body is a JSON object whose tempLabelIdList holds a one-element list with the
        // requested id.
        val params = mapOf("tempLabelIdList" to arrayListOf(id))
        val body = RequestBodyUtil.getJsonRequestBody(params)
        // The loading dialog opens before the request, and both callbacks close it.
        view.showLoadingDialog(true)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_COURSE_ACTION_DEATAIL, body,
            object : ResultJSONArrayObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONArray?) {
                    view.showLoadingDialog(false)
                    // On a null body the dialog still closes, but neither field changes and the
                    // view is not refreshed, so earlier data stays on screen.
                    if (result == null) return
                    val gson = Gson()
                    val type = object : TypeToken<ArrayList<CourseActionDetailBean>>() {}.type
                    sourceList = gson.fromJson(result.toString(), type)
                    if (!sourceList.isNullOrEmpty()) {
                        // Preselecting the first entry makes the top tab strip highlight it,
                        // because the top adapter reads selected.
                        sourceList!![0].selected = true
                        list = mapSourceList(sourceList!!)
                    } else {
                        list = arrayListOf()
                    }
                    // list is rebuilt from the response; an empty response gives an empty list.
                    view.showList(list ?: arrayListOf())
                    // This receives the parsed list itself, which may be null or empty.
                    view.showHeadList(sourceList)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    // A null message reaches the view as an empty string.
                    view.showMessage(msg ?: "")
                }
            })
    }

    /**
     * Each category gives a view type 10 row, followed by one view type 20 row per group; a
     * category with two groups yields three rows. Both kinds keep their source id.
     */
    fun mapSourceList(sourceList: ArrayList<CourseActionDetailBean>): ArrayList<CourseActionParentBean> {
        val pl = arrayListOf<CourseActionParentBean>()
        if (sourceList.isEmpty()) return pl
        sourceList.forEach { cal ->
            pl.add(
                CourseActionParentBean(
                    cal.title.toString(),
                    cal.difficultyTxt.toString(), null,
                    // view type: category row
                    10, null, null, cal.id, false
                )
            )
            // skips group rows for an entry without groups
            cal.groupDatas?.let {
                // An empty group list adds only that category's own row.
                if (it.isEmpty()) return@let
                it.forEach { ca ->
                    val c = CourseActionParentBean(
                        ca.tempTitle.toString(), ca.simpleActStr.toString(),
                        // view type: action group row
                        null, 20, arrayListOf(),
                        null, ca.id, false
                    )
                    ca.actGroupList?.let {
                        if (it.isNullOrEmpty()) return@let
                        it.forEach {
                            // Only groups with actType 1 add actions, so every other actType adds
                            // nothing to the row's children.
                            if (it.actType == 1) {
                                // Actions from several actType 1 groups are appended in source
                                // order.
                                c.actionLibList?.addAll(
                                    it.actionLibList ?: arrayListOf()
                                )
                            }
                        }
                    }
                    pl.add(c)
                }
            } ?: return@forEach
        }
        return pl
    }

    fun findItemIndexByTopItemId(id: Int): Int? {
        // Category and group rows are both searched and the first id match wins; null means no
        // list or no match.
        return list?.indexOfFirst { it.id == id }?.takeIf { it >= 0 }
    }

    fun getSourceActionItem(pos: Int): CourseActionDetailItemBean? {
        // pos must be a valid index into list.
        val actionId = list?.get(pos)?.id
        if (actionId == null) return null
        sourceList?.forEach { cal ->
            cal.groupDatas?.let {
                if (it.isEmpty()) return@let
                // Only group entries are compared, in source order, so a category row's position
                // finds nothing unless a group shares its id.
                it.forEach { ca ->
                    if (ca.id == actionId) {
                        return ca
                    }
                }
            }
        }
        return null
    }
}
