/*
 * Shows the detail page for one potential customer and lets the user convert them into a regular
 * member. In initView the list rows are built from a bundled JSON asset of field definitions.
 * queryIntentioinDetail then fetches the record for the "id" extra and copies each matching
 * response property into that row's value. After a successful query, the add button is visible
 * only when the response has a usable mobile number. Pressing it runs intentionConvertVip, which
 * on success posts AddVipEvent, returns RESULT_OK and closes the page.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBaseInfoBean
import com.prinero.lotto_module.event.AddVipEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager

import kotlinx.android.synthetic.main.lt_single_activity_funs.*

import org.json.JSONObject

/**
 * 功能：潜在客户信息页面
 *
 */
class SingleFunsActivity : MvcBaseActivity() {
    /**
     * Read from the "id" extra in initView. When it is null or empty, the detail query sends an
     * empty id and intentionConvertVip returns without making a request.
     */
    var id: String? = null
    /**
     * Rows come from the asset in initView, and the detail query fills in their values in place.
     */
    var adapter = SingleBaseVipInfoAdapter(SingleBaseVipInfoAdapter.TYPE_FUNS)
    override fun getLayoutID(): Int = R.layout.lt_single_activity_funs
    override fun initView(savedInstanceState: Bundle?) {
        val activity = this
        val navigationBar = findViewById<View>(R.id.navigation_bar) as NewStyleNavigationBar
        navigationBar.setTitle("潜在客户信息")
        navigationBar.setBackClickListener(this)
        id = intent.getStringExtra("id")

        rv_funs.layoutManager = LinearLayoutManager(activity)
        rv_funs.adapter = adapter
        // Row definitions come from a local asset, not from the server. Each bean's key is later
        // matched against the response's property names.
        val json = CommonUtil.getJson(activity, "lotto_vip_detailwx_bind_split.json")
        val dataList = Gson().fromJson<ArrayList<SingleVipBaseInfoBean>>(
            json, object : TypeToken<ArrayList<SingleVipBaseInfoBean>>() {}.type
        )
        adapter.setData(dataList)
        adapter.listener = (object : SingleBaseVipInfoAdapter.CallBackListener {
            override fun click(bean: SingleVipBaseInfoBean) {

            }

        })
        tv_add.setOnClickListener {
            intentionConvertVip()
        }
        // Runs after setData because onSuccess writes into adapter.vipBaseInfoList.
        queryIntentioinDetail()
    }


    /**
     * 查询详情
     */
    fun queryIntentioinDetail() {
        val map = HashMap<String, String>()
        map.put("id", if (TextUtils.isEmpty(id)) "" else id!!)
        showLoading()
        HttpManager.queryMemberFunsDetail(map, object :
            ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(jsonObject: JSONObject) {
                hideLoading()
                // Rows with an empty key are skipped. A missing or JSON-null property gives "",
                // and any other value becomes its string form, so a number 3 becomes "3".
                for (i in adapter.vipBaseInfoList) {
                    if (TextUtils.isEmpty(i.key))
                        continue
                    i.value = if (jsonObject.isNull(i.key)) "" else jsonObject.opt(i.key).toString()
                }
                val mobile = jsonObject.optString("mobile")
                // optString turns a JSON null into the text "null", so that case hides the button
                // too.
                tv_add.visibility = if (mobile.isNullOrBlank() || TextUtils.equals("null", mobile)) View.GONE else View.VISIBLE
                adapter.notifyDataSetChanged()
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    /**
     * 意向用户转换为正式用户
     */
    fun intentionConvertVip() {
        if (id.isNullOrEmpty()) return
        HttpManager.intentionConvertVip(id, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(jsonObject: JSONObject?) {
                showToast("添加成功")
                // Posts the event for other listeners, sets RESULT_OK for the launching screen,
                // then closes this page.
                RxBus.getDefault().post(AddVipEvent())
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFail(msg: String?) {
                // A null message is shown as an empty toast.
                showToast(msg ?: "")
            }
        })
    }

    companion object {
        /**
         * Launches this page for a result, so the caller receives RESULT_OK after a successful
         * conversion.
         */
        fun startToSingleFunsActivity(activity: Activity, id: String, requestCode: Int) {
            val intent = Intent(activity, SingleFunsActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
