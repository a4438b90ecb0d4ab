/*
 * Presenter behind a training-record editor that keeps the picked images and videos in one list,
 * uploads a video, saves or updates a record and looks up the course the record belongs to. The
 * shared `images` list holds real items followed by "add" placeholder entries. `mapInitalImages`
 * inserts before the placeholders and `filterImageOrVideo` drops a placeholder once its limit is
 * reached. `removeItem` puts a placeholder back, and the preview, count and commit paths read the
 * list with placeholders filtered out. Each network call shows the loading view first and hides it
 * from its success or failure callback, bound to the view's lifecycle.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.TrainingRecordCourseWrapBean
import com.prinero.lotto_module.bean.TrainingRecordLogBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean

import org.json.JSONException
import org.json.JSONObject

import java.util.regex.Pattern

/**
 * Placeholders are recognised only by their `url` matching `IMAGE_ADD` or `VIDEO_ADD`, never by
 * `type` alone.
 */
class TrainingRecordPresenter(val context: Context, val view: TrainingRecordContract.View) {
    /**
     * 已选的图片、视频，后面跟着添加用的占位项
     */
    var images = arrayListOf(FileBean(TYPE_IMAGE, IMAGE_ADD), FileBean(TYPE_VIDEO, VIDEO_ADD))

    /**
     *  [+, +] 占位 -> [3, +] 初始->eg，三张图片，操作后 ->动态调整位置
     */
    fun mapInitalImages(imgList: ArrayList<String>?) {
        if (imgList.isNullOrEmpty()) return
        // New items go at `size - phNum`, so they land just before the trailing placeholders and
        // keep their arrival order. Example: with [image_add, video_add], phNum is 2; "a.jpg" goes
        // to index 0, then "b.jpg" to index 1, giving [a, b, image_add, video_add].
        val phNum = getPlaceHolder()
        for (imgURL in imgList) {
            // `CommonUtil.isVideo` alone decides whether an entry counts against the image or the
            // video limit.
            val type = if (CommonUtil.isVideo(imgURL)) TYPE_VIDEO else TYPE_IMAGE
            images.add(images.size - phNum, FileBean(type, imgURL))
        }
        // Runs after every insertion so the add slots disappear as soon as a limit is hit.
        filterImageOrVideo()
        view.showImags(images)
    }

    private fun getPlaceHolder(): Int {
        var res = 0
        for (a in images) {
            if (a.url == IMAGE_ADD || a.url == VIDEO_ADD) {
                res++
            }
        }
        return res
    }

    /**
     * [+, +]需要操作，去除掉什么，自动替换
     */
    fun filterImageOrVideo() {
        // Counts only real entries, since each placeholder also carries a type.
        var num_img = 0
        var num_video = 0
        for (a in images) {
            if (a.type == TYPE_IMAGE && a.url != IMAGE_ADD)
                num_img++
            if (a.type == TYPE_VIDEO && a.url != VIDEO_ADD)
                num_video++
        }
        // More than 4 means the fifth image is present, so the image add slot goes; any one video
        // removes the video add slot. These match the limits in `checkImagesOrVideoNum`.
        if (num_img > 4) {
            images.find { it.url == IMAGE_ADD }?.let { images.remove(it) }
        }
        if (num_video > 0) {
            images.find { it.url == VIDEO_ADD }?.let { images.remove(it) }
        }
    }

    /**
     * Returns how many more items of that type may be added, e.g. 3 images gives 5 - 3 = 2 and 1
     * video gives 0. Any other type code yields 0.
     */
    fun checkImagesOrVideoNum(type: Int = TYPE_IMAGE): Int {
        val result = images.filter { it.type == type && it.url != IMAGE_ADD && it.url != VIDEO_ADD }
        return when (type) {
            TYPE_IMAGE -> {
                5 - result.size
            }
            TYPE_VIDEO -> {
                1 - result.size
            }
            else -> 0
        }
    }

    /**
     * `pos` must be a valid index into `images`. A restored placeholder is appended at the end, so
     * placeholders stay after the real items.
     */
    fun removeItem(pos: Int) {
        val target = images[pos]
        images.remove(target)
        // Re-adds the image add slot only if none remains. Removing the image placeholder itself
        // also lands here and puts it straight back at the end.
        if (target.type == TYPE_IMAGE && images.filter { it.url == IMAGE_ADD }.isNullOrEmpty()) {
            images.add(FileBean(TYPE_IMAGE, IMAGE_ADD))
        }
        if (target.type == TYPE_VIDEO && images.filter { it.url == VIDEO_ADD }.isNullOrEmpty()) {
            images.add(FileBean(TYPE_VIDEO, VIDEO_ADD))
        }
        view.showImags(images)
    }

    /**
     * Placeholder URLs and the integer type codes shared by `FileBean` entries.
     */
    companion object {
        const val IMAGE_ADD = "image_add"
        const val TYPE_IMAGE = 0
        const val VIDEO_ADD = "video_add"
        const val TYPE_VIDEO = 1
    }

    /**
     * True only when the path ends in one of the listed extensions. The match is case-sensitive,
     * so ".MP4" does not count.
     */
    fun isVideo4weapp(path: String): Boolean {
        val imgeurl = "\\.(mp4|mov|m4v|3gp|avi|m3u8|webm)$"
        val pattern = Pattern.compile(imgeurl)
        val matcher = pattern.matcher(path)
        return matcher.find()
    }

