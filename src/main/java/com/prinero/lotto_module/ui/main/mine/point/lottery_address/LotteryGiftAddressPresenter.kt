/*
 * Presenter behind the gift-address screen: it loads the province, city and district tree through
 * RegionApi, caches it in three parallel lists, and posts the completed address. getRegionList can
 * open the picker or resolve a saved district id to names. commitData wraps the form in a JSON
 * body and toggles the view's loading dialog around the request.
 */
package com.prinero.lotto_module.ui.main.mine.point.lottery_address

import android.content.Context

import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.response.ResultNullObserver
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONObject

class LotteryGiftAddressPresenter (
    val context: Context,
    val view: LotteryAddressConstract.View
){
    /**
     * Cached picker data read by the activity; each load clears and refills these same list
     * objects instead of replacing them.
     */
    var options1Items= arrayListOf<ProvinceBean>()
    var options2Items= arrayListOf<ArrayList<String>>()
    var options3Items= arrayListOf<ArrayList<ArrayList<String>>>()

    fun getRegionList(needShow:Boolean,preAddressId:Int?){
        // A new RegionApi is created for each call; its region-bean and raw-JSON callbacks are
        // ignored.
        val api = RegionApi()
        api.getRegionList(view.mLifecycle)
        api.setListener(object : RegionApi.RegionCallBack {
            override fun showRegionBean(regionBean: RegionBean?) {
            }

            override fun showOptionsPickerView(
                options1: List<ProvinceBean>,
                options2: ArrayList<ArrayList<String>>,
                options3: ArrayList<ArrayList<ArrayList<String>>>
            ) {
                options1Items.clear()
                options2Items.clear()
                options3Items.clear()

                options1Items.addAll(options1)
                options2Items.addAll(options2)
                options3Items.addAll(options3)
                // The activity passes true only for the tap that found the cache empty, so the
                // initial load stays silent.
                if (needShow){
                    view.showRegion(options1Items,options2Items,options3Items)
                }
                // A null or -1 id skips the lookup, so nothing is prefilled.
                preAddressId?.let {
                    if (preAddressId!=-1){
                        findRegionById(preAddressId)
                    }
                }
            }
            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSucceed(result: JSONObject) {
            }

        })
    }

    /**
     * 回显地址
     */
    private fun findRegionById(preAddressId: Int?){
        // Scans every district of every city of every province and stops at the first matching id.
        // Names are joined without separators, unlike the spaced picker label, and no match leaves
        // the label unchanged.
        if (!options1Items.isNullOrEmpty()){
            loop@ for (province in options1Items) {
                for (city in province.citys) {
                    for (district in city.districts) {
                        if (preAddressId==district.id){
                            view.showCurrentAddress(province.provinceName+city.cityName+district.districtName)
                            break@loop
                        }
                    }
                }
            }
        }
    }


    fun commitData(
        name: String,
        phone: String,
        addressId: Int,
        addressDetail: String,
        lotteryRecordId: String,
        id: String
    ) {
        view.showLoadingDialog(true)
        // Body shape is {"lotteryRecordId", "userConsigneeAddressDto": {id, detailedAddress,
        // userName, phone, districtId}}; id is empty when there is no saved address.
        val userConsigneeAddressDto=mapOf(
            "id" to id,
            "detailedAddress" to addressDetail,
            "userName" to name,
            "phone" to phone,
            "districtId" to addressId
        )

        val postBodyJson=mapOf(
            "lotteryRecordId" to lotteryRecordId,
            "userConsigneeAddressDto" to userConsigneeAddressDto
        )

        val body = RequestBodyUtil.getJsonRequestBody(postBodyJson)

        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_POINT_LOTTERY_ADDRESS,body,object :
            ResultNullObserver(view.mLifecycle){
            // The loading dialog opened at the start is closed on both success and failure before
            // the result is shown.
            override fun onSuccess(result: Any?) {
                view.showLoadingDialog(false)
                view.showCommitSucceed()
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }
}
