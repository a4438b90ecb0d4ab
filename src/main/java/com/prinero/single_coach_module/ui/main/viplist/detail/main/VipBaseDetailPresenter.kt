/*
 * Loads one member's detail record from the server and turns it into display rows built from
 * bundled JSON assets, then sends single-field edits and class-hour adjustments back. The view
 * starts a load with getVipBaseInfo, whose response goes through parseVipJson and ends in
 * view.showVipBaseInfo. Every request hands view.mLifecycle to its observer. A success calls back
 * into the view, and a failure only shows the server message.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail.main

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONIntegerObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.JsonUtil
import com.prinero.single_coach_module.bean.SingleVipBaseInfoBean
import com.prinero.single_coach_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.single_coach_module.event.SingleCoachEventUtils
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONObject

class VipBaseDetailPresenter(var context: Context, var view: VipBaseDetailContract.View){

    /**
     * Holds the character length of the base row asset string, not its row count. It stays 0 until
     * parseVipJson gets past its null check.
     */
    var detailInfoJsonSize = 0

    /**
     * 更新单个值
     */
    fun updateVipSingleValue(memberId: String, updateKey: String, updateValue: String){
        // The request holds only the member id plus the one changed field. The view is told the
        // same key and value only after the server accepts them.
        val hashMap = HashMap<String, Any>()
        hashMap["id"] = memberId
        hashMap[updateKey] = updateValue
        HttpManager.editMemberDetailInfo(hashMap, object :ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.updateVipSingleValue(updateKey, updateValue)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }

        })
    }

    fun getVipBaseInfo(memberId: String){
        val hashMap = HashMap<String, String>()
        hashMap["id"] = memberId
        HttpManager.queryMemberDetail(hashMap, object :ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                parseVipJson(result)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }

        })
    }

    /**
     * A null response returns without calling the view. Otherwise the same response is read twice:
     * fastjson maps it into a typed bean for the option lookups, and the raw JSONObject supplies
     * the plain values.
     */
    fun parseVipJson(json: JSONObject?){
        if (json == null){
            return
        }

        val vipBaseInfoBean: SingleVipBaseInfoJsonBean = com.alibaba.fastjson.JSONObject.parseObject(json.toString(), SingleVipBaseInfoJsonBean::class.java)
        val dataJsonStr = CommonUtil.getJson(context, "single_vip_detailinfo.json")
        detailInfoJsonSize = dataJsonStr.length
        // Each row template carries a key, a display value and an editType, which the loop below
        // fills in.
        var dataList: ArrayList<SingleVipBaseInfoBean> = Gson().fromJson(dataJsonStr, object : TypeToken<ArrayList<SingleVipBaseInfoBean>>(){}.type)
        // The hasBind flag decides which extra asset is appended after the base rows.
        if (json.getBoolean("hasBind")){
            val resultJsonStr = CommonUtil.getJson(context, "single_vip_detailwx_bind_split_baseinfo.json")
            val resultList: ArrayList<SingleVipBaseInfoBean> = Gson().fromJson(resultJsonStr, object : TypeToken<ArrayList<SingleVipBaseInfoBean>>(){}.type)
            dataList.addAll(resultList)
            // This drops the last row of the combined list, which is the bound asset's last row
            // when that asset is not empty. For example, 10 base rows plus 4 bound rows give 14,
            // and index 13 is removed, leaving 13.
            dataList.removeAt(dataList.size - 1)
        }else{
            val resultJsonStr = CommonUtil.getJson(context, "single_vip_detailwx_unbind_split.json")
            val resultList: ArrayList<SingleVipBaseInfoBean> = Gson().fromJson(resultJsonStr, object : TypeToken<ArrayList<SingleVipBaseInfoBean>>(){}.type)
            dataList.addAll(resultList)
        }

        // Rows with an empty key are skipped. Option-backed keys are resolved to names and then
        // continue, so they skip the plain copy at the bottom.
        for (it in dataList){
            if (TextUtils.isEmpty(it.key)){
                continue
            }
            when(it.key){
                "dictVisitType" -> {
                    // For a single-choice field, the last option whose id matches wins. With no
                    // match, the row keeps its value from the asset.
                    var id = vipBaseInfoBean.dictVisitType
                    // A missing option list matches nothing, here and in each option lookup below.
                    for (dictVisitType in vipBaseInfoBean.dictVisitTypeList ?: emptyList()){
                        if (id == dictVisitType.dictItemId){
                            it.value = dictVisitType.dictItemName
                        }
                    }
                    continue
                }
                "dictFitnessGoal" -> {
                    // For a multi-choice field, names follow the order of the selected ids and are
                    // joined with "/". For example, ids [3,1] with options 1→A and 3→C give "C/A".
                    // With no match or a null selection, the row is set to an empty string.
                    var resultStr = ArrayList<String>()
                    var source = vipBaseInfoBean.dictFitnessGoal
                    if (source != null){
                        val goalList = vipBaseInfoBean.dictFitnessGoalList ?: emptyList()
                        for (sourceItem in source){
                            for (it2 in goalList){
                                if (sourceItem == it2.dictItemId){
                                    resultStr.add(it2.dictItemName)
                                }
                            }
                        }
                    }
                    it.value = if (resultStr.size > 0) resultStr.joinToString("/") else ""
                    continue
                }
                "dictNation" -> {
                    var id = vipBaseInfoBean.dictNation
                    for (dictNation in vipBaseInfoBean.dictNationList ?: emptyList()){
                        if (id == dictNation.dictItemId){
                            it.value = dictNation.dictItemName
                        }
                    }
                    continue
                }
                "dictSportHobby" -> {
                    var resultStr = ArrayList<String>()
                    var source = vipBaseInfoBean.dictSportHobby
                    if (source != null){
                        for (sourceItem in source){
                            for (it2 in vipBaseInfoBean.dictSportHobbyList ?: emptyList()){
                                if (sourceItem == it2.dictItemId){
                                    resultStr.add(it2.dictItemName)
                                }
                            }
                        }
                    }
                    it.value = if (resultStr.size > 0) resultStr.joinToString("/") else ""
                    continue
                }
                "nativePlace" -> {
                    // The place id is matched against each entry's id, and the province name is
                    // shown.
                    var id = vipBaseInfoBean.nativePlace
                    for (nativePlace in vipBaseInfoBean.nativePlaceList ?: emptyList()){
                        if (id == nativePlace.id){
                            it.value = nativePlace.provinceName
                        }
                    }
                    continue
                }
                "courseNum" -> {
                    it.value = JsonUtil.getString(json, it.key)
                    // A sourceFlag of 1 gives editType -1, and any other value, including a
                    // missing one, gives 6.
                    it.editType = if (JsonUtil.getInt(json, "sourceFlag") == 1) -1 else 6
                    continue
                }
            }

            // The has check keeps the asset's default value when the server omits the field.
            if (json.has(it.key)){
                it.value = JsonUtil.getString(json, it.key)
            }
        }

        // The view receives both the filled rows and the typed bean, so it can read the option
        // lists for editing.
        view.showVipBaseInfo(dataList, vipBaseInfoBean)
    }

    /**
     * 调整会员课时
     */
    fun oparationClassTime(memberId: String, updateNum: String, updateType: String){
        // All three parameters are sent as strings, exactly as the caller passed them.
        val hashMap = HashMap<String, String>()
        hashMap["id"] = memberId
        hashMap["updateNum"] = updateNum
        hashMap["updateType"] = updateType
        HttpManager.postAddSubtraction(hashMap, object :ResultJSONIntegerObserver(view.mLifecycle){
            override fun onSuccess(result: Int?) {
                // On success, a refresh event is broadcast before the view is updated, and a null
                // count is shown as 0.
                SingleCoachEventUtils.getInstance().refreshVipBaseInfoDetail()
                view.updateClassTime(result?.toInt() ?: 0)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }

        })
    }
}
