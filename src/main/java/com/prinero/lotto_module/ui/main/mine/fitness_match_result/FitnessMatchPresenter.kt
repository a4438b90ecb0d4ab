/*
 * Fetches and updates one sign-up entry and its gifts for a screen, sending every result back
 * through FitnessMatchConstract.View. getSignInfo loads the coach-and-member info into currentbean
 * and flattens its certification picture groups into images. getGiftList fills giftList, and
 * receiveGift later indexes that same list by position to mark one gift as sent, so gifts must be
 * loaded before one is received. changSignItemStatus posts a new status and only reports success
 * or the failure message. Every request observer is built from view.mLifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_match_result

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

class FitnessMatchPresenter(val context: Context, val view: FitnessMatchConstract.View) {

    /**
     * Holds the most recently parsed info and is replaced on each successful getSignInfo.
     */
    var currentbean: FitnessCoachAndMemberInfo? = null
    /**
     * mapCertificationList only appends to this list and never clears it.
     */
    var images: ArrayList<String> = arrayListOf()
    var giftList: ArrayList<FitnessGiftBean> = arrayListOf()

    fun getSignInfo(enterId: String?, memberId: String?) {
        // The loading dialog opened here is closed in both the success and the failure callback.
        view.showLoadingDialog(true)
        val map = mapOf("enterId" to enterId, "memberId" to memberId)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_COACH_AND_MEMBER_INFO, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                val gson = Gson()
                // A null result becomes the string "null", which Gson parses to null, so the let
                // block below is skipped and nothing is shown.
                currentbean = gson.fromJson(result.toString(), FitnessCoachAndMemberInfo::class.java)
                currentbean?.let { bean ->
                    view.showCoachAndMemberInfo(bean)
                    mapCertificationList(bean)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })

    }

    fun changSignItemStatus(enterId: String?, memberId: String?, status: Int) {
        val map = mapOf("enterId" to enterId, "memberId" to memberId, "status" to status)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MY_SIGN_UPDATE_STATUS, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showCommitSucceed()
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * Flattens the picture groups in order, e.g. [[a, b], [c]] adds a, b, c; when the
     * certification object is null or has no groups, showImage is not called and the view keeps
     * whatever it showed before.
     */
    fun mapCertificationList(bean: FitnessCoachAndMemberInfo) {
        bean.enterQualityCoachVo?.let { cortBean ->
            val picList = cortBean.picGroupList
            if (picList.isNullOrEmpty()) {
                return
            }
            picList.forEach {
                it.forEach {
                    images.add(it)
                }
            }
            view.showImage(images)
        }
    }

    // 获取礼物列表
    fun getGiftList(promotionId: String, enterId: String) {
        // Sent as query parameters on a GET request, unlike the other calls here, which send a
        // JSON body.
        val map = mapOf("enterId" to enterId, "promotionId" to promotionId)
        HttpManager.getHasHeaderHasParam(HttpManager.FITNESS_GIFTLIST, map, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                // 返回了一个空的
                if (result == null || result.length() == 0) {
                    // The view gets a fresh empty list, while giftList keeps its earlier entries.
                    view.showGiftList(arrayListOf())
                } else {
                    val gson = Gson()
                    // Cleared before refilling so a reload replaces the entries instead of adding
                    // to them.
                    giftList.clear()
                    for (i in 0 until result!!.length()) {
                        // Each array element is parsed on its own into a FitnessGiftBean.
                        val bean = gson.fromJson(result!!.getJSONObject(i).toString(), FitnessGiftBean::class.java)
                        giftList.add(bean)
                    }
                    view.showGiftList(giftList)
                }

            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    // 领取礼品
    fun receiveGift(bean: FitnessGiftBean, pos: Int, enterId: String) {
        view.showLoadingDialog(true)
        // pos must point at the same gift inside giftList, because the success path updates
        // giftList[pos].
        val map = mapOf("enterId" to enterId, "giftId" to bean.giftId, "giftType" to bean.giftType)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_GIFTLIST_RECEIVE, body, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null result returns with the loading dialog already closed and leaves the gift
                // state unchanged.
                result
                        ?: return
                // The gift is marked as sent only in memory, with no reload, and the whole list is
                // sent to the view again.
                giftList[pos].isSend = 1
                view.showGiftList(giftList)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                // This failure is shown as a toast directly, not through view.showMessage.
                ToastUtil.showText(msg)
            }
        })
    }
}
