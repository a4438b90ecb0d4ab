/*
 * Loads the competition areas from the server and keeps the single-choice selection state that the
 * screen reads on confirm. fetchAreaList shows the loader, parses dataList into areaList,
 * pre-selects the area matching initializeAreaId and hands the list to the view. The loader is
 * hidden on a null result, after parsing, and on failure. selectedItem and resetStatus change the
 * same list the adapter displays.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCompetitionAreaBean

import org.json.JSONObject

class MomentRelatedPresenter(val context: Context, val view: MomentMomentRelatedConstract.View) {
    var areaList= arrayListOf<FitnessCompetitionAreaBean>()
    /**
     * Set by the activity before fetchAreaList so that the matching area arrives already checked;
     * an empty value skips pre-selection.
     */
    var initializeAreaId=""

    fun fetchAreaList(){
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.FITNESS_RELATED_COMPETITION_AREA, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                if(result==null) view.showLoadingDialog(false)
                else result.run {
                    try {
                        // A missing or null dataList leaves the previous list untouched, and the
                        // return still passes through finally, which hides the loader.
                        if (this.isNull("dataList")) return
                        areaList.clear()
                        val listStr = this.getJSONArray("dataList")
                        val gson = Gson()
                        for (i in 0 until listStr.length()) {
                            val data = gson.fromJson(listStr.get(i).toString(), FitnessCompetitionAreaBean::class.java)
                            areaList.add(data)
                        }

                        if(initializeAreaId.isNotEmpty()) {
                            areaList.find { c->c.areaId==initializeAreaId }?.run {
                                selected=true
                            }
                        }

                        view.showRelatedArea(areaList)
                    }catch (e: Exception){
                    }finally {
                        view.showLoadingDialog(false)
                    }

                }
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    fun resetStatus(){
        areaList.forEach { it.selected=false }
    }

    /**
     * Keeps exactly one area selected: for three areas and pos 2, all flags are cleared and only
     * the third becomes true.
     */
    fun selectedItem(pos:Int){
        resetStatus()
        areaList[pos].selected=true
        view.showRelatedArea(areaList)
    }

    val selectedAreaId:FitnessCompetitionAreaBean? get()=areaList.find { it.selected }
}