    fun uploadVideo(compressVideoPath: String) {
        view.showLoadingView(true)
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles", 100, object : ResponseObserver<JSONObject>(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject) {
                try {
                    // The response's `dataList` is read as a list of file URLs and merged through
                    // `mapInitalImages`, which also refreshes the view. The `finally` hides the
                    // loading view however the block ends.
                    val listWrapBean = Gson().fromJson<ArrayList<String>>(
                            result.getJSONArray("dataList").toString(),
                            object : TypeToken<ArrayList<String>>() {

                            }.type)
                    mapInitalImages(listWrapBean)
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
        }, compressVideoPath)
    }

    /**
     * 保存新的训练记录
     */
    fun commitAllData(text: String?, images: ArrayList<FileBean>, openTrainingLog: Boolean, appointId: String?, memberId: String?) {
        // Works on the `images` argument, not the field, and strips placeholders so only real URLs
        // are sent.
        val imagesResult = ArrayList<String?>()
        val res = images.asSequence().filter { it.url != IMAGE_ADD && it.url != VIDEO_ADD }
        for (a in res) {
            imagesResult.add(a.url)
        }

        // A record needs text or at least one file; otherwise the request is never made.
        if (text.isNullOrEmpty() && imagesResult.isEmpty()) {
            view.showMessage("请填写训练记录")
            return
        }

        view.showLoadingView(true)
        // The `openToMember` flag is sent as the string "1" or "0".
        val bodyMap = mapOf(
                "appointId" to appointId,// 关联的预约单ID
                "logTxt" to text, // 训练记录描述
                "openToMember" to (if (openTrainingLog) "1" else "0"),// 是否公开 0-不公开 1-公开
                "logImgs" to imagesResult,// 训练记录图片
                "memberId" to memberId // 会员ID
        )
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_TRAINING_SAVE_LOG, RequestBodyUtil.getJsonRequestBody(bodyMap), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // With a null body only the loading view is hidden. A Gson parse error is caught,
                // so the view gets no success call but the loading view still closes.
                result?.run {
                    try {
                        val trainingLogBean = Gson().fromJson(toString(), TrainingRecordLogBean::class.java)
                        view.showCommitSucceed(trainingLogBean)
                    } catch (e: Exception) {

                    } finally {
                        view.showLoadingView(false)
                    }
                } ?: view.showLoadingView(false)
            }

            override fun onFail(msg: String?) {
                view.showLoadingView(false)
                view.showMessage(msg)
            }

        })
    }


    /**
     * 更新已有的训练记录
     */
    fun updateAllData(text: String?, images: ArrayList<FileBean>, openTrainingLog: Boolean, appointId: String?, memberId: String?, logId: String?) {
        // Same filtering and emptiness rule as `commitAllData`. The body differs only by the extra
        // `id` of the record being edited.
        val imagesResult = ArrayList<String?>()
        val res = images.asSequence().filter { it.url != IMAGE_ADD && it.url != VIDEO_ADD }
        for (a in res) {
            imagesResult.add(a.url)
        }

        if (text.isNullOrEmpty() && imagesResult.isEmpty()) {
            view.showMessage("请填写训练记录")
            return
        }

        view.showLoadingView(true)
        val bodyMap = mapOf(
                "appointId" to appointId,// 关联的预约单ID
                "logTxt" to text, // 训练记录描述
                "openToMember" to (if (openTrainingLog) "1" else "0"),// 是否公开 0-不公开 1-公开
                "logImgs" to imagesResult,// 训练记录图片
                "memberId" to memberId, // 会员ID
                "id" to logId // 记录ID
        )

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_UPDATE_TRAINNING_LOG, RequestBodyUtil.getJsonRequestBody(bodyMap), object : ResultJSONObjectObserver(view.getMLifecycle()) {
            // The response body is not read; any success callback counts as a completed update.
            override fun onSuccess(result: JSONObject?) {
                try {
                    view.updateSucceed()
                } catch (e: Exception) {

                } finally {
                    view.showLoadingView(false)
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingView(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * 获取是哪个课程下来的训练记录
     */
    fun getCourseList(memberId: String?, appointId: String? = "") {
        // `appointId` goes both into the query and into the local match against the returned list.
        view.showLoadingView(true)
        val map = mapOf(
                "memberId" to memberId,// 会员关联id
                "appointId" to appointId
        )

        HttpManager.postHasHeaderHasParamByQueryMapAny(HttpManager.URL_TRAINING_RECORD_RELATED, map, object : ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingView(false)
                result?.let {
                    val resultBean = Gson().fromJson(it.toString(), TrainingRecordCourseWrapBean::class.java)
                    // When `dataList` is null, `showCourseInfo` is not called at all. An empty
                    // match calls it with null instead.
                    resultBean?.dataList?.run {
                        // Only the first course whose `appointId` equals the requested one is
                        // shown.
                        val filter = filter {
                            it.appointId == appointId
                        }
                        if (filter.isNullOrEmpty()) {
                            view.showCourseInfo(null)
                        } else {
                            view.showCourseInfo(filter[0])
                        }
                    }
                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingView(false)
                view.showMessage(msg)
            }

        })
    }


    /**
     * Builds a fresh list of the real items in display order, so the preview never shows add slots
     * and cannot reorder the field's list.
     */
    fun getPreviewList(): ArrayList<FileBean> {
        val result = ArrayList<FileBean>()
        val filter = images.filter {
            it.url != IMAGE_ADD && it.url != VIDEO_ADD
        }
        if (filter.isNotEmpty()) {
            result.addAll(filter)
        }

        return result
    }

}
