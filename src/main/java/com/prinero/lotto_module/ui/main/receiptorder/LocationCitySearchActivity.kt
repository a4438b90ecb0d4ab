/*
 * Searches cities by name as the user types and lets them pick one to send back to the screen that
 * opened this one. Each text change starts a server request. A successful response arrives as
 * groups of cities, which are merged into one list and passed to the adapter. When the adapter
 * reports a tapped row, the city name is returned as the activity result and the screen closes.
 * The searchSeq counter makes sure only the newest request's response changes the UI.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class LocationCitySearchActivity:MvcBaseActivity() {
    /**
     * Counts requests. Each callback keeps the number it was started with and ignores its success
     * result if a newer request has begun, so a slow older reply cannot replace newer results.
     */
    private var searchSeq = 0

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_location_city_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.et_city_search).setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard(findViewById<EditText>(R.id.et_city_search))
            }
            // Returning true consumes every editor action, not only search, so the keyboard's
            // action key never falls through to the default handling.
            true
        }

        findViewById<EditText>(R.id.et_city_search).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Runs on every keystroke. Typing "Par" sends three requests, and only the reply for
            // "Par" (seq 3) is shown.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                getOtherCity(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = LocationCitySearchAdapter(object :LocationCitySearchAdapter.ItemClickListener{
            override fun clickCallBack(bean: CitySelectBean) {
                // Writes the chosen name under "cityName" into the intent that started this
                // activity, and hands that same intent back as the result data.
                intent.putExtra("cityName",bean.cityName)
                setResult(RESULT_OK,intent)
                finish()
            }
        })
    }

    fun getOtherCity(city:String){
        // Incremented before the blank check, so clearing the field also cancels replies still
        // pending. For example, type "a" (seq 1), then clear (seq 2): reply 1 is dropped.
        val seq = ++searchSeq
        // Whitespace-only input sends no request and just shows the empty message.
        if (city.isEmpty() || city.trim().isEmpty()){
            findViewById<TextView>(R.id.empty_msg_tv).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
            return
        }
        val params = HashMap<String,String>()
        params["cityName"]=city
        HttpManager.getReciptOtherCity(params,object :ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                if (seq != searchSeq) return
                // A null or zero-length array is treated as no match and shows the empty message.
                if (!(result==null || result.length()<=0)){
                    findViewById<TextView>(R.id.empty_msg_tv).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                    val citys = ArrayList<CitySelectBean>()
                    for (index in 0 until result.length()) {
                        // Each element must be a JSON object with a "title". Every group not
                        // titled "hot" must also hold an "openCitys" array, or org.json throws.
                        val jsonObj = result.get(index) as JSONObject
                        val modelTitle = jsonObj.getString("title")
                        // Skips the "hot" group and adds the other groups' cities in order. For
                        // example, hot[A], X[B, C], Y[D] gives [B, C, D].
                        if (!TextUtils.equals("hot",modelTitle)){
                            val cityList = jsonObj.getJSONArray("openCitys")
                            citys.addAll(com.alibaba.fastjson.JSONArray.parseArray(cityList.toString(),CitySelectBean::class.java))
                        }
                    }
                    (findViewById<RecyclerView>(R.id.rv_list).adapter as LocationCitySearchAdapter).updateData(citys)
                }else{
                    findViewById<TextView>(R.id.empty_msg_tv).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                }
            }

            // Shows the server message and leaves the current list and visibility unchanged.
            override fun onFail(msg: String?) {
                ToastUtil.showText(this@LocationCitySearchActivity,msg)

            }

        })
    }
}
