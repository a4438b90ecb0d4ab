/*
 * Loads a member's follow-up records and changes the date of a deal record over HTTP. Results go
 * back through ProgressRecordContract.View. Both requests bind their observers to view.mLifecycle
 * and pass any failure message to view.showMessage.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.progress_record

import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.model.RecordListBean

import org.json.JSONArray
import org.json.JSONObject

class ProgressRecordPresenter(var view: ProgressRecordContract.View) {

    /**
     * memberId, recordType and year are sent as request parameters.
     */
    fun getRecordsList(memberId: String, recordType: Int, year: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["memberId"] = memberId
        hashMap["recordType"] = recordType
        hashMap["year"] = year
        HttpManager.queryNewFollowRecordList(hashMap, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                // A null result produces no view call at all. An empty array gives an empty list
                // so that the screen can clear itself. A non-empty array is parsed by fastjson
                // into RecordListBean objects.
                result?.let {
                    if (it.length() > 0) {
                        val recordsList = com.alibaba.fastjson.JSONArray.parseArray(
                            it.toString(),
                            RecordListBean::class.java
                        )
                        view.showProgressRecords(recordsList)
                    } else {
                        view.showProgressRecords(arrayListOf())
                    }
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * The record id and the new date are sent under the key negotiateContractsDate. The JSON
     * returned on success is ignored.
     */
    fun updateRecordDate(recordFollowUpId:String, updateDate:String){
        val map = mapOf(
            "recordFollowUpId" to recordFollowUpId,
            "negotiateContractsDate" to updateDate)

        HttpManager.getHasHeaderHasParam(HttpManager.URL_UPDATE_TANDAN_DATE, map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                // Shows a fixed success message and then calls updateSuccess. The presenter does
                // not reload the list itself.
                override fun onSuccess(result: JSONObject) {
                    view.showMessage("修改成功")
                    view.updateSuccess()
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }

}
