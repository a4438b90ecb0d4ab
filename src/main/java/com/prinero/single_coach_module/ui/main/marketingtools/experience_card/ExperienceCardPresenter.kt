/*
 * Loads the experience card template for the view, fetches a program code string, and saves the
 * card's two titles with a background image. uploadPhoto is the save entry: it checks bankground
 * against preBackground and, only when they differ and bankground is non-empty, uploads it before
 * saving. The upload's first returned entry is cached in preImg, and preBackground records which
 * bankground produced it, so repeat saves with the same background send preImg directly. Errors go
 * to showMessage, and only the program code fetch runs without the loading dialog.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.experience_card

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.ExperienceCardBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONException
import org.json.JSONObject

class ExperienceCardPresenter(val context: Context, val view: ExperienceCardContract.View) {

    /**
     * Read by uploadPhoto and passed to the upload call; null or empty saves the card with an
     * empty bgImg.
     */
    var bankground: String? = ""

    /**
     * Starts empty, so the first non-empty bankground always triggers an upload; afterwards equal
     * values skip it.
     */
    var preBackground: String? = ""
    /**
     * Cached first dataList entry from the last upload, or "" for a null or empty list; reused as
     * bgImg when bankground equals preBackground.
     */
    var preImg: String? = ""

    fun getTemplateDate() {
        view.showLoadingDialog(true)

        HttpManager.getHasHeaderNoParam(HttpManager.URL_EXPERIENCE_CARD, object :
            ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(bean: JSONObject?) {
                //结束请求关闭窗口
                view.showLoadingDialog(false)
                // When the response is null, the dialog closes but showTemplateDate is not called.
                bean?.run {
                    var dataJson =this.toString()
                    // Gson needs text input, so the JSONObject is converted with toString before
                    // mapping to ExperienceCardBean.
                    val bean = Gson().fromJson(dataJson, ExperienceCardBean::class.java)
                    view.showTemplateDate(bean)
                }

            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }



    /**
     * The query sends appPotentialMemberType as "4"; the raw response string, possibly null, is
     * passed to the view.
     */
    fun getCoachWechatImg() {
        val mapParam : Map<String,String> = mapOf("appPotentialMemberType" to "4")
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_WECHAT_PROGRAM_CODE, mapParam, object :
            ResultStringObserver(view.mLifecycle){
            override fun onSuccess(bean: String?) {
                view.showWechatProgramCode(bean)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * Posts bgImg, title1 and title2 as a JSON body; on success only showSaveSucceed runs and the
     * response is not read.
     */
    fun saveData(title:String?,subtitle:String?,bgImg:String?){
        view.showLoadingDialog(true)
        val requestBody = RequestBodyUtil.getJsonRequestBody(mapOf("bgImg" to bgImg, "title1" to title, "title2" to subtitle))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_SAVE_EXPERIENCE_CARD, requestBody, object :
            ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(bean: JSONObject?) {
                view.showLoadingDialog(false)
                view.showSaveSucceed()
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })

    }

     fun uploadPhoto(title:String?,subtitle:String?){
         // No background saves an empty bgImg; the one already uploaded reuses preImg.
         if (bankground.isNullOrEmpty()){
             saveData(title,subtitle,"")
         } else if (bankground == preBackground) {
             saveData(title,subtitle,preImg)
         } else {
             view.showLoadingDialog(true)
             com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles",30,object :ResponseObserver<JSONObject>(view.mLifecycle){
                 override fun onSuccess(result: JSONObject) {
                         // Updated before parsing, so even when dataList cannot be read, the same
                         // bankground later skips upload and reuses the earlier preImg.
                         preBackground = bankground
                     try {
                         // A missing or non-array dataList throws JSONException, which is shown to
                         // the user instead of saving.
                         val list: ArrayList<String>? = Gson().fromJson(
                             result.getJSONArray("dataList").toString(),
                             object : TypeToken<ArrayList<String?>?>() {}.type
                         )
                         // Example: dataList ["x","y"] sets preImg to "x"; an empty array sets "".
                         preImg = if (list == null || list.isEmpty()) {
                             ""
                         } else {
                             list[0]
                         }
                         saveData(title,subtitle,preImg)
                     } catch (e: JSONException) {
                         e.printStackTrace()
                         view.showMessage(e.toString())
                     } finally {
                         view.showLoadingDialog(false)
                     }
                 }

                 override fun onFail(msg: String) {
                         view.showLoadingDialog(false)
                         view.showMessage(msg)
                         // Upload failure still saves with an empty bgImg, and preBackground stays
                         // unchanged so a later call uploads again.
                         saveData(title,subtitle,"")
                 }
             },bankground)
         }

    }
}
