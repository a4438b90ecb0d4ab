/*
 * Loads the competition areas the user can link, marks which one is picked and hands the list to
 * the view. getAreaList shows loading, fetches from the HttpManager endpoint, parses each
 * "dataList" entry with Gson, marks the area whose id matches initializeAreaId and then pushes the
 * list to the view. Selection is stored as the beans' selected flags, and selectedItem keeps at
 * most one flag set. The loading dialog is hidden on the null, parsed, failed-parse and
 * failed-request paths.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean
import org.json.JSONObject

class MomentRelatedPresenter(val context: Context, val view: MomentMomentRelatedConstract.View) {
    /**
     * Shared by reference with the adapter through the view, so changes here are redrawn when
     * showRelatedArea is called again.
     */
    var areaList = arrayListOf<FitnessCompetitionAreaBean>()
    /**
     * Set by the activity before getAreaList and read only when a response is parsed.
     */
    var initializeAreaId = ""

    fun getAreaList() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.FITNESS_RELATED_COMPETITION_AREA,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // A null result only hides loading; the list and the view stay unchanged.
                    if (result == null) {
                        view.showLoadingDialog(false)
                        return
                    }
                    try {
                        // If "dataList" is missing or null, the old list is kept and the view is
                        // not refreshed.
                        if (!result.isNull("dataList")) {
                            // Cleared before refilling so that a repeated load does not duplicate
                            // entries.
                            areaList.clear()
                            val jsonArray = result.getJSONArray("dataList")
                            val gson = Gson()
                            for (i in 0 until jsonArray.length()) {
                                val areaBean= gson.fromJson(
                                    jsonArray.get(i).toString(),
                                    FitnessCompetitionAreaBean::class.java
                                )
                                areaList.add(areaBean)
                            }
                            if (initializeAreaId.isNotEmpty()) {//初始化选择关联活动
                                // Marks only the first bean with a matching id; for example, with
                                // an initial id "7" and ids "3", "7", the second bean is marked,
                                // and with no match nothing is marked.
                                areaList.find {
                                    it.areaId == initializeAreaId
                                }?.apply {
                                    selected=true
                                }
                            }
                            view.showRelatedArea(areaList)
                        }
                    } catch (e: Exception) {
                    } finally {
                        // Runs whether parsing succeeds or throws.
                        view.showLoadingDialog(false)
                    }
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }

            })
    }

    fun resetStatus() {
        areaList.forEach {
            it.selected = false
        }
    }

    fun selectedItem(pos: Int) {
        // Clears every flag first so only one bean is marked; pos must be inside areaList,
        // otherwise indexing throws.
        resetStatus()
        areaList[pos].selected = true
        view.showRelatedArea(areaList)
    }

    /**
     * Returns the first marked bean itself, not its id, or null when nothing is marked.
     */
    fun getSelectedAreaId(): FitnessCompetitionAreaBean? {
        areaList.forEach {
            if (it.selected) {
                return it
            }
        }
        return null
    }
}
