/*
 * Keeps the photo paths for an order cancellation and submits them with a remark. photoList keeps
 * the "iconAdd" sentinel last, because new photos are inserted in front of it, and addPhoto caps
 * the list at four entries. commitReason uploads the photos first and only then calls
 * commitAllInfo with the server's paths, or calls it directly with none. The order's type picks
 * the sport ("1") or club ("2") endpoints there and in getTips. Every outcome reaches the screen
 * through the view callbacks.
 */
package com.prinero.single_coach_module.ui.main.mine.order

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONException
import org.json.JSONObject

class OrderCancelReasonPresent(val context: Context, val view: OrderCancelReasonContract.View) {
    /**
     * Starts with only the sentinel, so an empty form shows just the add slot.
     */
    var photoList = arrayListOf("iconAdd")
    fun addPhoto(urlPhoto: List<String>) {
        if (urlPhoto.size == 0) {
            return
        }
        // Free slots are 4 minus the current entries, and max becomes the smaller of that and the
        // new count. With [a, iconAdd] and three new paths, max stays 2 and the list grows to
        // four; with one new path, max drops to 1.
        var max = 4 - photoList.size
        if (urlPhoto.size - max <= 0) {
            max = urlPhoto.size
        }
        photoList.addAll(0, urlPhoto.subList(0, max))
        // At four entries the view gets a copy of the first three, so no add slot is drawn.
        // photoList still keeps the sentinel for commitReason and for later adds, where max is
        // then 0.
        if (photoList.size == 4) {
            val data = photoList.subList(0, photoList.size - 1)
            val temp=ArrayList<String>()
            temp.addAll(data)
            view.showPhotoList(temp)
        } else {
            view.showPhotoList(photoList)
        }
    }


    fun cancelPhoto(pos: Int) {
        if (photoList.size > pos) {
            // Adapter positions match photoList because the sentinel sits last, and this still
            // holds when the view got the three-item copy.
            photoList.removeAt(pos)
            view.showPhotoList(photoList)
        }
    }

    fun commitReason(remark: String, orderInfo: OrderProcessBean) {
        // More than one entry means at least one photo besides the sentinel, and subList drops the
        // sentinel before upload.
        if (photoList.size > 1) {
            val data = photoList.subList(0, photoList.size - 1)
            uplaodImage(data, remark, orderInfo)
        } else {
            commitAllInfo(arrayListOf(), remark, orderInfo)
        }
    }

    fun commitAllInfo(iamges: ArrayList<String>, remark: String, orderInfo: OrderProcessBean) {
        // Types other than "1" and "2" send nothing.
        if (orderInfo.type == "1") {
            val coachRecordId = orderInfo.coachRecordId
            val orderType = orderInfo.orderType
            val orderCode = orderInfo.ids
            // The sport request sends picPaths as the list's text form, such as "[p1, p2]", and
            // turns null ids into empty strings.
            val requestBody = RequestBodyUtil.getJsonRequestBody(
                mapOf(
                    "cancelMemo" to remark,
                    "coachRecordId" to (coachRecordId ?: ""),
                    "orderType" to (orderType ?: ""),
                    "picPaths" to iamges.toString(),
                    "ydydId" to (orderCode ?: "")
                )
            )
            HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.ORDER_CANCEL_SPORT,
                requestBody,
                object : ResultJSONObjectObserver(view.mLifecycler) {
                    override fun onSuccess(result: JSONObject) {
                        view.showCommitSucceed()
                    }

                    override fun onFail(msg: String) {
                        view.showMsg(msg)
                    }
                })
        } else if (orderInfo.type == "2") {
            val coachRecordId = orderInfo.coachRecordId
            val orderCode = orderInfo.orderCode
            val ids = orderInfo.ids
            // The club request sends picPaths as the list itself and needs coachRecordId,
            // orderCode and ids to be non-null; a null there throws before any request.
            val requestBody = RequestBodyUtil.getJsonRequestBody(
                mapOf(
                    "cancelMemo" to remark,
                    "coachRecordId" to coachRecordId!!,
                    "picPaths" to iamges,
                    "orderCode" to orderCode!!,
                    "orderId" to ids!!
                )
            )
            HttpManager.postHasHeaderHasParamOfObject(
                HttpManager.ORDER_CANCEL_CLUB,
                requestBody,
                object : ResultJSONObjectObserver(view.mLifecycler) {
                    override fun onSuccess(result: JSONObject) {
                        view.showCommitSucceed()
                    }

                    override fun onFail(msg: String) {
                        view.showMsg(msg)
                    }
                })
        }
    }

    /**
     * Uploads the local files in one call, then passes the paths in the response's "dataList" to
     * commitAllInfo, so the order is cancelled only after the upload succeeds.
     */
    private fun uplaodImage(imags: List<String>, remark: String, orderInfo: OrderProcessBean) {
        val imageArray = imags.toTypedArray()
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(
            "file/newUploadFiles",
            33,
            object : ResponseObserver<JSONObject>(view.mLifecycler) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val array = result.getJSONArray("dataList")
                        val list = Gson().fromJson<ArrayList<String>>(
                            array.toString(),
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        commitAllInfo(list, remark, orderInfo)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String) {
                    view.showMsg(msg)
                }
            }, *imageArray
        )
    }

    fun getTips(orderInfo: OrderProcessBean?) {
        // A null order loads nothing and leaves the dialog closed.
        if (orderInfo == null) {
            return
        }
        val type = orderInfo.type
        val ids = orderInfo.ids
        // ids goes through toString, so a null id is sent as the text "null".
        val params = mapOf("orderId" to ids.toString())
        if ("1" == type) {
            // The dialog opened here is closed in onSuccess after the tips show, and in onFail.
            view.showLoadingDialog(true)
            HttpManager.getHasHeaderHasParam(
                HttpManager.ORDER_CANCEL_TIPS_SPORT,
                params,
                object : ResultJSONObjectObserver(view.mLifecycler) {
                    override fun onSuccess(result: JSONObject?) {
                        if (result == null) {
                            return
                        }
                        // optString yields an empty string when "fullDesc" is missing, so the view
                        // may get empty tips.
                        val optString = result.optString("fullDesc")
                        view.showTips(optString)
                        view.showLoadingDialog(false)
                    }

                    override fun onFail(msg: String) {
                        view.showMsg(msg)
                        view.showLoadingDialog(false)
                    }
                })
        } else if ("2" == type) {
            // The club branch matches the sport one except for its endpoint.
            view.showLoadingDialog(true)
            HttpManager.getHasHeaderHasParam(
                HttpManager.ORDER_CANCEL_TIPS_CLUB,
                params,
                object : ResultJSONObjectObserver(view.mLifecycler) {
                    override fun onSuccess(result: JSONObject?) {
                        if (result == null) {
                            return
                        }
                        val optString = result.optString("fullDesc")
                        view.showTips(optString)
                        view.showLoadingDialog(false)
                    }

                    override fun onFail(msg: String) {
                        view.showMsg(msg)
                        view.showLoadingDialog(false)
                    }
                })
        }
    }

}
