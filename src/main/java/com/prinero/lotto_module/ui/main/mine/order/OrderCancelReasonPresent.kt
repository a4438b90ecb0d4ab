/*
 * Keeps the cancel-reason photo list and submits a cancellation for an order. New photo paths are
 * inserted in front of the "iconAdd" marker, so adding photos keeps the marker last. commitReason
 * uploads every entry except the last, and uplaodImage passes the returned paths on to
 * commitAllInfo. commitAllInfo posts to the sport or club endpoint chosen by orderInfo.type, and
 * getTips picks its endpoint the same way. Results go back through the view, and the network
 * observers are tied to the view's lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.order

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONException
import org.json.JSONObject

class OrderCancelReasonPresent(val context: Context, val view:OrderCancelReasonContract.View) {
    /**
     * Starts as just the add-slot marker, and at most three photo paths are placed in front of it.
     */
    var photoList = ArrayList<String> ()
    init {
        photoList.add("iconAdd")
    }

    /**
     * Fills the free slots up to four entries, counting the marker. For example, with one photo
     * plus the marker, nums is 2; passing 3 paths gives 3-2=1>0, so only 2 are taken and the list
     * reaches 4. At 4 entries the view gets a copy without the marker, which hides the add slot
     * while photoList still keeps it. An empty input changes nothing.
     */
    fun addPhoto(urlPhoto:List<String>){
        if(urlPhoto.size == 0) return
        val nums:Int = 4 - photoList.size
        val toInt = if(urlPhoto.size - nums <= 0 ) urlPhoto.size else nums
        photoList.addAll(0,urlPhoto.subList(0,toInt))
        if(photoList.size == 4){
            val list=photoList.subList(0, photoList.size - 1)
            val arLists = ArrayList<String>()
            arLists.addAll (list)
            view.showPhotoList(arLists)
        }else{
            view.showPhotoList(photoList)
        }
    }

    /**
     * Adapter positions match photoList directly because the marker sits after the photos.
     * Positions out of range are ignored, and the full list, marker included, is sent back so the
     * add slot shows again.
     */
    fun cancelPhoto(pos:Int){
        if(photoList.size > pos) {
            photoList.removeAt(pos)
            view.showPhotoList(photoList)
        }
    }

    fun commitReason(remark:String,orderInfo: OrderProcessBean){
        // More than one entry means at least one photo besides the marker, and the last entry is
        // left out as the marker.
        if(photoList.size > 1){
            val list=photoList.subList(0, photoList.size - 1)
            uplaodImage(list,remark,orderInfo)
        }else {
            commitAllInfo(ArrayList(),remark,orderInfo)
        }
    }


    /**
     * Only types "1" and "2" send a request, and any other type returns without calling the view.
     */
    fun commitAllInfo(iamges:ArrayList<String>,remark: String,orderInfo: OrderProcessBean) {
        if(orderInfo.type == "1"){
            // The sport request sends picPaths as the list's string form, for example "[a, b]",
            // and replaces null ids with empty strings.
            val map= mapOf("cancelMemo" to remark,"coachRecordId" to (orderInfo.coachRecordId ?: ""),"orderType" to (orderInfo.orderType ?: ""),
                    "picPaths" to iamges.toString(),"ydydId" to (orderInfo.ids ?: ""))
            val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
            HttpManager.postHasHeaderHasParamOfObject(HttpManager.ORDER_CANCEL_SPORT,jsonRequestBody,object : ResultJSONObjectObserver(view.mLifecycler){
                override fun onSuccess(result: JSONObject?) {
                    view.showCommitSucceed()
                }
                override fun onFail(msg: String?) {
                    view.showMsg(msg!!)
                }

            })
        }else if(orderInfo.type == "2"){
            // The club request sends picPaths as a list and uses !!, so a null coachRecordId,
            // orderCode or ids throws NullPointerException before any request is sent.
            val map= mapOf("cancelMemo" to remark,"coachRecordId" to orderInfo.coachRecordId!!,
                    "picPaths" to iamges,"orderCode" to orderInfo.orderCode!!,
                    "orderId" to orderInfo.ids!!)
            val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(map)
            HttpManager.postHasHeaderHasParamOfObject(HttpManager.ORDER_CANCEL_CLUB,jsonRequestBody,object : ResultJSONObjectObserver(view.mLifecycler){
                override fun onSuccess(result: JSONObject?) {
                    view.showCommitSucceed()
                }
                override fun onFail(msg: String?) {
                    view.showMsg(msg!!)
                }

            })
        }

    }

    private fun uplaodImage(imags:List<String>,remark: String,orderInfo: OrderProcessBean) {
        // The local paths are spread as varargs into the upload call.
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam("file/newUploadFiles",33,object : ResponseObserver<JSONObject>(view.mLifecycler){
            override fun onSuccess(result: JSONObject) {
                try {
                    // The paths in dataList take the place of the local paths in the submission. A
                    // JSONException is only printed, so the view hears nothing in that case.
                    val list = Gson().fromJson<ArrayList<String>>(result.getJSONArray("dataList").toString(), object : TypeToken<ArrayList<String>>() {}.type)
                    commitAllInfo(list,remark,orderInfo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            override fun onFail(msg: String) {
                view.showMsg(msg)
            }
        },*imags.toTypedArray())
    }

    fun getTips(orderInfo: OrderProcessBean?) {
        if(orderInfo == null) return
        val orderType = orderInfo.type
        // ids goes through toString, so a null id is sent as "null".
        val map= mapOf("orderId" to orderInfo.ids.toString())
        if("1" == orderType){
            view.showLoadingDialog(true)
            // Both the success and failure callbacks close the loading dialog that was opened just
            // before the request.
            HttpManager.getHasHeaderHasParam(HttpManager.ORDER_CANCEL_TIPS_SPORT,map,object : ResultJSONObjectObserver(view.mLifecycler){
                override fun onSuccess(result: JSONObject?) {
                    if(result == null) return
                    val tips = result.optString("fullDesc")
                    view.showTips(tips)
                    view.showLoadingDialog(false)
                }
                override fun onFail(msg: String?) {
                    view.showMsg(msg!!)
                    view.showLoadingDialog(false)
                }

            })
        }else if("2" == orderType){
            view.showLoadingDialog(true)
            HttpManager.getHasHeaderHasParam(HttpManager.ORDER_CANCEL_TIPS_CLUB,map,object : ResultJSONObjectObserver(view.mLifecycler){
                override fun onSuccess(result: JSONObject?) {
                    if(result == null) return
                    val tips = result.optString("fullDesc")
                    view.showTips(tips)
                    view.showLoadingDialog(false)
                }
                override fun onFail(msg: String?) {
                    view.showMsg(msg!!)
                    view.showLoadingDialog(false)
                }

            })
        }
    }


}
