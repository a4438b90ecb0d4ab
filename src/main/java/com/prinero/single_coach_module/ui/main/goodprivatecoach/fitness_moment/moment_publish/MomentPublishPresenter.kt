/*
 * Holds the files chosen for a fitness moment and publishes them. The shared images list grows
 * through addMomentFile and shrinks through deleteImage, which pushes the list back to the view.
 * getImageRemainNum and combinationImageFiles both apply a nine-file limit. commitData blocks
 * repeat calls with isPublishing, rejects an empty list, posts a JSON body of file urls, and
 * clears the flag in both callbacks.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

import android.content.Context
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import org.json.JSONObject

class MomentPublishPresenter(val context: Context, val view: MomentPublishConstract.View) {

    companion object {
        const val IMAGE_ADD = "image_add"
    }

    /**
     * This is set for the duration of one request and cleared on success, on failure and on the
     * empty-list return, so it stops duplicate submits.
     */
    var isPublishing = false

    var images = ArrayList<FileBean>()

    /**
     * clockInType 0, 1 and 2 are sent as 2, 0 and 1, and any other value is sent as 0. For
     * example, 2 becomes 1.
     */
    fun commitData(clockInType: Int, momentContent: String, isOpen: Int, competitionAreaId: String) {
        if(isPublishing) return
        isPublishing = true
        // maps clockInType to the clockType value sent to the server
        val type = when(clockInType) {
            0 -> 2
            1 -> 0
            2 -> 1
            else -> 0
        }
        // The flag is already set at this point, so it has to be cleared before the early return.
        if (images.isEmpty()) {
            view.showMessage("请至少添加一张图片或者一段视频")
            isPublishing = false
            return
        } else {
            view.showLoadingDialog(true)
        }
        // linkedMapOf keeps the keys in insertion order in the JSON body.
        val params = linkedMapOf<String, Any?>()
        params["clockType"] = type
        params["content"] = momentContent
        params["cpAreaId"] = competitionAreaId
        // Only the urls are sent, and the file types are dropped.
        params["files"] = decodeFileBean(images)
        params["open"] = isOpen
        val request = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PUBLISH, request, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                isPublishing = false
                view.showLoadingDialog(false)
                view.showCommitSucceed()
            }

            override fun onFail(msg: String?) {
                isPublishing = false
                view.showLoadingDialog(false)
                view.showMessage(msg!!)
            }
        })
    }

    private fun decodeFileBean(images: ArrayList<FileBean>): ArrayList<String> {
        val paths = ArrayList<String>()
        images.forEach {
            paths.add(it.url)
        }
        return paths
    }

    /**
     * Every path gets the same type. For example, three paths with type 0 give three image beans.
     */
    fun mapFileBean(pathList: ArrayList<String>, type: Int): ArrayList<FileBean> {
        val list = ArrayList<FileBean>()
        pathList.forEach { list.add(FileBean(type, it)) }
        return list
    }

    /**
     * pos indexes images directly. That matches the adapter position because combinationImageFiles
     * appends the add cell only after all the real files.
     */
    fun deleteImage(pos: Int) {
        images.removeAt(pos)
        view.showImage(images)
    }

    /**
     * For example, 4 files leave room for 5 more.
     */
    fun getImageRemainNum(): Int {
        return 9 - images.size
    }

    /**
     * Unlike deleteImage, this does not notify the view.
     */
    fun addMomentFile(list: ArrayList<FileBean>) {
        images.addAll(list)
    }

    // appends the "add" placeholder while there are fewer than 9 files and no video
    fun combinationImageFiles(images: ArrayList<FileBean>): ArrayList<FileBean> {
        val video = images.firstOrNull { it.type == 1 } // 判断是否添加了视频
        val tempList = ArrayList<FileBean>()
        tempList.addAll(images)
        // For example, 9 pictures or any video give no add cell, while 3 pictures give 4 entries.
        if (images.size < 9 && video == null) {
            tempList.add(FileBean(0, MomentPublishPresenter.IMAGE_ADD))
        }
        return tempList
    }

    // -1: neither picture nor video, 1: contains a video, 0: pictures only
    fun checkFilesType(): Int {
        val video = images.firstOrNull { it.type == 1 } // 判断是否添加了视频
        val pic = images.firstOrNull { it.type == 0 } // 判断是否添加了图片
        return when {
            video == null && pic == null -> -1
            video != null -> 1
            else -> 0
        }
    }
}
