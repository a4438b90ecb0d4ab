/*
 * Loads a member's follow-up records for one year and record type, and updates one record's
 * negotiation date. Both requests go through HttpManager with observers tied to the view's
 * lifecycle. Results return only through the view: parsed records go to showProgressRecords, a
 * successful update calls showMessage and then updateSuccess, and each failure shows its message.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.progress_record

import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.model.RecordListBean

import org.json.JSONArray
import org.json.JSONObject

class ProgressRecordPresenter(var view: ProgressRecordContract.View) {

    /**
     * The three arguments become request parameters under the keys memberId, recordType and year.
     */
    fun getRecordsList(memberId: String, recordType: Int, year: String) {
        val map = HashMap<String, Any>()
        map["memberId"] = memberId
        map["recordType"] = recordType
        map["year"] = year
        HttpManager.queryNewFollowRecordList(map, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                // A null result leaves the view untouched, while an empty array still sends the
                // view an empty list.
                result?.let {
                    if (result.length() > 0) {
                        // fastjson parses the array's text into RecordListBean objects by matching
                        // field names.
                        val list = com.alibaba.fastjson.JSONArray.parseArray(result.toString(),
                            RecordListBean::class.java)
                        view.showProgressRecords(list)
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
     * Sends the record id, and the new date under negotiateContractsDate, to
     * URL_UPDATE_TANDAN_DATE.
     */
    fun updateRecordDate(recordFollowUpId:String,updateDate:String) {
        val map = mapOf(
            "recordFollowUpId" to recordFollowUpId
            ,"negotiateContractsDate" to updateDate
        )
        HttpManager.getHasHeaderHasParam(
            HttpManager.URL_UPDATE_TANDAN_DATE,
            map,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                // The response body is not read, so any success shows the fixed message and then
                // calls updateSuccess, in that order.
                override fun onSuccess(result: JSONObject?) {
                    view.showMessage("修改成功")
                    view.updateSuccess()
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            }

        )
    }

}
