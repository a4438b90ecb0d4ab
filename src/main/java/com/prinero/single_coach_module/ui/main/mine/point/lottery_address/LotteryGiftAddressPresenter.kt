/*
 * Loads the province, city and district lists for the gift-address screen, finds the name of a
 * saved district, and submits the address. getRegionList fills three parallel lists that the
 * activity reads directly. It can open the picker at once or only report a saved district's name.
 * commitData sends the entered fields as nested JSON and reports success or failure back to the
 * view, with every request bound to the view's lifecycle.
 */
package com.prinero.single_coach_module.ui.main.mine.point.lottery_address

import android.content.Context
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.response.ResultNullObserver
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONObject

class LotteryGiftAddressPresenter(val context: Context, val view: LotteryAddressConstract.View) {
    /**
     * These three lists run in parallel. options2Items[i] holds the city names of province i, and
     * options3Items[i][j] holds the district names of city j in province i, which is how the
     * activity's picker indexes them.
     */
    var options1Items = ArrayList<ProvinceBean>()//省份列表
    var options2Items = ArrayList<ArrayList<String>>()//地级市列表
    var options3Items = ArrayList<ArrayList<ArrayList<String>>>()//县级市列表

    /**
     * 获取地址列表
     */
    fun getRegionList(needShow: Boolean, preAddressId: Int?) {
        // A new RegionApi is created on each call.
        var api = RegionApi()
        api.getRegionList(view.getMLifecycle())
        api.setListener(object : RegionApi.RegionCallBack {
            override fun showOptionsPickerView(regionOptions1Items: List<ProvinceBean>, regionOptions2Items: ArrayList<ArrayList<String>>, regionOptions3Items: java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>) {
                // Clearing and refilling in place keeps the same list objects the activity reads
                // from, and repeated loads replace the data rather than append to it.
                options1Items.clear()
                options2Items.clear()
                options3Items.clear()

                //赋值
                options1Items.addAll(regionOptions1Items)
                options2Items.addAll(regionOptions2Items)
                options3Items.addAll(regionOptions3Items)
                if (needShow) {
                    view.showRegion(options1Items, options2Items, options3Items)
                }
                // null or -1 means there is no saved district, so no name lookup is done.
                if (preAddressId != null && preAddressId != -1) {
                    findRegionById(preAddressId)
                }
            }

            // The region-bean and raw-JSON callbacks are not used by this screen.
            override fun showRegionBean(regionBean: RegionBean?) {
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun onSucceed(result: JSONObject) {
            }
        })
    }

    /**
     * 根据地址值找对应地址实体类
     * @param preAddressId Int?
     */
    private fun findRegionById(preAddressId: Int?) {
        // Scans provinces, cities and districts in list order. The first district whose id equals
        // preAddressId shows its province, city and district names joined without separators, and
        // the search stops there. If nothing matches, nothing is shown.
        options1Items?.let {
            if (it.isNotEmpty()) {
                for (indexP in it.indices) {
                    val provinceBean = it[indexP]
                    provinceBean.citys.let {
                        for (indexC in it.indices) {
                            val cityBean = it[indexC]
                            cityBean.districts.let {
                                for (indexD in it.indices) {
                                    val districtsBean = it[indexD]
                                    val id = districtsBean.id
                                    if (preAddressId != null && id == preAddressId) {
                                        view.showCurrentAddress(provinceBean.provinceName + cityBean.cityName + districtsBean.districtName)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 提交url
     */
    fun commitData(name: String, phone: String, addressId: Int, addressDetail: String, lotteryRecordId: String, id: String) {
        // The body sent is {lotteryRecordId, userConsigneeAddressDto: {id, detailedAddress,
        // userName, phone, districtId}}. id is an empty string when the activity had no saved
        // address.
        view.showLoadingDialog(true)
        val userAddressMap = mutableMapOf<String, Any>()
        userAddressMap["id"] = id
        userAddressMap["detailedAddress"] = addressDetail
        userAddressMap["userName"] = name
        userAddressMap["phone"] = phone
        userAddressMap["districtId"] = addressId
        val params = mutableMapOf<String, Any>()
        params["lotteryRecordId"] = lotteryRecordId
        params["userConsigneeAddressDto"] = userAddressMap
        val requestBody = RequestBodyUtil.getJsonRequestBody(params)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.URL_POINT_LOTTERY_ADDRESS, requestBody, object : ResultNullObserver(view.getMLifecycle()) {
            // Both outcomes hide the loading dialog first; only success closes the screen, through
            // showCommitSucceed.
            override fun onSuccess(result: Any?) {
                view.showLoadingDialog(false)
                view.showCommitSucceed()
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }
}
