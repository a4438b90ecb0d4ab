/*
 * Drives a coach qualification form: it loads any saved details, collects ID card and certificate
 * images, sends ID card photos to a recognition endpoint, loads region data, and finally submits
 * the whole form. Each step stores its result in presenter fields (image paths, the ID card end
 * date, region lists and detailBean), and the submit step reads those fields back. As a result,
 * the ID card back side must be recognized and the detail loaded before submitting, or those
 * request fields go out empty. Results and errors are reported through the view callbacks.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.qualification

import android.content.Context
import com.google.gson.Gson
import com.prinero.commonlib.bean.CityBean
import com.prinero.commonlib.bean.DistrictBean
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.ChannelItem
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.IdCardInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.QualificationDetailBean
import org.json.JSONObject

class QualificationPresenter(val context: Context,val view:QualificationContract.View) {
    /**
     * Filled by getQualificationDetail; at submit its identType is sent, or an empty string if it
     * is still null.
     */
    var detailBean: QualificationDetailBean? = null

    var provinceBeans = ArrayList<ProvinceBean>()//省

    //就要加上两个list 存储选中省份的城市数据
    var citysBeans = ArrayList<List<CityBean>>()

    //这是每个城市对应的县/镇数据
    var districtsBeans = ArrayList<List<List<DistrictBean>>>()

    /**
     * Only read by getSelectedItemId, which returns the id of the first checked item.
     */
    var optionList = ArrayList<ChannelItem>()

    // 身份证正面
    var idcardPicFront = ""
    // 身份证反面
    var idcardPicBack = ""

    //身份证有效期
    private var idCardEndDate = ""

    // 职业认证
    var professionPhotoList = arrayListOf(IMAGE_ADD)

    // 入业证
    var entryPath = ""

    /**
     * Marker entry standing for the add tile in professionPhotoList. The list starts with it, so a
     * size of at least 2 means at least one real photo, and the marker is filtered out before
     * upload and before building FileBeans.
     */
    companion object{
        const val IMAGE_ADD = "image_add"
    }
    fun getQualificationDetail(){
        view.showLoadingDialog(true)
        // Each success replaces detailBean with a fresh parse of the response.
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MATCH_QUALIFICATION_DETAIL,object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                detailBean = Gson().fromJson(result.toString(),QualificationDetailBean::class.java)

                view.showInfo(detailBean)
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    fun postUserQualificationInfo(birthday: String?,
                                  gender: String?,
                                  idcard: String?,
                                  idcardPicBack: String?,
                                  idcardPicFront: String?,
                                  knowFromCode: String?,
                                  name: String?,
                                  reginId: String?,
                                  workYear: String?,
                                  contactName: String?,
                                  contactPhone: String?,
                                  isInGame: Boolean) {

        // Name is not checked here. The size check passes only when at least one photo sits beside
        // the marker, for example [path, IMAGE_ADD].
        if (!birthday.isNullOrEmpty()
            && !gender.isNullOrEmpty()
            && !idcard.isNullOrEmpty()
            && !idcardPicBack.isNullOrEmpty()
            && !idcardPicFront.isNullOrEmpty()
            && !knowFromCode.isNullOrEmpty()
            && !reginId.isNullOrEmpty()
            && !workYear.isNullOrEmpty()
            && professionPhotoList.size>=2) {
            // The contact name and phone are required only for an in-game coach; otherwise they
            // are sent as given, possibly null.
            if (isInGame){
                if (contactName.isNullOrEmpty()){
                    view.showMessage("请完善所有信息")
                    return
                }
                if (contactPhone.isNullOrEmpty()){
                    view.showMessage("请完善所有信息")
                    return
                }
            }

            val identType = detailBean?.identType?.toString()?:""
            val professionPhotoListFiltered = ArrayList<String>()
            for(s in professionPhotoList){
                if (s != IMAGE_ADD){
                    professionPhotoListFiltered.add(s)
                }
            }
            // idcardEndDate and entryPic come from earlier steps and stay empty if the back side
            // was never recognized or no entry certificate was chosen. isInGame is sent as 1 or 0.
            val body = RequestBodyUtil.getJsonRequestBody(mapOf(
                "birthday" to birthday,
                "gender" to gender,
                "idcard" to idcard,
                "idcardPicBack" to idcardPicBack,
                "idcardPicFront" to idcardPicFront,
                "identType" to identType,
                "knowFromCode" to knowFromCode,
                "name" to name,
                "reginId" to reginId,
                "idcardEndDate" to idCardEndDate,
                "entryPic" to entryPath,
                "picList" to professionPhotoListFiltered,
                "workYear" to workYear,
                "contactName" to contactName,
                "contactMobile" to contactPhone,
                "isInGame" to if (isInGame) 1 else 0
            ))
            // No loading dialog is shown for the submit. On failure the view gets both the message
            // and showCommitSucceed(false).
            HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_MATCH_QUALIFICATION_DETAIL_POST,body,object : ResultJSONObjectObserver(view.getMLifecycle()){
                override fun onSuccess(result: JSONObject?) {
                    view.showCommitSucceed(true)
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                    view.showCommitSucceed(false)
                }

            })
        }else{
            view.showMessage("请完善所有信息")
        }

    }

    /**
     * An empty URL returns before any dialog or request. For side 0 the whole parsed bean goes to
     * the view; for any other side only the end date is kept, falling back to an empty string.
     */
    fun getInfoFromIdCard(idcardUrl: String?,side:Int){
        if (idcardUrl.isNullOrEmpty()) return
        val param = mapOf<String,String>("idcardUrl" to idcardUrl, "side" to side.toString())
        view.showLoadingDialog(true,"正在智能识别身份证")
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_ID_CARD_INFO,param,object : ResultJSONObjectObserver(view.getMLifecycle()){
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                val bean = Gson().fromJson(result.toString(),IdCardInfoBean::class.java)
                if (side == 0){
                    view.showInfoByIdCard(bean)
                }else if (bean != null){
                    idCardEndDate = bean.endDate?:""
                }
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }

    /**
     * photoType 0 and 1 are the ID card front and back, 2 the entry certificate, and 3 profession
     * photos; any other value does nothing. Types 0 to 2 read path[0], so path must be non-empty.
     * The front and back paths are also sent to recognition as the idcardUrl.
     */
    fun dealIdCardPhoto(path: ArrayList<String>, photoType: Int){
        if (photoType == 0) { //正面
            getInfoFromIdCard(path[0], photoType)
            view.showCardImg(path[0], photoType)
            idcardPicFront = path[0] ?: ""
        } else if (photoType == 1) { //反面
            getInfoFromIdCard(path[0], photoType)
            view.showCardImg(path[0], photoType)
            idcardPicBack = path[0] ?: ""
        }else if (photoType == 2){//入业证书
            entryPath = path[0]
            view.showEntry(path[0])
        }else if (photoType == 3){//职业认证
            // Each path is inserted at index 0, so the batch is reversed and the marker stays
            // last. For example, [a, b] added to [IMAGE_ADD] gives [b, a, IMAGE_ADD].
            for(i in path.indices){
                professionPhotoList.add(0,path[i])
            }
            view.showProfessionPhoto(professionPhotoList)
        }
    }

    /**
     * Returns an empty string when no option is checked.
     */
    fun getSelectedItemId():String{
        val it = optionList.find { it.checked }
        return it?.id?:""
    }

    fun getRegionList(){
        val api = RegionApi()
        api.getRegionList(view.getMLifecycle())
        api.setListener(object : RegionApi.RegionCallBack {
            override fun showOptionsPickerView(
                options1Items_: List<ProvinceBean>,
                options2Items_: ArrayList<ArrayList<String>>,
                options3Items_: ArrayList<ArrayList<ArrayList<String>>>
            ) {

            }

            // Rebuilds three parallel lists. citysBeans[i] holds the cities of province i, and
            // districtsBeans[i][j] holds the districts of city j in province i. The view is then
            // asked to resolve the city name from these lists.
            override fun showRegionBean(result: RegionBean?) {
                if (result == null) return
                provinceBeans.clear()
                citysBeans.clear()
                districtsBeans.clear()
                for (proBean in result.dataList) {
                    provinceBeans.add(proBean)
                    // The !! throws if the region data contains a null province.
                    citysBeans.add(proBean!!.citys)
                    val districts: MutableList<List<DistrictBean>> =
                        ArrayList()
                    for (cityBean in proBean.citys) {
                        districts.add(cityBean.districts)
                    }
                    districtsBeans.add(districts)
                }

                view.findCityNameByCityId()
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSucceed(result: JSONObject) {
            }
        })
    }

    /**
     * Returns the strings "1" through "100", 100 entries in all.
     */
    fun  getAgeList():List<String>{
        val list = ArrayList<String>()
        for (i in 1..100){
            list.add(i.toString())
        }
        return list
    }

    /**
     * Returns null when no entry certificate was chosen; otherwise the path is wrapped with 0 as
     * the first FileBean argument.
     */
    fun getEntryCertificateFileBean():FileBean?{
        if (entryPath.isEmpty()) return null
        return FileBean(0,entryPath)
    }

    fun getProfessionCertificationFileBean():ArrayList<FileBean>?{
        // Returns null when only the marker is present; otherwise returns the real paths in list
        // order, newest batch first.
        if (professionPhotoList.size<2) return null
        val list = ArrayList<FileBean>()
        for (p in professionPhotoList){
            if (p != IMAGE_ADD){
                list.add(FileBean(0,p))
            }
        }
        return list
    }
}
