/*
 * Shows one potential customer's details as key/value rows and lets the user turn that prospect
 * into a member. initView loads a row template from the bundled JSON asset into the adapter and
 * only then calls queryIntentioinDetail. That call fetches the record for the intent's "id" and
 * fills each template row's value by its key. The add button calls intentionConvertVip. When it
 * succeeds, the screen posts AddVipEvent on RxBus, returns RESULT_OK to the caller that opened it
 * through startToSingleFunsActivity, and finishes.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBaseInfoBean
import com.prinero.single_coach_module.event.AddVipEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager

class SingleFunsActivity : MvcBaseActivity() {


    var id: String? = null
    /**
     * Built with TYPE_FUNS. initView gives it the template rows and the query callback writes
     * values into those same rows, so both methods share this list.
     */
    var adapter: SingleBaseVipInfoAdapter = SingleBaseVipInfoAdapter(SingleBaseVipInfoAdapter.TYPE_FUNS)


    override fun getLayoutID(): Int {
        return R.layout.single_activity_funs

    }

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = findViewById<View>(R.id.navigation_bar) as NewStyleNavigationBar
        navigationBar.setTitle("潜在客户信息");
        navigationBar.setBackClickListener(this)
        // This is null when the extra is missing. The query then sends "" and intentionConvertVip
        // returns without a request.
        id = intent.getStringExtra("id")

        val rv_funs: RecyclerView = findViewById(R.id.rv_funs)
        rv_funs.layoutManager = LinearLayoutManager(this)

        rv_funs.adapter = adapter


        val readJsonFile = CommonUtil.getJson(this, "single_vip_detailwx_bind_split.json")
        val listType = object : TypeToken<ArrayList<SingleVipBaseInfoBean>>() {}.type
        val dataList = Gson().fromJson<ArrayList<SingleVipBaseInfoBean>>(readJsonFile, listType)
        // The template has to be in the adapter before queryIntentioinDetail runs, because
        // onSuccess only fills rows that are already in vipBaseInfoList.
        adapter.setData(dataList)


        adapter.listener = object : SingleBaseVipInfoAdapter.CallBackListener {
            override fun click(bean: SingleVipBaseInfoBean) {
                // item clicks are not handled on this screen
            }

        }

        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            intentionConvertVip()
        }

        queryIntentioinDetail()



    }

    fun queryIntentioinDetail() {
        val hashMap = HashMap<String, String>()
        // The map only holds non-null strings, so a null or empty id becomes "".
        hashMap.put("id", if (TextUtils.isEmpty(id)) "" else id!!);


        showLoading()
        HttpManager.queryMemberFunsDetail(hashMap, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: org.json.JSONObject) {
                hideLoading()

                for (singleVipBaseInfo in adapter.vipBaseInfoList) {
                    // Rows with an empty key keep whatever value the template gave them.
                    if (TextUtils.isEmpty(singleVipBaseInfo.key)) {
                        continue
                    }
                    // A missing key or a JSON null gives "". Any other value is turned into text,
                    // so the number 12 becomes "12".
                    singleVipBaseInfo.value = if (result.isNull(singleVipBaseInfo?.key)) {
                        ""
                    } else {
                        "${result.opt(singleVipBaseInfo!!.key)}"
                    }
                }

                val mobile = result.optString("mobile")
                val tv_add = findViewById<TextView>(R.id.tv_add)
                // optString can return the text "null" for a JSON null, so both blank and "null"
                // hide the add button. The button is shown only when a mobile exists.
                tv_add.visibility = if (mobile.isNullOrBlank() || mobile == "null") View.GONE else View.VISIBLE

                // A single refresh after all rows are updated.
                adapter.notifyDataSetChanged()


            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })

    }

    fun intentionConvertVip() {
        if (id.isNullOrEmpty()) {
            return
        }
        HttpManager.intentionConvertVip(id, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: org.json.JSONObject?) {
                showToast("添加成功")
                // Other RxBus subscribers get AddVipEvent. RESULT_OK then reaches the activity
                // that started this screen with its requestCode.
                RxBus.getDefault().post(AddVipEvent())
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFail(msg: String?) {
                showToast(msg ?: "")

            }

        })
    }

    companion object {
        /**
         * Opens the screen for a result, so the caller gets RESULT_OK when a conversion succeeds.
         */
        fun startToSingleFunsActivity(activity: Activity, id: String, requestCode: Int) {
            val intent = Intent(activity, SingleFunsActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivityForResult(intent, requestCode)

        }
    }


}
