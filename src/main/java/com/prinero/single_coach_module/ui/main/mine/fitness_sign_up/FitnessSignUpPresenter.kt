/*
 * Loads a coach's sign-up record, keeps the editable list of certificate image paths, and submits
 * the form. getSignInfo parses the response into currentbean, flattens its nested picture groups
 * into images, and pushes them to the view. addImage and deleteImage change images and push it
 * again. commitData reads the ids and status from currentbean, so they are sent as null unless
 * getSignInfo has succeeded first. Each request shows the loading dialog and hides it in both
 * callbacks.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_sign_up

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import org.json.JSONObject

class FitnessSignUpPresenter(
    val context: Context,
    val view: FitnessSignUpConstract.View
) {
    /**
     * Stays null until getSignInfo parses a response.
     */
    var currentbean: FitnessCoachAndMemberInfo? = null
    /**
     * The view gets this same list object, not a copy.
     */
    var images = ArrayList<String>()

    companion object {
        // The adapter's add-tile marker, appended only by mapAdapterPhoto.
        const val IMAGE_ADD = "image_add"
    }

    fun commitData(
        name: String,
        idcard: String,
        phone: String,
        clubName: String?,
        clubBankAccount: String?,
        clubBankAccountName: String?,
        clubBankName: String?
    ) {
        view.showLoadingDialog(true)
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf(
                Pair("enterId", currentbean?.enterId),
                Pair("idcard", idcard),
                Pair("memberId", currentbean?.sendUserEnterMemberVo?.memberId),
                Pair("name", name),
                Pair("phone", phone),
                Pair(
                    "picGroupList", arrayListOf(
                        images
                    )
                ),
                Pair("status", currentbean?.enterQualityCoachVo?.status),
                Pair("clubName", clubName),
                Pair("clubAccount", clubBankAccount),
                Pair("accountName", clubBankAccountName),
                Pair("accountBank", clubBankName)
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.URL_ADDCOACHQUALITYRECORD,
            jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    view.showCommitSucceed()
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }

            })
    }

    fun getSignInfo(enterId: String?, memberId: String) {
        view.showLoadingDialog(true)
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(
            mapOf<String, Any?>(
                Pair("enterId", enterId),
                Pair("memberId", memberId)
            )
        )
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_COACH_AND_MEMBER_INFO,
            jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    val gson = Gson()
                    currentbean =
                        gson.fromJson(result.toString(), FitnessCoachAndMemberInfo::class.java)
                    val bean = currentbean ?: return
                    view.showCoachInfo(bean)
                    mapCertificationList(bean)
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Appends to the existing images without clearing them, so a second call adds the same paths
     * again.
     */
    fun mapCertificationList(bean: FitnessCoachAndMemberInfo) {
        val coachInfo = bean.enterQualityCoachVo ?: return
        val list = coachInfo.picGroupList
        if (null != list && list.isNotEmpty()) {
            for (item in list) {
                for (inside in item) {
                    images.add(inside)
                }
            }
        }
        // The view is updated even when no groups exist.
        view.showImage(images)
    }


    fun deleteImage(pos: Int) {
        // An index outside the list throws IndexOutOfBoundsException.
        images.removeAt(pos)
        view.showImage(images)
    }

    fun getImageRemainNum(): Int {
        // Four images leave 2 slots. This goes negative if the server returned more than six.
        return 6 - images.size
    }


    /**
     * No cap is enforced here, so callers are expected to limit the count with getImageRemainNum.
     */
    fun addImage(stringArrayList: ArrayList<String>) {
        stringArrayList.forEach {
            images.add(it)
        }
        view.showImage(images)
    }

    fun mapAdapterPhoto(): ArrayList<String> {
        // Copies images and adds the marker at the end, so [a, b] becomes [a, b, image_add],
        // leaving images itself unchanged.
        val list = ArrayList<String>()
        list.addAll(images)
        list.add(IMAGE_ADD)
        return list
    }

}
