/*
 * Lets the user turn points into money for one promotion, identified by promotionId, which is kept
 * across recreation through the saved instance state. initView wires the apply button and calls
 * loadData, which fetches the point detail to fill the summary line and the input hint. A click
 * validates the input locally, asks the server to compute the money for that many points, and
 * shows the amount in a confirmation dialog. Only on confirm is the exchange saved; on success,
 * refresh events are posted and a result screen is opened.
 */
package com.prinero.single_coach_module.ui.main.mine.point

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObject2Observer
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshMineEvent
import com.prinero.single_coach_module.event.SingleCoachEventUtils
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.net.requestbody.SaveExchangePointRequestBody
import kotlinx.android.synthetic.main.work_room_fragment_point_exchange.*

import org.json.JSONObject

class PointExchangeFragment(var id: String) : MvcBaseFragment(),View.OnClickListener {

    /**
     * Promotion id sent with every request here; taken from the constructor id and, after
     * recreation, overwritten in onCreate from the saved bundle.
     */
    var promotionId: String = ""

    init {
        promotionId = id
    }

    /**
     * Android recreates fragments through a no-argument constructor, so promotionId starts empty
     * here until onCreate restores the saved value.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only replaces the constructor value when a saved bundle holds the key, so a fresh
        // fragment keeps the id it was built with.
        savedInstanceState?.getString("promotionId")?.let { promotionId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("promotionId", promotionId)
    }

    /**
     * Points per one yuan as last reported by the server; set in loadData's success callback.
     */
    var integralRate = 0

    override fun getLayoutId(): Int {
        return R.layout.work_room_fragment_point_exchange
    }

    override fun initView() {
        btn_applyexchange.setOnClickListener(this)
        loadData()
    }

    fun loadData() {
        promotionId?.let {
            // Clears any previous entry before each reload so a stale amount is not submitted
            // against new data.
            et_exhangepoint.setText(Editable.Factory.getInstance().newEditable(""))
            HttpManager.getMyPointDetail(promotionId, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    // For example, total 500 and integralRate 100 reads as 500 points with 100
                    // points equal to 1 yuan.
                    tv_mypointdescription.text = "您共有 ${result.getInt("total")}积分（${result.getInt("integralRate")}积分=1元）"
                    integralRate = result.getInt("integralRate")
                    // The hint states the server's minimum and multiple rules; these rules are not
                    // enforced by the click handler.
                    et_exhangepoint.hint = "不低于${result.getString("minExchangeIntegral")}积分且${result.getString("integralRate")}的整数倍"
                }
                override fun onFail(msg: String) {
                    showToast(msg)
                }
            })
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            btn_applyexchange.id -> {
                val exchangePoint = et_exhangepoint.text.toString().trim()
                if (TextUtils.isEmpty(exchangePoint)) {
                    showToast("兑换积分不能为空")
                    return
                }
                // toLongOrNull yields null for non-numeric or out-of-range text, which maps to 0
                // and is rejected; "-5" and "abc" stop here, while "150" passes.
                if ((exchangePoint.toLongOrNull() ?: 0) <= 0) {
                    showToast("兑换积分必须大于0")
                    return
                }
                // The amount string returned here is both shown in the dialog and sent as
                // exchangeAmt, so the saved amount is the one the user confirmed.
                HttpManager.caculateExchangeMoney(promotionId, exchangePoint, object : ResultStringObserver(lifecycle) {
                    override fun onSuccess(result: String) {
                        CommenDialog(mContext as Context,
                            "", "当前兑换金额为${result}元", object : CommenDialog.CommenDialogCallBack {
                                override fun confirm(dialog: CommenDialog) {
                                    val saveExchangePointRequestBody = SaveExchangePointRequestBody()
                                    saveExchangePointRequestBody.exchangeAmt = result
                                    saveExchangePointRequestBody.exchangeIntegralNum = exchangePoint
                                    saveExchangePointRequestBody.promotionId = promotionId
                                    // The response carries a msg string and a boolean data flag;
                                    // data decides between the success screen and a toast.
                                    HttpManager.savePointExchange(saveExchangePointRequestBody, object : ResultJSONObject2Observer(lifecycle) {
                                        override fun onSuccess(result: JSONObject) {
                                            val msg = result.getString("msg")
                                            val isSuccess = result.getBoolean("data")
                                            if(isSuccess) {
                                                // Refresh events are posted before leaving so other
                                                // screens showing points or records reload the new
                                                // balance.
                                                RxBus.getDefault().post(RefreshMineEvent())
                                                SingleCoachEventUtils.getInstance().refreshPointDetail();
                                                val intent = Intent(mContext as Context, ApplayPointResultActivity::class.java).apply {
                                                    putExtra("status",isSuccess)
                                                    putExtra("msg",msg)
                                                }
                                                startActivity(intent)
                                            }else{
                                                // A false data flag keeps the user on this page with
                                                // the server's message.
                                                showToast(msg)
                                            }
                                        }

                                        override fun onFail(msg: String) {
                                            showToast(msg)
                                        }
                                    })
                                }

                                // Dismissing the dialog sends nothing, so cancelling costs no
                                // points.
                                override fun cancel(dialog: CommenDialog) {}
                            }).setTitleVisible(View.GONE)?.showDialog();
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }

                })
            }
        }
    }

}
