/*
 * Runs the network requests for fitness match results and keeps their results between calls. Each
 * request builds a parameter map and sends it through HttpManager, using an observer tied to the
 * view's lifecycle. Results go back only through FitnessMatchConstract.View or a toast.
 * getSignInfo parses coach and member info into currentbean and then flattens its picture groups
 * into images. getGiftList fills giftList, and receiveGift indexes giftList by position, so the
 * gifts must be loaded before one is received.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_match_result

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

import org.json.JSONArray
import org.json.JSONObject

class FitnessMatchPresenter(val context: Context,
                            val view: FitnessMatchConstract.View) {
    /**
     * Holds the last parsed coach and member info, or null when the response was null or could not
     * be parsed into an object.
     */
    var currentbean: FitnessCoachAndMemberInfo? = null
    /**
     * This same list instance is passed to showImage each time.
     */
    var images = ArrayList<String>()
    /**
     * The order of this list matches the last non-empty gift response, and receiveGift's pos
     * indexes into it.
     */
    var giftList = ArrayList<FitnessGiftBean>()
    /**
     * The loading dialog stays up until onSuccess or onFail hides it. A null id is put into the
     * request map unchanged.
     */
    fun getSignInfo(enterId: String?, memberId: String?) {
        view.showLoadingDialog(true)
        val map = mapOf("enterId" to enterId, "memberId" to memberId)
        val json = RequestBodyUtil.getJsonRequestBody(map)

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_COACH_AND_MEMBER_INFO,
                json,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject?) {
                        view.showLoadingDialog(false)
                        val gson = Gson()
                        // When result is null, toString gives "null", which Gson parses to null.
                        // That case ends at the return on the next line.
                        currentbean = gson.fromJson(result.toString(), FitnessCoachAndMemberInfo::class.java)
                        if (currentbean == null) return
                        view.showCoachAndMemberInfo(currentbean!!)
                        // This runs after showCoachAndMemberInfo, so the info appears before the
                        // images.
                        mapCertificationList(currentbean!!)

                    }

                    override fun onFail(msg: String) {
                        view.showLoadingDialog(false)
                        view.showMessage(msg)
                    }
                })
    }

    /**
     * No loading dialog is shown here. On success, the response body is ignored and the view is
     * only told that the commit worked.
     */
    fun changSignItemStatus(enterId: String?, memberId: String?, status: Int) {
        val map = mapOf("enterId" to enterId, "memberId" to memberId, "status" to status)
        val json = RequestBodyUtil.getJsonRequestBody(map)

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MY_SIGN_UPDATE_STATUS,
                json,
                object : ResultJSONObjectObserver(view.getMLifecycle()) {
                    override fun onSuccess(result: JSONObject) {

                        view.showCommitSucceed()
                    }

                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                    }
                })
    }


    /**
     * Flattens the nested picture groups in order. For example, [[a,b],[c]] appends a, b, c.
     * Nothing is shown when enterQualityCoachVo is null or picGroupList is null or empty.
     */
    fun mapCertificationList(bean: FitnessCoachAndMemberInfo) {
        bean.enterQualityCoachVo?.let { e ->
            val list = e.picGroupList

            if (list.isNullOrEmpty()) return
            list.forEach {
                it.forEach {
                    images.add(it)
                }
            }
            view.showImage(images)
        } ?: return
    }


    /**
     * The request is a GET whose query parameters come from the map. Note that promotionId comes
     * before enterId in the parameters.
     */
    fun getGiftList(promotionId: String, enterId: String) {

        val map = mapOf("enterId" to enterId, "promotionId" to promotionId)
        HttpManager.getHasHeaderHasParam(HttpManager.FITNESS_GIFTLIST,
                map,
                object : ResultJSONArrayObserver(
                        view.getMLifecycle()) {
                    override fun onSuccess(result: JSONArray?) {
                        // The view gets a new empty list, but giftList keeps whatever it held
                        // before.
                        if (result == null || result!!.length() == 0) {
                            view.showGiftList(ArrayList())
                            return
                        }
                        var gson = Gson()
                        // Clearing before refilling keeps each index equal to its position in the
                        // response, which receiveGift depends on.
                        giftList!!.clear()
                        for (i in 0 until result.length()) {
                            var bean = gson.fromJson(result!!.getJSONObject(i).toString(),
                                                     FitnessGiftBean::class.java)
                            giftList!!.add(bean)
                        }
                        view.showGiftList(giftList)
                    }

                    override fun onFail(msg: String) {
                        view.showMessage(msg)
                    }
                })
    }

    /**
     * pos must be a valid index into giftList as last filled by getGiftList.
     */
    fun receiveGift(bean: FitnessGiftBean, pos: Int, enterId: String) {
        view.showLoadingDialog(true)
        val map = mapOf("enterId" to enterId, "giftId" to bean.giftId, "giftType" to bean.giftType)
        val body = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_GIFTLIST_RECEIVE, body,
                                                  object : ResultJSONObjectObserver(
                                                          view.getMLifecycle()) {
                                                      override fun onSuccess(result: JSONObject?) {
                                                          view.showLoadingDialog(false)

                                                          // A null result only hides the dialog and leaves the
                                                          // gift's state unchanged.
                                                          if (result == null) return
                                                          // The gift is marked as sent locally instead of
                                                          // fetching the list again, then the whole list is
                                                          // redrawn.
                                                          giftList[pos].isSend = 1
                                                          view.showGiftList(giftList)
                                                      }

                                                      override fun onFail(msg: String) {
                                                          view.showLoadingDialog(false)
                                                          // Failures here are shown with ToastUtil directly,
                                                          // not through view.showMessage.
                                                          ToastUtil.showText(msg)
                                                      }
                                                  })
    }
}
