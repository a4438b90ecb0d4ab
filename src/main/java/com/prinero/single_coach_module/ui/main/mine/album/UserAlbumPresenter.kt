/*
 * Presenter for a user's photo album: it loads photo groups from the server into one shared list,
 * flips per-group and per-photo selection flags, deletes selected photos, and uploads new ones.
 * getPhotoList fills `list`; the selection methods and deleteImage then read and change the same
 * beans in place and tell the view to redraw. Because they index into or walk `list`, they assume
 * a load has already filled it. Every request callback is bound to view.mLifecycler.
 */
package com.prinero.single_coach_module.ui.main.mine.album

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.UserAlbumWrapBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

class UserAlbumPresenter(
    val context: Context,
    val view: UserAlbumContract.View
)  {
    //数据
    var list = ArrayList<UserAlbumWrapBean>()

    fun getPhotoList(userId:String) {

        // Emptied before the request goes out, so if the request fails the list stays empty and
        // the view is not told.
        list.clear()

        val map = mapOf("watchUserId" to userId)

        HttpManager.getHasHeaderHasParam(
            HttpManager.COACH_PHOTO_GET,
            map,
            object : ResultJSONArrayObserver(view.mLifecycler) {
                override fun onSuccess(result: JSONArray?) {
                    // A null result still calls showList so the view redraws with the now empty
                    // list.
                    if (result == null) {
                        view.showList(list)
                        return
                    }
                    try {

                        val gson = Gson()

                        for(i in 0 until(result.length())){
                            // Each array element is turned back into JSON text and parsed by Gson
                            // into one group bean.
                            val jsonObject = result.get(i)
                            val bean = gson.fromJson<UserAlbumWrapBean>(
                                jsonObject.toString(),
                                UserAlbumWrapBean::class.java
                            )
                            list.add(bean)
                        }

                    }catch (e:Exception){

                    }finally {
                        view.showList(list)
                    }
                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg.toString())
                }
            }
        )

    }

    /**
     * 转换选择模式
     * */
    fun setSelectedMode(seletedMode:Boolean){
         // Only the group-level mode flag changes; each photo's selected flag keeps its value.
         list.forEach {
             it.selectedMode = seletedMode
         }

        view.showList(list)
    }


    /**
     * 修改数据
     * */
    fun changeListData(parentPos:Int,childPos:Int,selectedMode:Boolean){

        // In selection mode one photo's flag is toggled, with null treated as unselected, so null
        // becomes true. Otherwise parentPos and childPos are ignored and every photo is cleared. A
        // group with a null photoList throws here.
        if(selectedMode){
            list[parentPos].photoList!![childPos].selected =
                list[parentPos].photoList!![childPos].selected != true
        }else{
            list.forEach {
                it.photoList?.forEach {
                    it.selected = false
                }
            }
        }
        view.dataChanged()
    }

    /**
     * 获取删除列表
     * */
    fun getDeleteIamgeList():ArrayList<String>{
        // Collects the photoId of each selected photo in list order without changing the list; a
        // selected photo with a null id throws.
        var doubleArrayOf = ArrayList<String>()

        list.forEach {
            it.photoList?.let {
                it.iterator().forEach {
                    if(it.selected == true){
                        doubleArrayOf.add(it.photoId!!)
                    }
                }
            }
        }

        return doubleArrayOf
    }

    /**
     * 删除图片
     * */
    fun deleteImage() {

        var deleteImage = ArrayList<String>()

        list.forEach {
            it.photoList?.let {
                // Removing through the iterator lets photos be dropped while walking the same
                // collection.
                it.iterator().apply {
                    while (this.hasNext()){
                        val next = this.next()
                        if(next.selected == true){
                            deleteImage.add(next.photoId!!)
                            this.remove()
                        }
                    }
                }
            }
        }
        // Groups with no photos left are dropped. For example, a group whose two photos were both
        // selected ends up empty and disappears.
        val filter = list.filter { it.photoList == null || it.photoList?.isEmpty() == true }
        list.removeAll(filter)

        // The local list is already changed before the server call returns; a failed delete only
        // shows a toast.
        deletePhoto(deleteImage)
        view.dataChanged()
    }

    /**
     * 提交照片
     * */
    fun CommitTakePhoto(photos: ArrayList<String>) {

        // The loading view is shown here and hidden in both callbacks.
        view.showLoadingView(true)

        val jsonRequestBody =
            RequestBodyUtil.getJsonRequestBody(mapOf("photos" to photos))

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.COACH_PHOTO_SAVE,
            jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycler) {
                override fun onSuccess(result: JSONObject?) {
                    view.showCommitSucceed()
                    view.showLoadingView(false)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingView(false)
                    ToastUtil.showText(msg.toString())
                }
            }
        )
    }

    /**
     * 删除图片
     * */
    fun deletePhoto(deleteImage: ArrayList<String>) {

        val jsonRequestBody =
            RequestBodyUtil.getJsonRequestBody(mapOf("ids" to deleteImage))

        // The ids go out as a JSON body under "ids". An empty list still sends a request.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COACH_PHOTO_DEL,jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycler){
                override fun onSuccess(result: JSONObject?) {

                }

                override fun onFail(msg: String?) {
                    ToastUtil.showText(msg)
                }
            })

    }
}
