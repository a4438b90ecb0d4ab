/*
 * Lets the user turn points into money for one promotion. It loads the point balance and rate,
 * then checks the amount the user types. It asks the server what that amount is worth and shows
 * the value in a confirm dialog. Only after confirmation does it submit the exchange. On success
 * it posts refresh events and opens the result screen. Each step runs inside the previous step's
 * success callback, and all requests use promotionId, which is kept in the saved-instance bundle.
 */
package com.prinero.lotto_module.ui.main.mine.point

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObject2Observer
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.httpmanager.response.ResultStringObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshMineEvent
import com.prinero.lotto_module.event.SingleCoachEventUtils
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.net.requestbody.SaveExchangePointRequestBody
import org.json.JSONObject

/**
 * The constructor argument only seeds promotionId; everything after construction reads promotionId
 * rather than id.
 */
class PointExchangeFragment(var id:String):MvcBaseFragment() ,View.OnClickListener{

    var promotionId: String = id

    /**
     * The empty constructor leaves promotionId as an empty string. A fragment built this way gets
     * its id back in onCreate only if an earlier instance saved one.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the id written by onSaveInstanceState, replacing whatever the constructor set.
        savedInstanceState?.getString("promotionId")?.let { promotionId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("promotionId", promotionId)
    }
    /**
     * Holds the rate from the last successful detail response and stays 0 until then; only
     * loadData writes it.
     */
    var integralRate = 0
    override fun getLayoutId(): Int {
        return R.layout.lt_work_room_fragment_point_exchange
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.btn_applyexchange).setOnClickListener(this)

        // Runs after the click listener is attached, so the input is cleared and the detail
        // request sent each time the view is set up.
        loadData()
    }

    fun loadData(){
        if (promotionId!=null){

            val et_exhangepoint = requireView().findViewById<EditText>(R.id.et_exhangepoint)
            // Clears the input so an amount typed earlier is not left in the field when details
            // reload.
            et_exhangepoint.setText(Editable.Factory.getInstance().newEditable(""))

            HttpManager.getMyPointDetail(promotionId, object : ResultJSONObjectObserver(lifecycle){
                override fun onSuccess(result: JSONObject) {

                    val tv_mypointdescription =
                        requireView().findViewById<TextView>(R.id.tv_mypointdescription)
                    // Reads total and integralRate as ints; the same integralRate is then kept in
                    // the field below.
                    tv_mypointdescription.setText("您共有 ${result.getInt("total")}积分（${result.getInt("integralRate")}积分=1元）")
                    integralRate = result.getInt("integralRate")

                    val et_exhangepoint = requireView().findViewById<EditText>(R.id.et_exhangepoint)
                    // The hint states the server's rules: with minExchangeIntegral 100 and
                    // integralRate 10, input must be at least 100 and a multiple of 10. The click
                    // handler checks only that the input is non-empty and positive.
                    et_exhangepoint.hint = "不低于${result.getString("minExchangeIntegral")}积分且${result.getString("integralRate")}的整数倍"

                }

                override fun onFail(msg: String) {
                    showToast(msg)
                }
            })
        }
    }

    override fun onClick(v: View) {
        var id = v.id
        var btnApply = requireView().findViewById<TextView>(R.id.btn_applyexchange)
        if (id == btnApply.id){
            // 申请兑换的积分

            var et_exhangepoint = requireView().findViewById<EditText>(R.id.et_exhangepoint)

            var exchangePoint = et_exhangepoint.text.toString().trim()

            if (TextUtils.isEmpty(exchangePoint)){
                showToast("兑换积分不能为空")
                return
            }
            // Text that is not a whole number counts as 0.
            if ((exchangePoint.toLongOrNull() ?: 0)<=0){
                showToast("兑换积分必须大于0")
                return
            }

            // Sends the trimmed text as typed, not the parsed number, so "0050" goes to the server
            // unchanged.
            HttpManager.caculateExchangeMoney(promotionId, exchangePoint, object : ResultStringObserver(lifecycle){
                override fun onSuccess(result: String) {

                    // 弹窗提示是否确认兑换金额
                    CommenDialog(mContext,"","当前兑换金额为${result}元",object:CommenDialog.CommenDialogCallBack{
                        override fun confirm(dialog: CommenDialog) {

                            val body = SaveExchangePointRequestBody()
                            // Uses the amount string the server returned and the dialog showed, so
                            // the saved amount matches what the user confirmed.
                            body.setExchangeAmt(result)
                            body.setExchangeIntegralNum(exchangePoint)
                            body.setPromotionId(promotionId)

                            HttpManager.savePointExchange(body, object : ResultJSONObject2Observer(lifecycle){
                                override fun onSuccess(result: JSONObject) {

                                    var msg = result.getString("msg")
                                    // The response carries a boolean success flag in data and a
                                    // message in msg; both are read before branching.
                                    var isSuccess = result.getBoolean("data")

                                    if (isSuccess){

                                        // Refresh events are posted only on success and before the
                                        // result screen opens, so other screens reload the point
                                        // data.
                                        RxBus.getDefault().post(RefreshMineEvent())
                                        SingleCoachEventUtils.getInstance().refreshPointDetail()

                                        var intent = Intent(mContext,ApplayPointResultActivity::class.java)

                                        // Always true here, because this branch runs only when
                                        // isSuccess is true.
                                        intent.putExtra("status",isSuccess)
                                        intent.putExtra("msg" ,msg)

                                        startActivity(intent)
                                    }else{
                                        showToast(msg)
                                    }


                                }
                                override fun onFail(msg: String) {
                                    showToast(msg)
                                }
                            })
                        }

                        // Cancelling sends no request, so nothing is exchanged.
                        override fun cancel(dialog: CommenDialog) {

                        }

                    }).setTitleVisible(View.GONE)?.showDialog()
                }

                override fun onFail(msg: String) {
                    showToast(msg)
                }
            })
        }
    }

}
