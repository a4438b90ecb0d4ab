/*
 * Shows the order-taking settings screen and keeps its three summary rows in step with the server.
 * initView sets the title, routes clicks on the range, project and price rows to this activity,
 * then calls loadUi. loadUi fetches the service base setting and writes each value into its text
 * view, or "未设置" when that field is null. Each time onNewIntent delivers a new intent, the screen
 * posts RefreshMainOrderListEvent and fetches again, so edits made on the child screens appear
 * here and in the main order list.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshMainOrderListEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_activity_receipt_order_setting.*

import org.json.JSONObject

/**
 * 接单设置
 */
class ReceiptOrderSettingActivity : MvcBaseActivity(), View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_receipt_order_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        //标题栏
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
            lin_servicerange.id -> {
                // An empty city plus TYPE_FROMRECEIPTORDERBASESETTING opens the range screen with
                // no preset city and tells it which screen it started from.
                ServiceRangeActivity.startActivityToServiceRangeActivity(
                    this,
                    "",
                    ServiceRangeActivity.TYPE_FROMRECEIPTORDERBASESETTING
                )
            }
            lin_serviceproject.id -> {
                // Both the project and price rows open ServiceContentPriceActivity; only the map
                // key ("serviceproject" or "serviceprice") differs, and the value is always empty.
                var map = hashMapOf<String, Any>()
                map.put("serviceproject", "")
                IntentUtils().skipAnotherActivity(this, ServiceContentPriceActivity::class.java, map)
            }
            lin_serviceprice.id -> {
                var map = hashMapOf<String, Any>()
                map.put("serviceprice", "")
                IntentUtils().skipAnotherActivity(this, ServiceContentPriceActivity::class.java, map)
            }
        }
    }

    fun loadUi() {
        HttpManager.getServiceBaseSetting(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // A null result leaves all three text views as they were.
                result?.let {
                    //服务范围
                    tv_range.text =
                        if (it.isNull("detailedAddress")) {
                            "未设置"
                        } else {
                            it.getString("cityName") + it.getString("districtsName") + it.getString("detailedAddress")
                        }
                    //服务项目
                    tv_project.text =
                        if (it.isNull("serviceItems")) {
                            "未设置"
                        } else {
                            it.getString("serviceItems")
                        }
                    //服务价格
                    tv_price.text = if (it.isNull("serviceMoney")) {
                        "未设置"
                    } else {
                        // getString returns non-string JSON values in string form, so a numeric
                        // serviceMoney of 50 shows as "50".
                        it.getString("serviceMoney")
                    }
                }
            }

            override fun onFail(msg: String?) {
                // On failure the server message is shown as a toast and the rows keep their
                // earlier text.
                ToastUtil.showText(this@ReceiptOrderSettingActivity, msg)
            }

        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The event is posted before the reload so the main order list refreshes even if this
        // request fails.
        RxBus.getDefault().post(RefreshMainOrderListEvent())
        loadUi()
    }
}
