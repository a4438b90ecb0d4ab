/*
 * Loads a user's grouped photo album from the server, keeps it in one shared list and lets the
 * view toggle and delete photos. Every method works on that list: getPhotoList clears and refills
 * it, setSelectedMode and changeListData set selection flags, and deleteImage strips the selected
 * photos and then sends their ids through deletePhoto. Requests are bound to the view's lifecycle
 * object, and failures show as toasts.
 */
package com.prinero.lotto_module.ui.main.mine.album

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.UserAlbumWrapBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

class UserAlbumPresenter(val context: Context, val view: UserAlbumContract.View) {

    /**
     * The view gets this same list object, so in-place edits show up once dataChanged or showList
     * is called.
     */
    var list = ArrayList<UserAlbumWrapBean>()

    fun getPhotoList(userId: String) {
        // Cleared before the request so that a refetch replaces the groups rather than appending
        // to them; a null result then shows an empty list.
        list.clear()
        val param: HashMap<String, String> = hashMapOf("watchUserId" to userId)
        HttpManager.getHasHeaderHasParam(HttpManager.COACH_PHOTO_GET, param, object : ResultJSONArrayObserver(view.mLifecycler) {
            override fun onSuccess(result: JSONArray?) {
                if (result == null) {
                    view.showList(list)
                } else {
                    try {
                        val gson = Gson()
                        val length = result.length()
                        for (i in 0 until length) {
                            val item = result.get(i)
                            // Each element goes back to JSON text and is parsed by Gson; the first
                            // element that fails ends the loop.
                            list.add(gson.fromJson(item.toString(), UserAlbumWrapBean::class.java))
                        }
                    } catch (e: Exception) {
                        // Items parsed before a malformed entry are kept and shown
                    } finally {
                        view.showList(list)
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg.toString())
            }
        })
    }

    fun setSelectedMode(seletedMode: Boolean) {
        list.forEach {
            it.selectedMode = seletedMode
        }
        view.showList(list)
    }

    fun changeListData(parentPos: Int, childPos: Int, selectedMode: Boolean) {
        if (selectedMode) {
            // A null flag counts as unselected, so null becomes true and true becomes false. This
            // needs the group's photoList to be non-null and both indices to be in range.
            list[parentPos].photoList!![childPos].selected = list[parentPos].photoList!![childPos].selected != true
        } else {
            // Leaving selection mode clears every flag, so no old selection carries into a later
            // deletion.
            list.forEach {
                it.photoList?.forEach {
                    it.selected = false
                }
            }
        }
        view.dataChanged()
    }

    fun getDeleteIamgeList(): ArrayList<String> {
        val mList = ArrayList<String>()
        for (t in list) {
            t.photoList?.let {
                for (p in it) {
                    // Only a flag that is exactly true counts; null and false are skipped.
                    if (p.selected == true) {
                        mList.add(p.photoId)
                    }
                }
            }
        }
        return mList
    }

    fun deleteImage() {
        val deleteImageList = ArrayList<String>()
        for (t in list) {
            t.photoList?.let {
                // The explicit iterator lets photos be removed during the walk without a
                // concurrent modification error.
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val p = iterator.next()
                    if (p.selected == true) {
                        deleteImageList.add(p.photoId)
                        iterator.remove()
                    }
                }
            }
        }
        // Drop groups that no longer contain any photo
        list.removeAll { it.photoList.isNullOrEmpty() }
        // The list is trimmed locally first, so the view refreshes without waiting for the server
        // reply.
        deletePhoto(deleteImageList)
        view.dataChanged()
    }

    fun CommitTakePhoto(photos: ArrayList<String>) {
        view.showLoadingView(true)
        val map = HashMap<String, Any>()
        map["photos"] = photos
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        // The view is told of success before the loading indicator is hidden.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COACH_PHOTO_SAVE, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycler) {
            override fun onSuccess(result: JSONObject?) {
                view.showCommitSucceed()
                view.showLoadingView(false)
            }

            override fun onFail(msg: String?) {
                view.showLoadingView(false)
                ToastUtil.showText(msg.toString())
            }
        })
    }

    fun deletePhoto(deleteImage: ArrayList<String>) {
        val map = HashMap<String, Any>()
        map["ids"] = deleteImage
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.COACH_PHOTO_DEL, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycler) {
            // A success reply is ignored; the local list was already updated.
            override fun onSuccess(result: JSONObject?) {
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        })
    }
}
