/*
 * Keeps the editing state of a training record for a coach screen and sends it to the server. The
 * `images` list holds uploaded image and video URLs followed by "add image" and "add video"
 * placeholder entries; `mapInitalImages`, `filterImageOrVideo` and `removeItem` keep it capped at
 * five images and one video. The placeholders are added back when room frees up. Uploads feed
 * their returned URLs into that list. Commit and update strip the placeholders, reject an empty
 * record, post JSON, and report to the view, with the loading indicator shown before each request
 * and hidden in every callback.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.previewtool.UserViewInfo
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.TrainingRecordCourseWrapBean
import com.prinero.single_coach_module.bean.TrainingRecordIamgeBean
import com.prinero.single_coach_module.bean.TrainingRecordLogBean

import org.json.JSONException
import org.json.JSONObject

import java.util.regex.Pattern

class TrainingRecordPresenter(val context: Context, val view: TrainingRecordContract.View) {

    /**
     * Starts with just the two placeholders, image first, so real entries are always inserted in
     * front of them.
     */
    var images= arrayListOf<TrainingRecordIamgeBean>(TrainingRecordIamgeBean(IMAGE_ADD,TYPE_IMAGE), TrainingRecordIamgeBean(
        VIDEO_ADD,TYPE_VIDEO))
    companion object {
       // Sentinel URLs that mark placeholder entries; every filter in this class compares `url`
       // against them.
       const val VIDEO_ADD="video_add"
       const val IMAGE_ADD="image_add"
       const val TYPE_IMAGE=0
       const val TYPE_VIDEO=1
    }
    /**
     * A null or empty list returns without refreshing the view.
     */
    fun mapInitalImages(imgList: ArrayList<String>?) {
       if(imgList==null||imgList!!.isEmpty()){
           return
       }
       // Counted once before the loop, so each item goes just before the trailing placeholders:
       // from [IMAGE_ADD, VIDEO_ADD], "a.jpg" lands at 2-2=0 and "b.mp4" at 3-2=1.
       val placeHolder = getPlaceHolder()

        imgList.forEach {
            var type= TYPE_IMAGE
            if(checkIsVideo(it)){
                type= TYPE_VIDEO
            }
            images.add(images.size-placeHolder,TrainingRecordIamgeBean(it,type))
        }
        // Placeholders are pruned only after all items are inserted; pruning inside the loop would
        // change the insert index.
        filterImageOrVideo()
        view.showImags(images)
    }
    /** 选择图片和视频的占位布局个数
     */
    private fun getPlaceHolder(): Int {
        return images.count { it.url == IMAGE_ADD || it.url == VIDEO_ADD }
    }
    /**
     * 图片达到5张时去除选图片的占位图，已有视频时去除选视频的占位图
     */
    fun filterImageOrVideo() {
        // Counts real entries only, so placeholders never count toward the limits below.
        var haveImage=0
        var videoCount=0

        images.forEach {
            if(it.type== TYPE_IMAGE&&it.url!= IMAGE_ADD){
                haveImage++
            }
            if(it.type== TYPE_VIDEO&&it.url!= VIDEO_ADD){
                videoCount++
            }
        }

        // More than 4 means the five-image cap is reached; only the first IMAGE_ADD entry is
        // removed, and a missing one is ignored.
        if(haveImage>4){
            val firstOrNull = images.firstOrNull { it.url == IMAGE_ADD }
            if (firstOrNull != null) {
                images.remove(firstOrNull)
            }
        }
        if(videoCount>0){
            val firstOrNull = images.firstOrNull { it.url == VIDEO_ADD }
            if (firstOrNull != null) {
                images.remove(firstOrNull)
            }
        }
    }
    /**
     * 判断视频
     */
    fun checkIsVideo(path: String) : Boolean{
        // The check is case-sensitive and uses only the suffix, so "CLIP.MP4" is treated as an
        // image.
        return path.endsWith(".mp4") || path.endsWith(".3gp")
                || path.endsWith(".aiv") || path.endsWith(".rmvb")
                || path.endsWith(".vob") || path.endsWith(".flv")
                || path.endsWith(".mkv") || path.endsWith(".mov")
                || path.endsWith(".mpg") }
    /**
     * 统计还能选择图片的数量
     * @param type 0 图片--5 1 视频--1
     */
    fun checkImagesOrVideoNum(type:Int=0): Int {
        // Any type other than 0 or 1 gets 0. For example, three images give 5-3=2, and one video
        // gives 1-1=0.
        val filter = images.filter { it.type == type&&it.url!= IMAGE_ADD&&it.url!= VIDEO_ADD }
        if(type==TYPE_IMAGE) {    return 5 - filter.size }
        if(type==TYPE_VIDEO){     return 1-filter.size}

        return 0
    }
    /**
     * 移除某一条
     */
    fun removeItem(pos: Int) {
        // `remove(bean)` drops the first element equal to the one at `pos`.
        val bean = images.get(pos)
        images.remove(bean)
        //无添加图片按钮时补回
        if(bean.type== TYPE_IMAGE){
                // The placeholder is appended at the end, after real entries, which keeps the
                // insert index in `mapInitalImages` valid.
                if(images.firstOrNull { it.url== IMAGE_ADD }==null){
                    images.add(TrainingRecordIamgeBean(IMAGE_ADD,TYPE_IMAGE))
                }
        }
        if(bean.type== TYPE_VIDEO){//当视频数目为0
            if(images.firstOrNull { it.url== VIDEO_ADD}==null){//可以添加视频占位布局
                images.add(TrainingRecordIamgeBean(VIDEO_ADD,TYPE_VIDEO))
            }

        }

        view.showImags(images)
    }

    fun isVideo4weapp(path: String): Boolean {
        // A case-sensitive match anchored at the end of the path, with a suffix set that differs
        // from `checkIsVideo`.
        return Pattern.compile("\\.(mp4|mov|m4v|3gp|avi|m3u8|webm)$").matcher(path).find()
    }

    fun uploadVideo(compressVideoPath: String) {
        view.showLoadingView(true)
        // The returned `dataList` of URLs goes through `mapInitalImages`, so the same limits and
        // placeholder pruning apply to uploaded files.
        HttpManager.upLoadImageListHasParam("file/newUploadFiles", 100, object : ResponseObserver<JSONObject>(view.mLifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    val imgList: ArrayList<String> = Gson().fromJson(result.getJSONArray("dataList").toString(), object : TypeToken<ArrayList<String>>() {
                    }.type)
                    mapInitalImages(imgList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    view.showMessage(e.toString())
                }finally {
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
     * Works on the `images` argument, which shadows the field.
     */
    fun commitAllData(text: String?, images: ArrayList<TrainingRecordIamgeBean>, openTrainingLog: Boolean, appointId: String?, memberId:String? ) {
        var url_trainningImgs =ArrayList<String>()
        images.forEach {
            // Placeholders are skipped, so `logImgs` contains only real URLs in list order.
            if(it.url== IMAGE_ADD||it.url== VIDEO_ADD){
                return@forEach
            }
            url_trainningImgs.add(it.url)
        }
        // Blocks the request only when both the text and the media are empty; text alone or media
        // alone is accepted.
        if(text.isNullOrEmpty()&&url_trainningImgs.isEmpty()){
            view.showMessage("请填写训练记录")
            return
        }
        view.showLoadingView(true)
        // `openToMember` is sent as the string "1" or "0"; null `appointId`, `text` or `memberId`
        // are passed to the JSON builder as they are.
        val hashMapOf = mapOf(
            "appointId" to appointId, "logTxt" to text, "openToMember" to if(openTrainingLog)"1" else "0","logImgs" to url_trainningImgs,"memberId" to memberId)


        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(hashMapOf)
        com.prinero.single_coach_module.net.httpmanager.HttpManager.postHasHeaderHasParamOfObject(com.prinero.single_coach_module.net.httpmanager.HttpManager.URL_TRAINING_SAVE_LOG, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle){
                override fun onSuccess(result: JSONObject?) {
                    // A null result hides the loading view without telling the view that the save
                    // succeeded.
                    if(result==null){
                        view.showLoadingView(false)
                        return
                    }
                    try {
                        // Any parse or view exception is swallowed, and `finally` still clears the
                        // loading view.
                        val fromJson = Gson().fromJson(result.toString(), TrainingRecordLogBean::class.java)
                        view.showCommitSucceed(fromJson)
                    }catch(e:Exception){
                    }finally {view.showLoadingView(false) }
                }

                override fun onFail(msg: String) {
                    view.showLoadingView(false)
                    view.showMessage(msg) }

        })
    }
    /**
     * Same filtering and empty check as `commitAllData`, plus the record `id`; the body of the
     * success result is not read.
     */
    fun updateAllData(text: String?, images: ArrayList<TrainingRecordIamgeBean>, openTrainingLog: Boolean, appointId: String?, memberId:String?,logId:String? ) {
        var url_trainningImgs =ArrayList<String>()
        images.forEach {
            if(it.url== IMAGE_ADD||it.url== VIDEO_ADD){
                return@forEach
            }
            url_trainningImgs.add(it.url)
        }
        if(text.isNullOrEmpty()&&url_trainningImgs.isEmpty()){
            view.showMessage("请填写训练记录")
            return
        }
        view.showLoadingView(true)
        val hashMapOf = mapOf(
            "appointId" to appointId, "logTxt" to text, "openToMember" to if(openTrainingLog)"1" else "0","logImgs" to url_trainningImgs,"memberId" to memberId,"id" to logId)


        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(hashMapOf)
        com.prinero.single_coach_module.net.httpmanager.HttpManager.postHasHeaderHasParamOfObject(com.prinero.single_coach_module.net.httpmanager.HttpManager.URL_UPDATE_TRAINNING_LOG, jsonRequestBody, object : ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                try {
                    view.updateSucceed()
                }catch(e:Exception){
                }finally {view.showLoadingView(false) }
            }

            override fun onFail(msg: String) {
                view.showLoadingView(false)
                view.showMessage(msg)
            }
        })
    }
    /**
     * 根据会员id 获取关联列表
     */
    fun getCourseList(memberId: String?,appointId:String?="") {
        view.showLoadingView(true)
        val hashMapOf = mapOf<String, Any?>("memberId" to memberId, "appointId" to appointId)
        com.prinero.single_coach_module.net.httpmanager.HttpManager.postHasHeaderHasParamByQueryMapAny(com.prinero.single_coach_module.net.httpmanager.HttpManager.URL_TRAINING_RECORD_RELATED,hashMapOf,object :ResultJSONObjectObserver(view.mLifecycle){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingView(false)
                // The loading view is already hidden, so an early return here leaves the view
                // unchanged otherwise.
                if(result==null)
                    return
                val fromJson = Gson().fromJson(result.toString(), TrainingRecordCourseWrapBean::class.java)
                if(fromJson?.dataList==null){
                    return
                }
                // Picks the first related course whose `appointId` equals the requested one; when
                // none matches, `showCourseInfo` receives null.
                val firstOrNull = fromJson.dataList?.firstOrNull { it.appointId == appointId }
                view.showCourseInfo(firstOrNull)
            }

            override fun onFail(msg: String) {
                view.showLoadingView(false)
                view.showMessage(msg) }

        })



    }

    /**
     * Builds the preview from the `images` field in display order, without placeholders; images
     * and videos both go through `CommonUtil.getImageUrl`.
     */
    fun getPreviewList():ArrayList<UserViewInfo>{
        val arrayListOf = ArrayList<UserViewInfo>()
        val filter = images.filter { it.url!= IMAGE_ADD&&it.url!=VIDEO_ADD }
        filter.forEach {
            if(it.type== TYPE_IMAGE){
                arrayListOf.add(UserViewInfo(CommonUtil.getImageUrl(it.url)))
            }else if(it.type== TYPE_VIDEO){
                // Videos use the two-argument constructor with an empty second value; images use
                // the one-argument form.
                arrayListOf.add(UserViewInfo(CommonUtil.getImageUrl(it.url),""))
            }
        }
        return arrayListOf


    }




}
