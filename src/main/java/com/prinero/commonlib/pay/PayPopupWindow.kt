/*
 * Shows a bottom popup that lets the user pay for the first goods entry of a JSON order string
 * through Alipay or WeChat. The constructor parses the order, shows that entry's price and wires
 * the click targets, and show and disMiss dim and restore the activity window. A click calls
 * preOrder with pay type 1 for WeChat or 2 for Alipay, which posts a request through HttpManager
 * and passes the returned JSON to weixinPay or aliPay. Alipay runs on a worker thread and reports
 * back through mHandler, which on success dismisses the popup, posts PayResult(0) on RxBus and
 * finishes the activity.
 */
package com.prinero.commonlib.pay

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.R
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.net.httpmanager.HttpManager
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.requestbody.GoodsInfoListBean
import com.prinero.commonlib.net.requestbody.PayRequestBody
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.Logger
import com.prinero.commonlib.util.ToastUtil

import org.json.JSONException
import org.json.JSONObject

class PayPopupWindow(activity: AppCompatActivity, orderInfo: String) : View.OnClickListener {

    /**
     * Created in init as focusable, full width and content height.
     */
    private val window: PopupWindow
    private val activity = activity
    /**
     * Must hold a goodsInfoList array and a body field; init and preOrder both parse it, and a
     * missing key throws JSONException out of the constructor or the click handler.
     */
    internal var orderInfo = orderInfo

    init {

        //填充布局
        val contentView = LayoutInflater.from(activity).inflate(R.layout.view_pay_popuwindow, null)

        window = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.animationStyle = R.style.bottom_show
        window.setBackgroundDrawable(null)

        // Converts 8dp to pixels for the shadow, since the background drawable is cleared.
        window.elevation = DensityUtil.dip2px(activity, 8f).toFloat()

        (contentView.findViewById(R.id.iv_close) as View).setOnClickListener(this)
        (contentView.findViewById(R.id.ll_alipay) as View).setOnClickListener(this)
        (contentView.findViewById(R.id.ll_wxpay) as View).setOnClickListener(this)

        // price
        val price = contentView.findViewById(R.id.goods_price) as TextView

        val info = JSONObject(this.orderInfo)
        val arr = info.getJSONArray("goodsInfoList")
        // Only the first entry's price is shown; an empty array leaves the layout's default text.
        if (arr != null && arr.length() > 0) {
            val item = arr.getJSONObject(0)
            price.text = item.getString("price")
        }


        // Runs after window is assigned, because the listener is set on it.
        initListener()
    }

    companion object {
        /**
         * Tags the Alipay result message so handleMessage can pick the branch.
         */
        private var SDK_PAY_FLAG = 1
    }

    /**
     * Handler() binds to the looper of the thread that builds the popup, so the Alipay result is
     * handled on that thread.
     */
    private val mHandler: android.os.Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The map returned by payV2 on the worker thread.
                    val resultMap = msg.obj as Map<String, String>
                    val payResult = ALIPayResult(resultMap)
                    payResult.getResult()
                    val resultStatus1 = payResult.getResultStatus()
                    if (TextUtils.equals(resultStatus1, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        ToastUtil.makeText(activity, "支付成功: $payResult", Toast.LENGTH_SHORT).show()
                        disMiss()
                        // Status 0 matches PayResult.ERRCODE_SUCCESS for RxBus subscribers.
                        RxBus.getDefault().post(PayResult(0))
                        activity.finish()
                    } else {
                        ToastUtil.makeText(activity, "支付失败: $payResult", Toast.LENGTH_SHORT).show()

                    }
                }
                else -> {
                }
            }
        }
    }

    fun weixinPay(info: JSONObject) {
        val api = WXAPIFactory.createWXAPI(activity, Constant.WECHAT_API_KEY)
        try {

            // Registers with the appId from the server response, while the API object was created
            // with the constant key.
            api.registerApp(info.getString("appId"))
            val payRequest = PayReq()
            payRequest.appId = info.getString("appId")
            payRequest.sign = info.getString("sign")
            payRequest.signType = info.getString("signType")
            payRequest.partnerId = info.getString("partnerId")
            payRequest.prepayId = info.getString("prepayId")
            // The server field packageStr fills the SDK's packageValue.
            payRequest.packageValue = info.getString("packageStr")
            payRequest.nonceStr = info.getString("nonceStr")
            payRequest.timeStamp = info.getString("timeStamp")
            // Only hands the request to WeChat; the payment outcome is not reported back to this
            // class.
            api.sendReq(payRequest)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun aliPay(info: JSONObject) {
        try {
            val payInfo = info.getString("aliPayBizResp")
            // payV2 blocks until the Alipay flow ends, so it runs on a new thread and returns its
            // result through mHandler.
            val payRunnable = Runnable {
                val alipay = PayTask(activity)
                val result = alipay.payV2(payInfo, true)

                val msg = Message()
                msg.obj = result
                msg.what = SDK_PAY_FLAG
                mHandler.sendMessage(msg)
            }
            val payThread = Thread(payRunnable)
            payThread.start()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun initListener() {
        // Whichever way the popup closes, the activity window is restored to full opacity.
        window.setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    fun show(paramView: View) {
        window.showAtLocation(paramView, Gravity.BOTTOM, 0, 0)
        // Dims the activity behind the popup to 20% opacity.
        setWindowAlpha(0.2f)
    }

    fun disMiss() {
        window.dismiss()
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    private fun setWindowAlpha(bgAlpha: Float) {
        // The attributes must be set back on the window for the alpha change to apply.
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        activity.window.attributes = lp
    }

    override fun onClick(v: View) {
        val i = v.id
        if (i == R.id.ll_alipay) {
            preOrder(2)

        } else if (i == R.id.iv_close) {
            disMiss()

        } else if (i == R.id.ll_wxpay) {
            preOrder(1)

        }
    }

    /**
     * payType 1 leads to weixinPay and 2 to aliPay on success.
     */
    fun preOrder(payType: Int) {
        val orderObj = JSONObject(orderInfo)

        val payBean = PayRequestBody()

        payBean.deviceInfo = "B端Android"
        payBean.body = orderObj.getString("body")

        payBean.payType = payType

        val subList = ArrayList<GoodsInfoListBean>()
        val orderArry = orderObj.getJSONArray("goodsInfoList")
        // Only the first goods entry is sent; an empty array sends no request at all.
        if (orderArry != null && orderArry.length() > 0) {
            val obj = orderArry.getJSONObject(0)
            val listItem = GoodsInfoListBean()
            listItem.goodsId = obj.getString("goodsId")
            listItem.goodsName = obj.getString("goodsName")
            payBean.subject = obj.getString("goodsName")
            listItem.goodsNum = obj.getInt("goodsNum")
            listItem.price = obj.getString("price")
            subList.add(listItem)
            payBean.goodsInfoList = subList

            // The order amount is the first entry's price string as given.
            payBean.orderAmt = obj.getString("price")

            payBean.payType = payType
            // The observer is tied to the activity lifecycle.
            HttpManager.postPay(payBean, object : ResultJSONObjectObserver(activity.lifecycle) {
                override fun onSuccess(result: JSONObject) {

                    Logger.i("TEST", result.toString())

                    if (payType == 1) {
                        weixinPay(result)
                    } else {
                        aliPay(result)
                    }

                }

                override fun onFail(msg: String) {
                    // The failure toast is posted to the UI thread.
                    activity.runOnUiThread {
                        ToastUtil.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })

        }

    }
}
