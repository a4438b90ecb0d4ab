/*
 * Presenter that holds the appeal photo list and submits the appeal. Photos are kept at the front
 * of photoList with the "iconAdd" marker last, and the marker is hidden from the view once the
 * list reaches four entries. commitAppeal either uploads the photos first and then sends the
 * returned paths through commitAllInfo, or sends an empty path list directly. Results go back
 * through the view.
 */
package com.prinero.single_coach_module.ui.main.mine.appeal

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.bean.AppealBottomItemBean
import com.prinero.single_coach_module.bean.OrderProcessBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONException
import org.json.JSONObject

class AppealPresent(val context: Context, val view: AppealContract.View) {
    /**
     * The single starting entry is the add-button marker. It stays at the end, so the real photos
     * are every entry before the last one.
     */
    var photoList: ArrayList<String> = arrayListOf("iconAdd")

    fun addPhoto(urlPhoto: List<String>) {
        if (urlPhoto.isEmpty()) {
            return
        }
        //获取允许添加的图片
        val limit = 4 - photoList.size
        val addIndex = if (urlPhoto.size - limit <= 0) urlPhoto.size else limit
        val addList = urlPhoto.subList(0, addIndex)
        photoList.addAll(0, addList)
        //如果满4则把加号图片移除显示
        if (photoList.size == 4) {
            val removeIconList = photoList.subList(0, photoList.size - 1)
            val resultList = ArrayList<String>()
            resultList.addAll(removeIconList)
            view.showPhotoList(resultList)
        } else {
            view.showPhotoList(photoList)
        }
    }

    /**
     * Positions past the end are ignored. Because the full list is shown after a removal, dropping
     * from four entries makes the marker visible again.
     */
    fun cancelPhoto(pos: Int) {
        if (photoList.size > pos) {
            photoList.removeAt(pos)
            view.showPhotoList(photoList)
        }
    }


    fun commitAppeal(orderInfo : OrderProcessBean, appealReasonItem : AppealBottomItemBean, remark : String) {
        /**
         * 如果图片不为空,先上传图片，在提交申诉
         */
        if (photoList.size > 1) {
            val removeIconList = photoList.subList(0, photoList.size - 1)
            uplaodImage(removeIconList, orderInfo,appealReasonItem,remark)
        } else {
            commitAllInfo(arrayListOf(), orderInfo,appealReasonItem,remark)
        }
    }

    /**
     * 提交所有数据到服务器
     */
    fun commitAllInfo(
        iamges: ArrayList<String>,
        orderInfo : OrderProcessBean,
        appealReasonItem : AppealBottomItemBean,
        remark: String
    ) {
        // Order type "2" is sent as orderType "0"; every other value, including null, is sent as
        // "1".
        var type = when (orderInfo.type) {
            "2" -> {
                "0"
            }
            else -> {
                "1"
            }
        }
        // orderInfo.ids must be non-null, or the !! throws before the request is sent.
        var body = RequestBodyUtil.getJsonRequestBody(mapOf(
            "appealReason" to appealReasonItem.code,
            "appealReasonRemark" to remark,
            "imgPaths" to iamges,
            "orderId" to orderInfo.ids!!,
            "orderType" to type
        ))

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.APPEAL_COMMIT,
            body,
            object : ResultJSONObjectObserver(view.mLifecycler) {
                override fun onSuccess(result: JSONObject) {
                    view.showCommitSucceed()
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            })
    }

    private fun uplaodImage(imags: List<String>, orderInfo: OrderProcessBean, appealReasonItem: AppealBottomItemBean,remark: String) {
        var fileList = imags.toTypedArray()
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(
            "file/newUploadFiles",
            31,
            object : ResponseObserver<JSONObject>(view.mLifecycler) {
                override fun onSuccess(result: JSONObject) {
                    // If the response has no dataList array, the JSONException is only printed and
                    // the appeal is not submitted.
                    try {
                        // These server-side paths, not the local file paths, are what
                        // commitAllInfo sends with the appeal.
                        val dataList = result.getJSONArray("dataList")
                        val uploadPathArray = Gson().fromJson<ArrayList<String>>(dataList.toString(),
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        commitAllInfo(uploadPathArray,orderInfo,appealReasonItem,remark)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            },
            *fileList)
    }

    /**
     * Fetches the customer service phone number as a string and hands it to the view; a failure
     * only shows a toast.
     */
    fun getCustomService() {
        HttpManager.getHasHeaderNoParam(HttpManager.CONFIG_TELEPHONE,object :ResultStringObserver(view.mLifecycler){
            override fun onSuccess(result: String) {
                view.showCustomPhone(result)
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }
        })
    }
}
