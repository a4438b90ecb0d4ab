/*
 * Drives the fitness sign-up screen. getSignInfo fetches coach and member info, stores it in
 * currentbean, and fills the shared images list from its picture groups. Adding and deleting
 * images change that same list and push it back to the view. commitData then sends the form fields
 * together with images. getSignInfo must succeed before commitData, or enterId, memberId and
 * status are sent as null.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_sign_up

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo

import org.json.JSONObject

class FitnessSignUpPresenter(val context: Context, val view: FitnessSignUpConstract.View) {
    var currentbean: FitnessCoachAndMemberInfo? = null
    var images = ArrayList<String>()
    fun getSignInfo(enterId: String?, memberId: String) {
        view.showLoadingDialog(true)
        val map = mapOf<String, Any?>(
                "enterId" to enterId,
                "memberId" to memberId
        )
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_COACH_AND_MEMBER_INFO, requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                val gson = Gson()
                // If result is null, toString yields "null" and Gson returns null, so the elvis on
                // the next line stops here with the dialog already hidden.
                currentbean = gson.fromJson(result.toString(), FitnessCoachAndMemberInfo::class.java)
                val bean = currentbean ?: return
                view.showCoachInfo(bean)
                mapCertificationList(bean)

            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })

    }

    /**
     * Each of the two request callbacks hides the loading dialog before reporting success or
     * failure, so the dialog opened here always closes.
     */
    fun commitData(name: String, idcard: String, phone: String, clubName: String?, clubBankAccount: String?, clubBankAccountName: String?, clubBankName: String?) {
        view.showLoadingDialog(true)
        val bean = currentbean
        val memberId = currentbean?.sendUserEnterMemberVo?.memberId
        val integer = currentbean?.enterQualityCoachVo?.status
        val map = mapOf<String, Any?>(
                "enterId" to bean?.enterId,
                "idcard" to idcard,
                "memberId" to memberId,
                "name" to name,
                "phone" to phone,
                "picGroupList" to arrayListOf(images),
                "status" to integer,
                "clubName" to clubName,
                "clubAccount" to clubBankAccount,
                "accountName" to clubBankAccountName,
                "accountBank" to clubBankName

        )
        val requestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_ADDCOACHQUALITYRECORD, requestBody, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                view.showCommitSucceed()
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        }
        )

    }

    fun mapCertificationList(bean: FitnessCoachAndMemberInfo) {
        // Groups are flattened in order onto the end of images. When enterQualityCoachVo is null,
        // the view is not refreshed at all.
        bean.enterQualityCoachVo?.let {
            it.picGroupList?.let {
                if (!it.isEmpty()) {
                    for (list in it) {
                        for (str in list) {
                            images.add(str)
                        }

                    }
                }
            }
            // Runs even when picGroupList is null or empty, so the view still gets the current,
            // possibly empty, list.
            view.showImage(images)

        }
    }

    /**
     * Photo tiles come before the add entry in mapAdapterPhoto, so an adapter position equals the
     * index in images.
     */
    fun deleteImage(pos: Int) {
        images.removeAt(pos)
        view.showImage(images)

    }

    /**
     * For example, with 4 images, 2 more may be picked.
     */
    fun getImageRemainNum(): Int {
        return 6 - images.size
    }

    fun addImage(stringArrayList: java.util.ArrayList<String>) {
        for (str in stringArrayList) {
            images.add(str)
        }
        view.showImage(images)
    }

    /**
     * Builds a separate list so that appending the IMAGE_ADD sentinel for the adapter leaves
     * images unchanged.
     */
    fun mapAdapterPhoto(): ArrayList<String> {
        val arrayList = ArrayList<String>()
        arrayList.addAll(images)
        arrayList.add(IMAGE_ADD)
        return arrayList
    }

    companion object {
        /**
         * The adapter compares entries against this value to tell the add tile from real image
         * paths.
         */
        const val IMAGE_ADD = "image_add"

    }

}
