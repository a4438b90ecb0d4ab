/*
 * Runs the network calls for the screen and pushes results to the View contract. getSignInfo
 * parses coach and member info into currentbean and studentMemberId, then flattens the coach's
 * picture groups into images. commitData reads both stored values, so it relies on getSignInfo
 * having succeeded first. Otherwise enterId goes out as null and memberId as its initial empty
 * string. getGiftList fills giftList, which receiveGift later updates by position. Every observer
 * is bound to the view's Lifecycle, and each call that opens the loading dialog closes it again on
 * both success and failure.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_team

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftBean
import org.json.JSONArray
import org.json.JSONObject

class FitnessTeamPresenter(val context: Context, val view: FitnessTeamConstract.View) {
    /**
     * Last parsed coach and member info; null until getSignInfo succeeds.
     */
    var currentbean: FitnessCoachAndMemberInfo? = null
    var images: ArrayList<String> = ArrayList()
    var giftList: ArrayList<FitnessGiftBean> = ArrayList()
    /**
     * Starts empty and is replaced by sendUserEnterMemberVo.memberId, which can itself be null.
     */
    var studentMemberId: String? = ""//学员id

    fun getSignInfo(enterId: String?, memberId: String?) {
        view.showLoadingDialog(true)
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf<String, Any?>("enterId" to enterId, "memberId" to memberId)
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_COACH_AND_MEMBER_INFO,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    val gson = Gson()
                    // A null result turns into the text "null", which Gson parses to null, so the
                    // check below returns before any view update.
                    currentbean = gson.fromJson(
                        result.toString(),
                        FitnessCoachAndMemberInfo::class.java
                    )
                    if (currentbean == null) return
                    studentMemberId = currentbean?.sendUserEnterMemberVo?.memberId
                    // The view receives the info bean first, then the flattened photo list.
                    view.showCoachAndMemberInfo(currentbean!!)
                    mapCertificationList(currentbean!!)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Posts the typed name, idcard and phone together with the enterId and memberId stored by
     * getSignInfo and a fixed status of 201.
     */
    fun commitData(name: String, idcard: String, phone: String) {
        view.showLoadingDialog(true)
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf<String, Any?>(
                "enterId" to currentbean?.enterId,
                "idcard" to idcard,
                "memberId" to studentMemberId,
                "name" to name,
                "phone" to phone,
                "status" to 201
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_INVITE_MEMBERS,
            body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    view.showLoadingDialog(false)
                    view.showCommitSucceed()
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Flattens the nested groups in order, so [[a,b],[c]] appends a, b, c to images. It returns
     * without calling showImage when the coach info or its group list is null or empty.
     */
    fun mapCertificationList(bean: FitnessCoachAndMemberInfo) {
        val groupList =
            bean.enterQualityCoachVo?.picGroupList ?: return
        if (groupList.isEmpty()) return
        for (groupItem in groupList) {
            for (l in groupItem) {
                images.add(l)
            }
        }
        view.showImage(images)
    }

    /**
     * Sends both ids as request parameters and expects a JSON array of gift objects.
     */
    fun getGiftList(promotionId: String, enterId: String) {
        val param = mapOf<String, String>(
            "enterId" to enterId,
            "promotionId" to promotionId
        )
        HttpManager.getHasHeaderHasParam(
            HttpManager.FITNESS_GIFTLIST,
            param,
            object : ResultJSONArrayObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONArray?) {
                    // A null or empty array shows a new empty list and leaves the stored giftList
                    // untouched.
                    if (result == null||result.length()==0) {
                        view.showGiftList(ArrayList())
                        return
                    }
                    val gson = Gson()
                    // Cleared so that a reload replaces the stored gifts instead of extending
                    // them. Each array element is parsed into one FitnessGiftBean, in order.
                    giftList.clear()
                    for (i in 0 until result.length()) {
                        val obj = result.getJSONObject(i)
                        val bean = gson.fromJson(obj.toString(), FitnessGiftBean::class.java)
                        giftList.add(bean)
                    }
                    view.showGiftList(giftList)
                }
                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Posts the gift's id and type with the given enterId. On a non-null result it marks
     * giftList[pos] as received (isSend = 1) and resends the whole list, so that row's button
     * switches to the received state. pos must be a valid index into giftList.
     */
    fun receiveGift(bean: FitnessGiftBean, pos:Int,enterId:String) {
        view.showLoadingDialog(true)
        val body = RequestBodyUtil.getJsonRequestBody(
            mapOf<String, Any?>(
                "enterId" to enterId,
                "giftId" to bean.giftId,
                "giftType" to bean.giftType
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_GIFTLIST_RECEIVE, body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    if (result == null) return
                    giftList[pos].isSend = 1
                    view.showGiftList(giftList)
                }
                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    // This failure path shows a toast directly instead of going through
                    // view.showMessage.
                    ToastUtil.showText(msg)
                }
            })
    }
}
