/*
 * Uploads chosen photos and reports back through the view. uploadPhoto shows loading and sends
 * every path with fileType through HttpManager. The request is bound to the view's lifecycle via
 * ResponseObserver. On success it reads dataList as a list of strings for showUploadSucceed.
 * Loading is hidden on success, parse error and failure.
 */
package com.prinero.single_coach_module.ui.main.mine.album

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.single_coach_module.bean.UserAlbumWrapBean
import org.json.JSONException
import org.json.JSONObject

class UserAlbumGalleryPresenter(val context:Context, val view:UserAlbumGalleryContract.View) {

    var list =ArrayList<UserAlbumWrapBean>()

    //上传文件的类型
    var fileType = 30

    //上传
    fun uploadPhoto(imags:ArrayList<String>){
        view.showLoadingView(true)
        // The paths are spread as varargs after the observer.
        HttpManager.upLoadImageListHasParam("file/newUploadFiles",
            fileType,object : ResponseObserver<JSONObject>(view.mLifecycler) {

                override fun onSuccess(result: JSONObject) {
                    try {
                        // getJSONArray throws JSONException when dataList is missing, which the
                        // catch below turns into a message.
                        val json= Gson().fromJson<ArrayList<String>>(
                            result.getJSONArray("dataList").toString(),
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        view.showUploadSucceed(json)
                    }catch (e:JSONException){
                        e.printStackTrace()
                        view.showMessage("$e")
                    }finally {
                        // Runs whether parsing worked or not, so the loading view never stays on.
                        view.showLoadingView(false)
                    }
                }

                override fun onFail(msg: String) {
                    // Hides loading before showing the server's failure message.
                    view.showLoadingView(false)
                    view.showMessage(msg)
                }
            }, *imags.toTypedArray())
    }


}
