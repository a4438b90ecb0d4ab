/*
 * Loads the last used gift address, fetches and caches the region hierarchy, and submits the
 * filled form, reporting each outcome through the View contract. The three option lists are shared
 * state: getRegionList replaces their contents in place, so the activity, which reads these same
 * list objects, sees the new data. getLastAddressInfo chains into getRegionList so that a saved
 * district id can be turned into a readable label once regions arrive. Each request gets the
 * view's Lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_gift_address

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultNullObserver
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftDetailBean
import org.json.JSONObject

class FitnessGiftAddressPresenter(
    val context: Context,
    val view: FitnessGiftAddressConstract.View
) {

    /**
     * The picker reads these as index-aligned levels: options2Items[i] holds the city names of
     * province i, and options3Items[i][j] holds the district names of city j in province i. They
     * are never reassigned, only cleared and refilled.
     */
    var options1Items: ArrayList<ProvinceBean> = ArrayList()
    var options2Items: ArrayList<ArrayList<String>> = ArrayList()
    var options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()

    /**
     * Shows loading and hides it in both callbacks. A saved address without a reginId is ignored
     * entirely, and parse errors are only logged, leaving the form empty.
     */
    fun getLastAddressInfo() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(HttpManager.FITNESS_GIFTLIST_LAST_ADDRESS,
            object :
                ResultJSONObjectObserver(view.getMLifecycle()) {

                override fun onSuccess(jsonObject: JSONObject) {
                    view.showLoadingDialog(false)
                    try {
                        val gson = Gson()
                        val detailBean = gson.fromJson(
                            jsonObject.toString(),
                            FitnessGiftDetailBean::class.java
                        )
                        if (detailBean.reginId != null) {
                            // needShow is false, so regions are cached and the label resolved
                            // without opening the picker.
                            getRegionList(false, detailBean.reginId?.toInt())
                            view.showDetail(detailBean)
                        }
                    } catch (e: Exception) {
                        Log.e("onSuccess", "onSuccess: $e")
                    }
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }

            })
    }

    /**
     * Every call creates a new RegionApi and listener. needShow decides whether the picker opens
     * after loading, and a non-null preAddressId has its label resolved first.
     */
    fun getRegionList(needShow: Boolean, preAddressId: Int?) {
        val regionApi = RegionApi()
        regionApi.getRegionList(view.getMLifecycle())
        regionApi.setListener(object : RegionApi.RegionCallBack {
            override fun showRegionBean(regionBean: RegionBean?) {

            }

            override fun showOptionsPickerView(
                options1Items: List<ProvinceBean>,
                options2Items: ArrayList<ArrayList<String>>,
                options3Items: ArrayList<ArrayList<ArrayList<String>>>
            ) {

                // Cleared and refilled rather than replaced, so references the view already holds
                // stay valid and repeated loads do not duplicate entries.
                this@FitnessGiftAddressPresenter.options1Items.clear()
                this@FitnessGiftAddressPresenter.options2Items.clear()
                this@FitnessGiftAddressPresenter.options3Items.clear()

                this@FitnessGiftAddressPresenter.options1Items.addAll(options1Items)
                this@FitnessGiftAddressPresenter.options2Items.addAll(options2Items)
                this@FitnessGiftAddressPresenter.options3Items.addAll(options3Items)

                // Resolved before the picker may open, so the label is up to date either way.
                preAddressId?.let {
                    findRegionById(it)
                }
                if (needShow) {
                    view.showRegion(
                        this@FitnessGiftAddressPresenter.options1Items,
                        this@FitnessGiftAddressPresenter.options2Items,
                        this@FitnessGiftAddressPresenter.options3Items
                    )
                }
            }

            override fun onSucceed(jsonObject: JSONObject) {
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    // 根据地址id寻找地址字符串
    private fun findRegionById(preAddressId: Int) {

        // Walks province, city and district in order and stops at the first district whose id
        // matches; no match leaves the label unchanged. The names are concatenated with no
        // separator, unlike the space-separated label the picker writes.
        if (options1Items.isEmpty()) {
            return
        }
        for (i in options1Items.indices) {
            val provinceBean = options1Items[i]
            for (j in provinceBean.citys.indices) {
                val cityBean = provinceBean.citys[j]
                for (k in cityBean.districts.indices) {
                    val districtBean = cityBean.districts[k]
                    if (districtBean.id == preAddressId) {
                        val local = provinceBean.provinceName + cityBean.cityName + districtBean.districtName
                        view.showCurrentAddress(local)
                        return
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
        coachGiftId: String?
    ) {
        view.showLoadingDialog(true)
        // The map is sent as a JSON body; a null coachGiftId is still put under its key.
        val params = mutableMapOf<String, Any?>()
        params["coachGiftId"] = coachGiftId
        params["content"] = addressDetail
        params["cpName"] = name
        params["cpPhone"] = phone
        // The key is spelled reginId to match the field read back in FitnessGiftDetailBean.
        params["reginId"] = addressId

        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_GIFTLIST_RECEIVE_ADDRESS,
            RequestBodyUtil.getJsonRequestBody(params),
            object :
                ResultNullObserver(view.getMLifecycle()) {

                // Loading is hidden on both success and failure before the view is told the
                // result.
                override fun onSuccess(t: Any?) {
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
