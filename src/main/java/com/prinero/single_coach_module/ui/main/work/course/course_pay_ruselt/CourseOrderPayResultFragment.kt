/*
 * Shows the outcome of a course purchase and lets the user act on it. The outcome comes from the
 * fragment arguments: pay_succeed, course_name and order_id. On success, confirm returns RESULT_OK
 * to the host activity and closes it. On failure, confirm asks the server for new payment
 * parameters through orderRePay. The reply then goes to showWechatParams, which builds a PayReq
 * and sends it through the WeChat SDK. The loading indicator is shown before the request and
 * hidden in both the success and failure callbacks.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_pay_ruselt

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity
import org.json.JSONException
import org.json.JSONObject

class CourseOrderPayResultFragment : Fragment() {

    /**
     * Read once in onCreate, so onViewCreated sees the values from the arguments. With no
     * arguments bundle, the screen falls back to failure, an empty course name and an empty order
     * id.
     */
    private var paySucceed = false
    private var courseName = ""
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paySucceed = arguments?.getBoolean("pay_succeed") ?: false
        courseName = arguments?.getString("course_name") ?: ""
        orderId = arguments?.getString("order_id") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_course_order_pay_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both branches bind the same four views and two buttons; only the texts, the image and
        // the confirm action differ.
        if (paySucceed) {
            requireView().findViewById<TextView>(R.id.tv_mark)
                .text = "${courseName}课程购买成功"
            requireView().findViewById<ImageView>(R.id.iv_mark)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.img_success))
            requireView().findViewById<Button>(R.id.btn_confirm)
                .text = "去学习"
            requireView().findViewById<Button>(R.id.btn_back)
                .text = "返回首页"

            requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // RESULT_OK is set before finish so that the activity that launched the host
                    // receives it.
                    activity?.setResult(RESULT_OK)
                    activity?.finish()
                }
            })

            // Only starts SingleCoachMainActivity; the host activity is not finished here.
            requireView().findViewById<Button>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(requireContext(), SingleCoachMainActivity::class.java)
                    startActivity(intent)
                }
            })
        } else {
            requireView().findViewById<TextView>(R.id.tv_mark)
                .text = "${courseName}课程购买失败"
            requireView().findViewById<ImageView>(R.id.iv_mark)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.img_fail))
            requireView().findViewById<Button>(R.id.btn_confirm)
                .text = "重新支付"
            requireView().findViewById<Button>(R.id.btn_back)
                .text = "返回首页"

            requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // An empty order id, including the default when the argument is missing,
                    // blocks the repay request and only shows a toast.
                    if (orderId.isNotEmpty()) {
                        orderRePay(orderId)
                    } else {
                        showMessage("订单ID 为空")
                    }
                }
            })

            requireView().findViewById<Button>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(requireContext(), SingleCoachMainActivity::class.java)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * The request runs asynchronously, so the loading indicator stays up until onSuccess or onFail
     * runs.
     */
    fun orderRePay(orderId: String) {
        showLoadingDialog(true)
        val params = mapOf("orderId" to orderId)
        // The observer is given this fragment's lifecycle.
        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_REPAY_ORDER, params, object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                // Any exception from building or sending the pay request is dropped without a
                // message.
                try {
                    showWechatParams(result)
                }catch (e: Exception) {

                }finally {
                    // In finally, so the indicator is hidden even when showWechatParams throws or
                    // returns early.
                    showLoadingDialog(false)
                }
            }

            override fun onFail(msg: String?) {
                showMessage(msg)
                showLoadingDialog(false)
            }

        })
    }

    /**
     * Expects the keys appId, paySign, partnerId, prepayId, packageStr, nonceStr and timeStamp. A
     * null reply or a failed install check stops here with a toast.
     */
    fun showWechatParams(_info: JSONObject?) {
        if (_info == null){
            showMessage("获取微信订单参数异常")
            return
        }
        if (!UmengUtils.isWeChatAppInstalled(requireContext())) {
            // 未安装微信
            showMessage("未安装微信,请前往应用商店下载安装")
            return
        }

        // The API object is created with the constant key, but it is registered with the appId
        // from the server reply.
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(requireContext(), Constant.WECHAT_API_KEY)
        try {
            // 调起微信SDK
            wxapi.registerApp(_info.getString("appId"))
            val request = PayReq()
            request.appId = _info.getString("appId")
            request.sign = _info.getString("paySign")
            request.partnerId = _info.getString("partnerId")
            request.prepayId = _info.getString("prepayId")
            // The server field packageStr fills PayReq.packageValue.
            request.packageValue = _info.getString("packageStr")
            request.nonceStr = _info.getString("nonceStr")
            request.timeStamp = _info.getString("timeStamp")
            wxapi.sendReq((request))
        } catch (e: JSONException) {
            // getString throws JSONException when a key is missing. The request is then never sent
            // and the user sees no message.
            e.printStackTrace()
        }
    }

    private fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Does nothing when the fragment is detached or when the host is not an MvcBaseActivity.
     */
    private fun showLoadingDialog(isShow: Boolean) {
        val context = activity
        if (context is MvcBaseActivity) {
            if (isShow) {
                context.showLoading()
            } else {
                context.hideLoading()
            }
        }
    }
}
