/*
 * Lets the user search for a city by name and hand the chosen one back to the screen that opened
 * it. Every text change in the search field sends a lookup through HttpManager. The reply is a
 * list of groups; each group whose title is not "hot" has its openCitys array parsed into
 * CitySelectBean items, and all of them are passed to LocationCitySearchAdapter. A tap on a row
 * comes back through the adapter's callback, which puts cityName on the intent and finishes.
 * searchSeq ties each reply to the query that sent it.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import org.json.JSONArray
import org.json.JSONObject

class LocationCitySearchActivity : MvcBaseActivity() {
    /**
     * Counter for lookups. Each reply keeps the value from when its request was sent and is
     * ignored unless that value is still current. For example, if the user types "Be" (seq 1) and
     * then "Ber" (seq 2), a late reply for "Be" is dropped.
     */
    private var searchSeq = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_location_city_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        // Returning true consumes every editor action, not only search. The search key just hides
        // the keyboard, since lookups already run as the text changes.
        findViewById<EditText>(R.id.et_city_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //判断是否是“SEARCH”键
                hideKeyBoard(findViewById<EditText>(R.id.et_city_search))
            }
            true
        }
        findViewById<EditText>(R.id.et_city_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs once per change, so typing sends one request per keystroke. searchSeq keeps
                // only the newest reply.
                getOtherCity(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        findViewById<RecyclerView>(R.id.rv_list).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter=LocationCitySearchAdapter(object :LocationCitySearchAdapter.ItemClickListener{
            override fun clickCallBack(bean: CitySelectBean) {
                intent.putExtra("cityName",bean.cityName)
                // -1 is the value of Activity.RESULT_OK. The caller reads the city from the
                // "cityName" extra on the activity's own intent.
                setResult(-1,intent)
                finish()
            }

        })
    }

    fun getOtherCity(city:String){
        // The counter goes up before the blank check, so clearing the field also cancels any
        // pending reply. That keeps the empty message from being replaced by stale results.
        val seq = ++searchSeq
        if (city.isEmpty()||city.trim().isEmpty()){
            findViewById<TextView>(R.id.empty_msg_tv).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_list).visibility=View.GONE
            return
        }
        val params=HashMap<String, String>()
        params["cityName"]=city
        HttpManager.getReciptOtherCity(params,object :ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                if (seq != searchSeq) return
                if (result != null && result.length() > 0){
                    findViewById<TextView>(R.id.empty_msg_tv).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.rv_list).visibility=View.VISIBLE
                    val citySelectBeanList = ArrayList<CitySelectBean>()
                        for (i in 0 until result.length()) {
                            // org.json throws if an entry is not an object or has no "title" key.
                            val jsonObject = result.get(i) as JSONObject
                            // TextUtils.equals accepts null. Groups titled "hot" are skipped;
                            // every other group's cities are added in reply order.
                            if (!TextUtils.equals("hot",jsonObject.getString("title"))){
                                // fastjson turns the group's openCitys array into beans, and they
                                // are appended to the one flat list.
                                citySelectBeanList.addAll(
                                    com.alibaba.fastjson.JSONArray.parseArray(
                                        jsonObject.getJSONArray("openCitys").toString(),
                                        CitySelectBean::class.java
                                    )
                                )
                            }

                        }
                    (findViewById<RecyclerView>(R.id.rv_list).adapter as LocationCitySearchAdapter).updateData(citySelectBeanList)
                }else {
                    // A null or empty reply hides the list and shows the empty message.
                    findViewById<TextView>(R.id.empty_msg_tv).visibility=View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_list).visibility=View.GONE
                }

            }

            // A failure only shows a toast. It does not check searchSeq, and the list keeps what
            // it showed before.
            override fun onFail(msg: String?) {
                ToastUtil.showText(this@LocationCitySearchActivity,msg)
            }

        })
    }

}
