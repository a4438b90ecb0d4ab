/*
 * Loads the current order-taking settings (service range, service items, service price) from the
 * server into three labels, and sends each row tap to the screen that edits it. initView wires the
 * row clicks and then calls loadUi for the first fetch. When this existing instance is handed a
 * new Intent after an edit, onNewIntent asks the main order list to refresh and fetches the
 * settings again.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshMainOrderListEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_receipt_order_setting.*

import org.json.JSONObject

/**
 * 接单设置
 */
class ReceiptOrderSettingActivity : MvcBaseActivity(), View.OnClickListener {

    override fun getLayoutID(): Int = R.layout.activity_receipt_order_setting

    override fun initView(savedInstanceState: Bundle?) {
        val navigationBar = view_navigation as NavigationBar
        navigationBar.setTitle("接单设置")
        navigationBar.setBackClickListener(this)
        lin_servicerange.setOnClickListener(this)
        lin_serviceproject.setOnClickListener(this)
        lin_serviceprice.setOnClickListener(this)
        loadUi()
    }


    override fun onClick(v: View) {
        when (v.id) {
            // The range row passes an empty city and TYPE_FROMRECEIPTORDERBASESETTING as the
            // origin type, so the range flow can tell it was opened from this setting screen.
            lin_servicerange.id -> ServiceRangeActivity.startActivityToServiceRangeActivity(this, "", ServiceRangeActivity.TYPE_FROMRECEIPTORDERBASESETTING)
            lin_serviceproject.id -> {
                // The items row and the price row both open ServiceContentPriceActivity; the
                // extras differ only in which key is present, "serviceproject" here or
                // "serviceprice" below, each with an empty value.
                val map = HashMap<String, String>()
                map["serviceproject"] = ""
                IntentUtils().skipAnotherActivity(this,ServiceContentPriceActivity::class.java,map)
            }
            lin_serviceprice.id -> {
                val map = HashMap<String, String>()
                map["serviceprice"] = ""
                IntentUtils().skipAnotherActivity(this,ServiceContentPriceActivity::class.java,map)
            }
        }
    }

    fun loadUi() {
        HttpManager.getServiceBaseSetting(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    // The range counts as unset only when detailedAddress is null; otherwise
                    // cityName, districtsName and detailedAddress are joined with no separator,
                    // and "未设置" is shown when a field is missing.
                    tv_range.text = if (it.isNull("detailedAddress")) "未设置" else "${it.getString("cityName")}${it.getString("districtsName")}${it.getString("detailedAddress")}"
                    tv_project.text = if (it.isNull("serviceItems")) "未设置" else it.getString("serviceItems")
                    tv_price.text = if (it.isNull("serviceMoney")) "未设置" else it.getString("serviceMoney")
                }
            }

            override fun onFail(msg: String?) {
                // On failure only a toast is shown, so the labels keep their earlier text.
                ToastUtil.showText(this@ReceiptOrderSettingActivity,msg)
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //接单列表从新加载
        RxBus.getDefault().post(RefreshMainOrderListEvent())
        // The settings are fetched again so the labels match what the server now holds.
        loadUi()
    }

}
