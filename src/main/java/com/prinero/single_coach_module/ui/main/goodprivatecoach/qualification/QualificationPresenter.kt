/*
 * Drives the coach qualification form: it loads the saved qualification detail, takes picked
 * photos, sends ID card photos for recognition, builds the three-level region lists and posts the
 * finished form. Photo paths, the recognized ID expiry date and the loaded detail are kept in
 * fields, and postUserQualificationInfo later reads them into one JSON body.
 * getQualificationDetail should finish before posting, or identType goes out as an empty string.
 * The back-side recognition must succeed before posting for idcardEndDate to be filled. Every
 * network result goes back to the view through the QualificationContract.View callbacks.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification

import android.content.Context

import com.google.gson.Gson
import com.prinero.commonlib.bean.CityBean
import com.prinero.commonlib.bean.DistrictBean
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.ChannelItem
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.IdCardInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.QualificationDetailBean

import org.json.JSONObject

class QualificationPresenter(val context: Context, val view: QualificationContract.View) {
    //认证详情
    var detailBean: QualificationDetailBean? = null
    //级联地区 3级
    var provinceBeans: ArrayList<ProvinceBean> = ArrayList()
    /**
     * Parallel to provinceBeans: entry i holds the cities of province i.
     */
    var citysBeans: ArrayList<List<CityBean>> = ArrayList()
    /**
     * Indexed as [province][city]; entry [i][c] holds the districts of city c in province i.
     */
    var districtsBeans: ArrayList<List<List<DistrictBean>>> = ArrayList()
    //可选项列表
    var optionList: ArrayList<ChannelItem> = ArrayList()
    //从身份证上传照片获取到的正反面照
     var idcardPicFront:String  = ""
     var idcardPicBack:String  = ""
     /**
      * Written only by a successful back-side (side 1) recognition; it stays empty otherwise and
      * is sent as such.
      */
     private var idCardEndDate:String  = ""
    //专业认证照片
    // 列表中始终有一个加号占位，少于两项即表示没有照片
     var professionPhotoList: ArrayList<String> = arrayListOf(IMAGE_ADD)
     /**
      * Local path of the entry certificate photo; empty means none was picked, which
      * getEntryCertificateFileBean turns into null.
      */
     var entryPath: String = ""
    fun getQualificationDetail() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MATCH_QUALIFICATION_DETAIL, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                var gson = Gson()
                // Kept in a field so that a later submit can read identType from it.
                detailBean = gson.fromJson(result.toString(), QualificationDetailBean::class.java)
                view.showInfo(detailBean)
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun postUserQualificationInfo(
            birthday: String?,//出生日期
            gender: String?,//性别
            idcard: String?,//身份证号
            idcardPicBack: String?,//身份证背面照
            idcardPicFront: String?,//身份证正面照
            knowFromCode: String?,//你是如何得知本组织？的原因
            name: String?,//真实姓名
            reginId: String?,//服务区域的县(区)id
            workYear: String?,//入行年限
            contactName: String?,
            contactPhone: String?,
            isInGame: Boolean
    ) {
        // professionPhotoList always holds the IMAGE_ADD placeholder, so a size under 2 means no
        // profession photo was added.
        if (birthday.isNullOrEmpty() || gender.isNullOrEmpty() || idcard.isNullOrEmpty() || idcardPicBack.isNullOrEmpty() || idcardPicFront.isNullOrEmpty() ||
                knowFromCode.isNullOrEmpty() || reginId.isNullOrEmpty() || workYear.isNullOrEmpty() || professionPhotoList.size < 2) {
            view.showMessage("请完善所有信息")
            return
        }
        // The contact name and phone are required only when isInGame is true; otherwise they are
        // sent as given, possibly null.
        if (isInGame) {
            if (contactName.isNullOrEmpty()) {
                view.showMessage("请完善所有信息")
                return
            } else if (contactPhone.isNullOrEmpty()) {
                view.showMessage("请完善所有信息")
                return
            }
        }
        // If the detail has not loaded or has no identType, an empty string is sent.
        val identType = detailBean?.identType?.toString() ?: ""//本组织认证类型
        val professionPhotoListStringList: MutableList<String> = ArrayList()
        professionPhotoList.forEach {
            if (it != IMAGE_ADD) {//加号不从数据中体现
                professionPhotoListStringList.add(it)
            }
        }


        // LinkedHashMap keeps the keys in insertion order when the map is turned into the JSON
        // request body.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["birthday"] = birthday
        params["gender"] = gender
        params["idcard"] = idcard
        params["idcardPicBack"] = idcardPicBack
        params["idcardPicFront"] = idcardPicFront
        params["identType"] = identType
        params["knowFromCode"] = knowFromCode
        params["name"] = name
        params["reginId"] = reginId
        params["idcardEndDate"] = idCardEndDate
        params["entryPic"] = entryPath
        // Sent as a list of paths, in the order they sit in professionPhotoList, without the
        // placeholder.
        params["picList"] = professionPhotoListStringList
        params["workYear"] = workYear
        params["contactName"] = contactName
        params["contactMobile"] = contactPhone
        // The flag goes out as an int: 1 for true, 0 for false.
        params["isInGame"] = if (isInGame) 1 else 0
        val jsonObject = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MATCH_QUALIFICATION_DETAIL_POST, jsonObject, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showCommitSucceed(true)
            }

            override fun onFail(msg: String?) {
                view.showMessage(msg)
                view.showCommitSucceed(false)
            }

        })
    }

    /**
     * 从身份证图片上获取信息
     * @param idcardUrl
     * @param side 身份证正（0）反（1）面照
     */
    fun getInfoFromIdCard(idcardUrl: String?, side: Int) {
        if (idcardUrl.isNullOrEmpty()) {
            return
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["idcardUrl"] = idcardUrl
        params["side"] = side.toString()
        view.showLoadingDialog(true, "正在智能识别身份证")
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_ID_CARD_INFO, params, object : ResultJSONObjectObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                val idCardInfoBean = Gson().fromJson(result.toString(), IdCardInfoBean::class.java)
                // Only the front side fills the form fields through the view; for the back side
                // only the expiry date is kept, and a null endDate becomes "".
                if (side == 0) {
                    view.showInfoByIdCard(idCardInfoBean)
                } else {
                    idCardInfoBean?.also {
                        idCardEndDate = it.endDate ?: ""
                    }

                }
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * 处理从相册或者拍摄中获取的图片
     *
     * @param path  图片路径
     * @param photoType 0 身份证正面，1 身份证反面，2 入职证书，3 专业认证证书
     */
    fun dealIdCardPhoto(path: ArrayList<String>, photoType: Int) {
        when(photoType){
            0 , 1 ->{
                // Recognition runs asynchronously, while the preview and the stored path below are
                // set at once, so the path is kept even if recognition fails. Expects at least one
                // path; an empty list would throw.
                getInfoFromIdCard(path[0], photoType)
                view.showCardImg(path[0], photoType)
                if (photoType == 0) {
                    idcardPicFront = path[0] ?: ""
                } else {
                    idcardPicBack = path[0] ?: ""
                }
            }
            2->{
                entryPath = path[0]
                view.showEntry(path[0])
            }
            3->{
                val size = path.size
                for (i in 0 until size) {
                    // Each path is inserted at index 0, so the batch ends up reversed ahead of the
                    // placeholder: picking [a, b] onto [IMAGE_ADD] gives [b, a, IMAGE_ADD].
                    professionPhotoList.add(0, path[i])
                }
                view.showProfessionPhoto(professionPhotoList)
            }
        }

    }

    /**
     * 获取选中项的id
     * @return String
     */
    fun getSelectedItemId():String{
        // Returns the id of the first checked option, or "" when none is checked or the list is
        // empty.
        val item: ChannelItem? = optionList.firstOrNull { it.checked }
        return item?.id ?: ""
    }

    //所在区域, 获取地区列表
    //请求后处理的回调
    fun getRegionList() {
        val api = RegionApi()
        api.getRegionList(view.mLifecycle)
        //请求后地区数据的回调
        api.setListener(object : RegionApi.RegionCallBack {

            // Left empty: only the RegionBean callback is used to build the lists.
            override fun showOptionsPickerView(options1Items_: List<ProvinceBean>, options2Items_: ArrayList<ArrayList<String>>, options3Items_: ArrayList<ArrayList<ArrayList<String>>>) {

            }

            override fun onSucceed(result: JSONObject) {

            }

            override fun showRegionBean(result: RegionBean?) {
                result?.let {
                    // All three lists are cleared first, so a repeated call rebuilds them rather
                    // than appending duplicate provinces.
                    provinceBeans.clear()
                    citysBeans.clear()
                    districtsBeans.clear()
                    for (i in 0 until result.dataList.size) {//遍历省份
                        provinceBeans.add(result.dataList[i])
                        //把城市放入cities集合中
                        citysBeans.add(result.dataList[i].citys)

                        //该省所有城市的县(区)列表
                        val cityList = ArrayList<List<DistrictBean>>()
                        for (c in 0 until result.dataList[i].citys.size) {//遍历省份下面的所有城市
                            cityList.add(result.dataList[i].citys[c].getDistricts())
                        }
                        districtsBeans.add(cityList)
                    }
                    // Called only after all three lists are filled, so the view can look up names
                    // from a complete set.
                    view.findCityNameByCityId()
                }

            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * 年龄列表 1-100
     */
    fun getAgeList(): List<String> {
        // Yields 100 strings, "1" through "100", in ascending order.
        var list: MutableList<String> = ArrayList()
        for (i in 1..100) {
            list.add(i.toString())
        }
        return list
    }

    /**
     * 获取入职证书的FileBean对象，供上传图片
     *
     */
    fun getEntryCertificateFileBean(): FileBean? {
        return if (entryPath.isEmpty()) {
            null
        } else FileBean(0, entryPath)
    }

    /**
     * 获取专业认证证书的FileBean列表
     * 只有加号时没有数据，返回null
     */
    fun getProfessionCertificationFileBean(): ArrayList<FileBean>? {
        // Same placeholder rule as in the submit check: fewer than 2 entries means only the plus
        // sign is present.
        if (professionPhotoList.size<2) {
            return null
        }
        val mFileBeanList: ArrayList<FileBean> = ArrayList<FileBean>()
        for (i in professionPhotoList) {
            if(i != IMAGE_ADD){
                // Keeps the list order, so the FileBeans match the picList order sent on submit.
                mFileBeanList.add(FileBean(0, i))
            }

        }
        return mFileBeanList
    }

    companion object {
        /**
         * Marker entry for the "add photo" cell; it is skipped wherever the real photo paths are
         * collected.
         */
        const val IMAGE_ADD = "image_add"
    }

}
