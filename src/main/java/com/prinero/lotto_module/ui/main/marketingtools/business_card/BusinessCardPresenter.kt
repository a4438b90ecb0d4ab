/*
 * Fetches, shows and saves a business card template through HTTP calls, turning the view's loading
 * dialog on and off around each request. Loading the template and loading the program code are
 * independent calls. Saving goes through uploadPhoto, which first decides whether the local
 * background file in bankground must be uploaded. The caller sets bankground; after a successful
 * upload the presenter records the file it sent and the image returned, so saving again with the
 * same file skips the upload.
 */
package com.prinero.lotto_module.ui.main.marketingtools.business_card

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.BusinessCardBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONException
import org.json.JSONObject

class BusinessCardPresenter(val context: Context, val view: BusinessCardContract.View) {

    /**
     * Image reference returned by the last successful upload; reused while bankground still equals
     * preBackground.
     */
    var preImg: String? = ""
    var bankground: String? = ""
    /**
     * The bankground value that produced preImg; it changes only when an upload succeeds.
     */
    var preBackground: String? = ""

    fun getTemplateDate() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.URL_BUSINESS_CARD, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // A null body hides the dialog but leaves the view without template data.
                result ?: return
                val bean = Gson().fromJson(result.toString(), BusinessCardBean::class.java)
                view.showTemplateDate(bean)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun getCoachWechatImg() {
        val map = mapOf(Pair("appPotentialMemberType", "2"))
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_WECHAT_PROGRAM_CODE, map, object : ResultStringObserver(view.getMLifecycle()) {
            override fun onSuccess(result: String) {
                view.showWechatProgramCode(result)
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

        })
    }

    fun saveData(title: String?, subtitle: String?, bgImg: String?) {
        view.showLoadingDialog(true)
        // Title and subtitle go under the keys title1 and title2.
        val body = RequestBodyUtil.getJsonRequestBody(mapOf(
            Pair("bgImg", bgImg),
            Pair("title1", title),
            Pair("title2", subtitle)))
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_SAVE_BUSINESS_CARD, body, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                view.showSaveSucceed()
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun uploadPhoto(title: String?, subtitle: String?) {
        // A null or empty bankground saves with an empty image. With bankground "a.jpg" and
        // preBackground "", the file is uploaded; a second save with "a.jpg" then reuses preImg
        // without uploading.
        if (bankground.isNullOrEmpty()) {
            saveData(title, subtitle, "")
        } else if (bankground == preBackground) {
            // background unchanged: reuse the image uploaded before
            saveData(title, subtitle, preImg)
        } else {
            view.showLoadingDialog(true)
            val smallPhotos = arrayOf(bankground)
            com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles", 30, object : ResponseObserver<JSONObject>(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject) {
                    // Recorded before parsing, so the file counts as uploaded even if the parse
                    // below throws.
                    preBackground = bankground
                    try {
                        val list: ArrayList<String>? = Gson().fromJson(result.getJSONArray("dataList").toString(), object : TypeToken<ArrayList<String>?>() {}.type)
                        // Only the first entry of dataList is kept; a null or empty list gives an
                        // empty image.
                        preImg = if (list.isNullOrEmpty()) "" else list[0]
                        saveData(title, subtitle, preImg)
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
                    // A failed upload still saves the card, with no background image.
                    saveData(title, subtitle, "")
                }
            }, *smallPhotos)
        }
    }
}
