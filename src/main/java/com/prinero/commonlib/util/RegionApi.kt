/*
 * Loads the province, city and district hierarchy from the server and turns it into the three
 * parallel lists a cascading picker needs. getRegionList sends the request. On success the
 * listener first gets the raw JSON; then mapRegion flattens the parsed RegionBean and hands it
 * back through showOptionsPickerView and showRegionBean, in that order. setListener has to be
 * called before the reply arrives, because every callback is skipped while the listener is null.
 * getCurrentOption works the other way, turning a stored district id back into picker indices.
 */
package com.prinero.commonlib.util

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.prinero.commonlib.bean.ProvinceBean
import com.prinero.commonlib.bean.RegionBean
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import org.json.JSONObject

class RegionApi {

    private var listener: RegionCallBack? = null

    fun setListener(listener: RegionCallBack) {
        this.listener = listener
    }

    fun getRegionList(lifecycle: Lifecycle) {
        HttpManager.getHasHeaderNoParam(HttpManager.GET_REGIONLIST, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                val gson = Gson()
                try {
                    // The raw JSON is delivered before parsing, so onSucceed fires even when
                    // parsing later fails.
                    listener?.onSucceed(result)
                    // A null parse result becomes a NullPointerException, which, unlike
                    // JsonSyntaxException, is not caught by this handler.
                    val regionBean = gson.fromJson(result.toString(), RegionBean::class.java) ?: throw NullPointerException()
                    mapRegion(regionBean)
                    listener?.showRegionBean(regionBean)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {
                listener?.onFail(msg)
            }

        })
    }


    private fun mapRegion(regionBean: RegionBean) {
        // dataList and each city's districts must be non-null. options2Items[i] holds the city
        // names of province i, and options3Items[i][c] holds the district names of city c in that
        // province. A province with two cities of three and one districts adds one list of two
        // names and one list of two lists, sized three and one.
        val dataList = regionBean.dataList!!
        val options2Items = ArrayList<ArrayList<String>>()
        val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
        run {
            var i = 0
            val j = dataList.size
            while (i < j) {
                val cityList = ArrayList<String>()
                val districtList = ArrayList<ArrayList<String>>()
                var c = 0
                val d = dataList[i].citys.size
                while (c < d) {
                    cityList.add(dataList[i].citys[c].cityName)
                    val districtList1 = ArrayList<String>()
                    var k = 0
                    val l = dataList[i].citys[c].districts!!.size
                    while (k < l) {
                        districtList1.add(dataList[i].citys[c].districts!![k].districtName)
                        k++
                    }
                    districtList.add(districtList1)
                    c++
                }
                options2Items.add(cityList)
                options3Items.add(districtList)
                i++
            }
        }

        // The province list is passed on unchanged, so index i in all three lists refers to
        // dataList[i].
        listener?.showOptionsPickerView(dataList, options2Items, options3Items)
    }


    interface RegionCallBack {
        fun showRegionBean(regionBean: RegionBean?)
        fun showOptionsPickerView(options1Items: List<@JvmSuppressWildcards ProvinceBean>, options2Items: ArrayList<ArrayList<String>>, options3Items: ArrayList<ArrayList<ArrayList<String>>>)
        fun onSucceed(result: JSONObject)
        fun onFail(msg: String)
    }

    companion object {
        /**
         * Returns the province, city and district indices of the first district whose id equals
         * areaId, searching in list order; a match at district 2 of city 0 of province 4 gives [4,
         * 0, 2]. An empty or non-numeric areaId, or no match, gives [-1, -1, -1].
         */
        fun getCurrentOption(options1Items: List<ProvinceBean>, areaId: String): IntArray {
            var options1 = -1
            var options2 = -1
            var options3 = -1
            try {
                if (TextUtils.isEmpty(areaId)) {
                    return intArrayOf(options1, options2, options3)
                }
                val regionId: Int? = Integer.valueOf(areaId)
                var i = 0
                val j = options1Items.size
                while (i < j) {
                    var c = 0
                    val d = options1Items[i].citys.size
                    while (c < d) {
                        var k = 0
                        val l = options1Items[i].citys[c].districts!!.size
                        while (k < l) {
                            if (regionId == options1Items[i].citys[c].districts!![k].id) {
                                options1 = i
                                options2 = c
                                options3 = k
                                return intArrayOf(options1, options2, options3)
                            }
                            k++
                        }
                        c++
                    }
                    i++
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            return intArrayOf(options1, options2, options3)
        }
    }
}
