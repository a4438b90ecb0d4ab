/*
 * Uploads chosen image paths through HttpManager and hands the result to the gallery view. The
 * loading view shows before the request. It is hidden again on success, on a parse failure and on
 * a network failure alike.
 */
package com.prinero.lotto_module.ui.main.mine.album

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.lotto_module.bean.UserAlbumWrapBean

import org.json.JSONException
import org.json.JSONObject

class UserAlbumGalleryPresenter(val context: Context
                                , val view: UserAlbumGalleryContract.View
) {

    var list = arrayListOf<UserAlbumWrapBean>()

    /**
     * Sent with every upload, so change it before calling uploadPhoto.
     */
    var fileType = 30

    fun uploadPhoto(imags: ArrayList<String>) {
        view.showLoadingView(true)

        // Each path is passed as its own vararg, together with the upload path and fileType.
        HttpManager.upLoadImageListHasParam("file/newUploadFiles", fileType, object :
                ResponseObserver<JSONObject>(view.mLifecycler) {
            override fun onSuccess(result: JSONObject) {
                try {
                    // The dataList array is parsed again with Gson into strings. A missing key
                    // throws JSONException, which is reported to the view as a message.
                    val uploadData = result.getJSONArray("dataList")
                    val list = Gson().fromJson<ArrayList<String>>(uploadData.toString(),
                            object : TypeToken<ArrayList<String>>() {}.type)
                    view.showUploadSucceed(list)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    view.showMessage(e.toString())
                } finally {
                    view.showLoadingView(false)
                }

            }

            override fun onFail(msg: String) {
                view.showLoadingView(false)
                view.showMessage(msg)
            }

        }, *imags.toTypedArray())
    }


}
