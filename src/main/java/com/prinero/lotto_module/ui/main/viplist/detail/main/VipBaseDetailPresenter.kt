/*
 * Loads, edits and displays one member's detail fields by sitting between
 * VipBaseDetailContract.View and HttpManager. getVipBaseInfo fetches the member's detail JSON and
 * passes it to parseVipJson. parseVipJson merges that JSON into a field list read from the local
 * asset "lotto_vip_detailinfo.json", turns dictionary ids into display names, and hands the list
 * and parsed bean to the view. Each request builds its observer with the view's getMLifecycle()
 * result and sends every failure message to view.showMessage.
 */
package com.prinero.lotto_module.ui.main.viplist.detail.main

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResultJSONIntegerObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.JsonUtil
import com.prinero.lotto_module.bean.SingleVipBaseInfoBean
import com.prinero.lotto_module.bean.SingleVipBaseInfoJsonBean
import com.prinero.lotto_module.event.SingleCoachEventUtils
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONObject

class VipBaseDetailPresenter(var context: Context, var view: VipBaseDetailContract.View) {
    /**
     * Character length of the local JSON string, not the number of fields. It stays 0 until
     * parseVipJson has run with non-null input.
     */
    var detailInfoJsonSize: Int = 0

    /**
     * 提交完善信息（单个）
     */
    fun updateVipSingleValue(memberId: String, updateKey: String, updateValue: String) {
        // The request body holds "id" plus one entry named by updateKey. If updateKey were "id",
        // the second put would replace memberId.
        val map = HashMap<String, Any>()
        map["id"] = memberId
        map[updateKey] = updateValue

        HttpManager.editMemberDetailInfo(map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                // The view gets the key and value that were sent, not data from result, and only
                // after the server reports success.
                view.updateVipSingleValue(updateKey, updateValue)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 获取基础信息
     */
    fun getVipBaseInfo(memberId: String) {
        val map = HashMap<String, String>()
        map["id"] = memberId

        HttpManager.queryMemberDetail(map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                parseVipJson(result)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 解析json
     */
    fun parseVipJson(json: JSONObject?) {
        // For null input nothing happens, so the view is not called.
        if (json != null) {
            // The typed bean supplies the dictionary lists and flags, while the raw json is still
            // read directly for plain keys further down.
            val bean = com.alibaba.fastjson.JSONObject.parseObject(json.toString(), SingleVipBaseInfoJsonBean::class.java)

            // 本地json数据
            val resultJson = CommonUtil.getJson(context, "lotto_vip_detailinfo.json")
            detailInfoJsonSize = resultJson.length

            val type = object : TypeToken<ArrayList<SingleVipBaseInfoBean>>() {}.type
            // The entries come out in the asset's order, and the view receives them in that order;
            // each entry's key picks the mapping branch below.
            val list = Gson().fromJson<ArrayList<SingleVipBaseInfoBean>>(resultJson, type)

            for (index in list.indices) {
                val item = list[index]
                // An entry with an empty key stays in the list but skips the lock check at the end
                // of the loop, so it keeps its editType from the asset.
                if (TextUtils.isEmpty(item.key)) continue
                when (item.key) {
                    "dictVisitType" -> { // 访问来源
                        // Every dictionary entry is scanned, so with duplicate ids the last match
                        // wins; with no match, item.value keeps the asset's default.
                        val result_dictVisitType = bean.dictVisitType  // 本人的 来源
                        // 对值进行映射
                        if (bean.dictVisitTypeList != null)
                        for (item1 in bean.dictVisitTypeList) { // 字典的列表
                            if (result_dictVisitType == item1.dictItemId) {
                                item.value = item1.dictItemName
                            }
                        }
                    }

                    "dictSportHobby" -> { // 运动爱好
                        // Names are added in the order of the member's selected ids; for example,
                        // ids [3, 1] with dictionary {1: Run, 3: Swim} give "Swim/Run". If nothing
                        // matches, "" replaces the asset default.
                        val valueList = ArrayList<String>()
                        val result_dictSportHobby = bean.dictSportHobby
                        if (result_dictSportHobby != null) {
                            for (item1 in result_dictSportHobby) {
                                if (bean.dictSportHobbyList != null)
                                for (item2 in bean.dictSportHobbyList) {
                                    if (item1 == item2.dictItemId) {
                                        valueList.add(item2.dictItemName)
                                    }
                                }
                            }
                        }
                        item.value = if (valueList.size > 0) valueList.joinToString("/") else ""
                    }

                    "dictFitnessGoal" -> {  // 健身目标
                        val valueList = ArrayList<String>()
                        val result_dictFitnessGoal = bean.dictFitnessGoal
                        if (result_dictFitnessGoal != null) {
                            // Here the null check sits around the outer loop instead of the inner
                            // one, with the same result.
                            if (bean.dictFitnessGoalList != null)
                            for (item1 in result_dictFitnessGoal) {
                                for (item2 in bean.dictFitnessGoalList) {
                                    if (item1 == item2.dictItemId) {
                                        valueList.add(item2.dictItemName)
                                    }
                                }
                            }
                        }
                        item.value = if (valueList.size > 0) valueList.joinToString("/") else ""
                    }

                    "dictNation" -> {  // 民族
                        val result_dictNation = bean.dictNation
                        if (bean.dictNationList != null)
                        for (item1 in bean.dictNationList) { // 字典的列表
                            if (result_dictNation == item1.dictItemId) {
                                item.value = item1.dictItemName
                            }
                        }
                    }

                    "nativePlace" -> { // 籍贯
                        val result_nativePlace = bean.nativePlace
                        if (bean.nativePlaceList != null)
                        for (item1 in bean.nativePlaceList) { // 字典的列表
                            // A native place matches on the item's id and shows its provinceName.
                            if (result_nativePlace == item1.id) {
                                item.value = item1.provinceName
                            }
                        }
                    }

                    "courseNum" -> {  // 课程
                        item.value = JsonUtil.getString(json, item.key)
                        // A sourceFlag of 1 makes the course count read-only (-1); any other value
                        // gives editType 6. The lock check below can still override this.
                        item.editType = if (JsonUtil.getInt(json, "sourceFlag") == 1) -1 else 6
                    }

                    else -> {
                        // If the response lacks the key, the asset's default value stays.
                        if (json.has(item.key))
                            item.value = JsonUtil.getString(json, item.key)
                    }
                }

                // This runs after every branch, so a true flag overrides any editType set above,
                // including courseNum's 6.
                if (bean.isHasNotOurShopIcon) { // 不能编辑
                    item.editType = -1
                }
            }
            view.showVipBaseInfo(list, bean) //刷新数据
        }
    }

    /**
     *课时操作
     */
    fun oparationClassTime(memberId: String, updateNum: String, updateType: String) {
        val map = HashMap<String, String>()
        map["id"] = memberId
        map["updateNum"] = updateNum
        map["updateType"] = updateType

        HttpManager.postAddSubtraction(map, object : ResultJSONIntegerObserver(view.getMLifecycle()) {
            override fun onSuccess(result: Int?) {
                // The refresh event fires before the view is updated, and a null count reaches the
                // view as 0.
                SingleCoachEventUtils.getInstance().refreshVipBaseInfoDetail()
                view.updateClassTime(result ?: 0)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }
}
