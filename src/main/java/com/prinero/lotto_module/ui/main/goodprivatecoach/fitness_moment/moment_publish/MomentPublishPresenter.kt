/*
 * Holds the files chosen for a fitness moment and posts them with the text. images is the shared
 * state: the add, delete and count methods change or read it, and commitData sends its urls.
 * isPublishing blocks a second submission until the current one ends. The lock is released when
 * the list is empty, on success and on failure.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish

import android.content.Context

import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

import org.json.JSONObject

class MomentPublishPresenter(val context: Context, val view: MomentPublishConstract.View) {
    companion object {
        /**
         * A url value that marks the add tile rather than a real file; the adapter compares
         * against it.
         */
        const val IMAGE_ADD = "image_add"
    }

    var isPublishing = false
    var images: ArrayList<FileBean> = ArrayList()

    /**
     * Keeps only each file's url, in order, to build the "files" request field.
     */
    private fun decodeFileBean(images: ArrayList<FileBean>): ArrayList<String> {
        val list = ArrayList<String>()
        images.forEach {
            list.add(it.url)
        }
        return list
    }

    /**
     * Every path gets the same type; the lambda parameter shadows pathList and names a single
     * path.
     */
    fun mapFileBean(pathList: ArrayList<String>, type: Int): ArrayList<FileBean> {
        val list = ArrayList<FileBean>()
        pathList.forEach { pathList ->
            list.add(FileBean(type, pathList))
        }
        return list
    }


    /**
     * removeAt throws IndexOutOfBoundsException if pos is out of range; the view then gets the
     * same list object again.
     */
    fun deleteImage(pos: Int) {
        images.removeAt(pos)
        view.showImage(images)
    }

    /**
     * With 3 files chosen this returns 6; the result is not clamped at zero.
     */
    fun getImageRemainNum(): Int {
        return 9 - images.size
    }

    /**
     * Appends without removing duplicates, checking the limit or refreshing the view.
     */
    fun addMomentFile(list: ArrayList<FileBean>) {
        images.addAll(list)
    }

    /**
     * Works on a copy so the sentinel never reaches images, which commitData uploads. For example,
     * two images give three entries with the add tile last, while a single video gives no add
     * tile.
     */
    fun combinationImageFiles(images: ArrayList<FileBean>): ArrayList<FileBean> {
        val videoFile = images.find { it.type == 1 }
        val data = ArrayList<FileBean>()
        data.addAll(images)
        if (images.size < 9 && videoFile == null) {
            data.add(FileBean(0, IMAGE_ADD))
        }
        return data
    }

    /**
     * @return -1 无文件  0 图片 1视频
     */
    fun checkFilesType(): Int {
        // A video anywhere wins: [image, video] gives 1, two images give 0, an empty list gives
        // -1, and only types other than 0 or 1 also give -1.
        var type = -1
        val videoFile = images.find { it.type == 1 }//视频占位是1
        val imageFile = images.find { it.type == 0 }//图片占位是0
        if (videoFile != null || imageFile != null) {
            type = 0
            if (videoFile != null) {
                type = 1
            }
        }
        return type
    }

    fun commitData(clockInType: Int, momentContent: String, isOpen: Int, competitionAreaId: String) {
        if (isPublishing) {
            return
        }
        isPublishing = true
        // Maps clockInType to the server's clockType: 0 becomes 2, 1 becomes 0, 2 becomes 1, and
        // any other value becomes 0.
        val type = when (clockInType) {
            0 -> 2
            1 -> 0
            2 -> 1
            else -> 0
        }

        // The lock is cleared before returning so the user can add a file and submit again.
        if (images.isNullOrEmpty()) {
            view.showMessage("请至少添加一张图片或者一段视频")
            isPublishing = false
            return
        }

        view.showLoadingDialog(true)
        val paramsMap = mapOf<String, Any?>(
            "clockType" to type,
            "content" to momentContent,
            "cpAreaId" to competitionAreaId,
            "files" to decodeFileBean(images),
            "open" to isOpen
        )
        val body = RequestBodyUtil.getJsonRequestBody(paramsMap)
        // The observer is bound to the view's lifecycle, and each outcome clears the lock and
        // closes the loading dialog before it reports back.
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_MOMENT_PUBLISH, body,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject) {
                    isPublishing = false
                    view.showLoadingDialog(false)
                    view.showCommitSucceed()
                }

                override fun onFail(msg: String) {
                    isPublishing = false
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }
}
