/*
 * Holds the appeal form's photo list and sends the appeal. Picked photos are inserted in front of
 * a trailing "iconAdd" placeholder, which lets the screen show an add tile until three photos are
 * held. commitAppeal drops the placeholder and uploads any photos first, then posts the returned
 * paths with the reason code, remark, order id and order type. Results go back through
 * AppealContract.View, and failures appear as toasts.
 */
package com.prinero.lotto_module.ui.main.mine.appeal

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.bean.AppealBottomItemBean
import com.prinero.lotto_module.bean.OrderProcessBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONException
import org.json.JSONObject

class AppealPresent(val context: Context, val view: AppealContract.View) {
    /**
     * Real paths sit before the placeholder entry, which starts as the only element and is added
     * nowhere else.
     */
    var photoList: ArrayList<String> = arrayListOf("iconAdd")

    fun addPhoto(urlPhoto: MutableList<String>) {
        if (urlPhoto.size == 0) return
        // This counts the free photo slots. With 1 photo plus the placeholder held, max is 4-2=2.
        // If 5 are picked, smax is 2, so the first 2 go in at the front and the size reaches 4.
        val max = 4 - photoList.size
        val smax = if (urlPhoto.size - max <= 0) urlPhoto.size else max
        photoList.addAll(0, urlPhoto.subList(0, smax))

        // At four entries the three photos fill the grid. The view then gets a copy without the
        // placeholder, while photoList itself keeps it.
        if (photoList.size == 4) {
            val newList = photoList.subList(0, photoList.size - 1)
            val list = ArrayList<String>()
            list.addAll(newList)
            view.showPhotoList(list)
        } else {
            view.showPhotoList(photoList)
        }
    }

    fun cancelPhoto(pos: Int) {
        // An index at or past the list size is ignored.
        if (photoList.size > pos) {
            photoList.removeAt(pos)
            view.showPhotoList(photoList)
        }
    }

    /**
     * 提交申诉
     */
    fun commitAppeal(
        orderInfo: OrderProcessBean,
        appealReasonItem: AppealBottomItemBean,
        remark: String
    ) {
        // A size above 1 means there is at least one real photo, and the subList leaves out the
        // placeholder.
        if (photoList.size > 1) {
            val newList = photoList.subList(0, photoList.size - 1)
            uplaodImage(newList, orderInfo, appealReasonItem, remark)
        } else {
            commitAllInfo(ArrayList<String>(), orderInfo, appealReasonItem, remark)
        }

    }

    fun commitAllInfo(
        iamges: ArrayList<String>,
        orderInfo: OrderProcessBean,
        appealReasonItem: AppealBottomItemBean,
        remark: String
    ) {
        // Order type "2" is sent as "0", and any other value is sent as "1".
        val type =
            when (orderInfo.type) {
                "1" -> "1"
                "2" -> "0"
                else -> "1"
            }
        val params = mapOf(
            "appealReason" to appealReasonItem.code,
            "appealReasonRemark" to remark,
            "imgPaths" to iamges,
            "orderId" to orderInfo.ids!!,
            "orderType" to type
        )
        val jsonRequestBody = RequestBodyUtil.getJsonRequestBody(params)

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.APPEAL_COMMIT,
            jsonRequestBody,
            object : ResultJSONObjectObserver(view.mLifecycler) {
                override fun onSuccess(result: JSONObject?) {
                    view.showCommitSucceed()
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)

                }
            })
    }

    /**
     * 上传图片
     */
    private fun uplaodImage(
        imags: List<String>,
        orderInfo: OrderProcessBean,
        appealReasonItem: AppealBottomItemBean,
        remark: String
    ) {
        // Uploads all photo files in one request. On success the server's dataList paths go to
        // commitAllInfo, so the appeal is posted only after the upload succeeds.
        com.prinero.commonlib.net.httpmanager.HttpManager.upLoadImageListHasParam(
            "file/newUploadFiles",
            31,
            object : ResponseObserver<JSONObject>(view.mLifecycler) {
                override fun onSuccess(result: JSONObject) {
                    try {
                        val list = Gson().fromJson<ArrayList<String>>(
                            result.getJSONArray("dataList").toString(),
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        commitAllInfo(list, orderInfo, appealReasonItem, remark)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(msg)
                }
            }, *imags.toTypedArray()
        )
    }

    /**
     * 获取客服热线
     */
    fun getCustomService(){
        // Fetches the support phone number as a string and passes it straight to the view, and a
        // failure only shows a toast.
        HttpManager.getHasHeaderNoParam(HttpManager.CONFIG_TELEPHONE,object : ResultStringObserver(view.mLifecycler){
            override fun onSuccess(result: String) {
                view.showCustomPhone(result)
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }
        })
    }
}
