/*
 * Loads and submits the data for the fitness team screen and reports results through
 * FitnessTeamConstract.View. getSignInfo stores coach and member info in currentbean and
 * studentMemberId and flattens the certification pictures into images. commitData builds its
 * request from those stored values, so it depends on getSignInfo having succeeded first.
 * getGiftList fills giftList, and receiveGift marks one entry of it as sent by position.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_team

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class FitnessTeamPresenter(val context: Context, val view: FitnessTeamConstract.View) {
    var currentbean: FitnessCoachAndMemberInfo? = null
    var images: ArrayList<String> = ArrayList()
    var giftList: ArrayList<FitnessGiftBean> = ArrayList()
    /**
     * Set from the signed-in info and sent by commitData as memberId.
     */
    var studentMemberId:String? = ""

    fun getSignInfo(enterId: String?, memberId: String?) {
        view.showLoadingDialog(true)
        var map = mapOf("enterId" to enterId, "memberId" to memberId)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_COACH_AND_MEMBER_INFO, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                var gson = Gson()
                // A null result becomes the string "null", which Gson parses to null. The check
                // below therefore also covers an empty response, and the dialog is already hidden
                // in that case.
                currentbean = gson.fromJson(result.toString(), FitnessCoachAndMemberInfo::class.java)
                if (currentbean == null) return
                studentMemberId = currentbean?.sendUserEnterMemberVo?.memberId
                view.showCoachAndMemberInfo(currentbean)
                mapCertificationList(currentbean!!)
            }

        })

    }

    fun commitData(name: String, idcard: String, phone: String) {

        view.showLoadingDialog(true)
        // enterId and memberId come from the last successful getSignInfo. status is always sent as
        // 201.
        var map = mapOf("enterId" to currentbean?.enterId, "idcard" to idcard,
                "memberId" to studentMemberId, "name" to name, "phone" to phone,"status" to 201)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_INVITE_MEMBERS, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)

                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)

                view.showCommitSucceed()
            }

        })

    }

    /**
     * Flattens the nested picture groups in order. For example, [[a, b], [c]] appends a, b and c
     * to images, and the whole accumulated list is then shown. A missing coach object or an empty
     * group list returns without calling showImage.
     */
    fun mapCertificationList(bean: FitnessCoachAndMemberInfo) {
        if (bean.enterQualityCoachVo == null) return
        if (bean.enterQualityCoachVo?.picGroupList.isNullOrEmpty()) return
        val list = bean.enterQualityCoachVo?.picGroupList
        if (list != null) {
            for (item in list) {
                for (item1 in item) {
                    images.add(item1)
                }
            }
            view.showImage(images)
        }


    }

    fun getGiftList(promotionId: String, enterId: String) {
        val map = mapOf("enterId" to enterId, "promotionId" to promotionId)
        // This request does not toggle the loading dialog.
        HttpManager.getHasHeaderHasParam(HttpManager.FITNESS_GIFTLIST, map, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }

            override fun onSuccess(result: JSONArray?) {
                // A null or empty array shows a new empty list and leaves giftList unchanged.
                if (result == null || result.length() == 0) {
                    view.showGiftList(ArrayList())
                    return
                }

                val gson = Gson()
                // Cleared first so that a reload replaces the entries. Each element is parsed into
                // its own FitnessGiftBean.
                giftList.clear()
                for (i in 0 until result.length()) {
                    val bean = gson.fromJson(result.getJSONObject(i).toString(), FitnessGiftBean::class.java)
                    giftList.add(bean)
                }
                view.showGiftList(giftList)


            }

        })
    }

    /**
     * pos must be a valid index into giftList as last loaded by getGiftList. On success, that
     * entry's isSend becomes 1, which FitnessTeamGiftAdapter shows as claimed, and the list is
     * shown again without refetching.
     */
    fun receiveGift(bean: FitnessGiftBean, pos: Int, enterId: String) {
        view.showLoadingDialog(true)

        val map = mapOf("enterId" to enterId, "giftId" to bean.giftId, "giftType" to bean.giftType)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_GIFTLIST_RECEIVE, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)

                // A null result stops here, with the dialog hidden and the gift left unchanged.
                if (result == null) return
                giftList[pos].isSend = 1
                view.showGiftList(giftList)


            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)

                // Failure text goes straight to a toast instead of through view.showMessage.
                ToastUtil.showText(msg)
            }

        })
    }


}
