/*
 * Loads the last saved recipient address, loads and caches the province, city and district lists,
 * and submits a new address, reporting each outcome through the View interface. The three option
 * lists are shared with the activity, which checks them to decide whether to reload and passes
 * them to the picker. They are filled only in the region callback. getLastAddressInfo chains into
 * getRegionList without opening the picker, so the region label can be filled from the saved
 * district id. The loading dialog is toggled around both HTTP requests but not around the region
 * load.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_gift_address

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultNullObserver
import com.prinero.commonlib.util.RegionApi
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.fitness_team.bean.FitnessGiftDetailBean

import org.json.JSONObject

class FitnessGiftAddressPresenter(val context: Context, val view: FitnessGiftAddressConstract.View) {
    /**
     * Position i here lines up with options2Items[i] and options3Items[i], matching the picker's
     * linked levels.
     */
    var options1Items = java.util.ArrayList<ProvinceBean>()
    var options2Items = java.util.ArrayList<java.util.ArrayList<String>>()
    var options3Items = java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>()
    /**
     * 获取上次填写的收货地址
     */
    fun getLastAddressInfo() {
        view.showLoadingDialog(true)
        HttpManager.getHasHeaderNoParam(
            HttpManager.FITNESS_GIFTLIST_LAST_ADDRESS,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject) {
                    view.showLoadingDialog(false)
                    try {
                       // A parse failure is only logged, so the form stays empty and no message is
                       // shown.
                       val bean = Gson().fromJson(result.toString(), FitnessGiftDetailBean::class.java)
                        // Only an address with a district id loads the regions silently and fills
                        // the form; without one, nothing is shown.
                        if (bean.reginId != null) {
                            getRegionList(false, bean.reginId)
                            view.showDetail(bean)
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
     * 获取城市信息
     */
    fun getRegionList(needShow:Boolean, preAddressId:Int?){
        RegionApi().apply {
            getRegionList(view.getMLifecycle())
        }.setListener(object : RegionApi.RegionCallBack {
            override fun onSucceed(result: JSONObject) {
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }

            override fun showRegionBean(regionBean: RegionBean?) {

            }

            override fun showOptionsPickerView(
                options1: List<ProvinceBean>,
                options2: java.util.ArrayList<java.util.ArrayList<String>>,
                options3: java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<String>>>
            ) {
                // Contents are replaced instead of reassigning, so the list objects the activity
                // reads stay the same instances and hold only the newest data.
                options1Items.clear()
                options2Items.clear()
                options3Items.clear()
                options1Items.addAll(options1)
                options2Items.addAll(options2)
                options3Items.addAll(options3)
                // With a saved id, the region label is set before any picker is shown.
                preAddressId?.let {
                    findRegionById(it)
                }
                if (needShow) {
                    view.showRegion(options1Items, options2Items, options3Items)
                }
            }
        })
    }

    /**
     * This searches every district of every city of every province, and the first match sets the
     * label to the three names joined with no separator; with no match the label is left
     * unchanged.
     */
    private fun findRegionById(preAddressId: Int) {
        if (options1Items.isNotEmpty()) {
           for (option1 in options1Items) {
                val citys = option1.citys
               for (option2 in citys) {
                   val districts = option2.districts
                  for (option3 in districts) {
                       if (option3.id == preAddressId) {
                           view.showCurrentAddress(option1.provinceName + option2.cityName + option3.districtName)
                           return
                       }
                   }
               }
            }
        }
    }

    /**
     * 提交收货地址
     */
    fun commitData(name:String, phone:String, addressId:Int, addressDetail:String, coachGiftId: String?){
        view.showLoadingDialog(true)
        // LinkedHashMap keeps insertion order, so the JSON body lists the keys in the order they
        // are added.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["coachGiftId"] = coachGiftId
        map["content"] = addressDetail
        map["cpName"] = name // 姓名
        map["cpPhone"] = phone // 电话
        // The activity calls this only with an id other than -1.
        map["reginId"] = addressId // 区域id
        val jsonObject = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(
            HttpManager.FITNESS_GIFTLIST_RECEIVE_ADDRESS,
            jsonObject,
            object : ResultNullObserver(view.getMLifecycle()) {
                // Any successful reply, including one with no result, closes the screen.
                override fun onSuccess(result: Any?) {
                    view.showLoadingDialog(false)
                    view.showCommitSucceed()
                }

                override fun onFail(msg: String) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            }
        )
    }
}
