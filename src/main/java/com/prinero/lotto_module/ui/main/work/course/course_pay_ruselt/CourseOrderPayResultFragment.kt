/*
 * Shows the outcome of a course purchase and lets the user act on it. onCreate reads a success
 * flag, course name and order id from the fragment arguments, and onViewCreated uses them to fill
 * the inflated layout's message, icon and two buttons. On failure the confirm button asks
 * HttpManager for new payment parameters for the stored order id, and showWechatParams turns the
 * returned JSON into a WeChat PayReq. The loading state is shown through the host activity only
 * when it is an MvcBaseActivity, and messages go through ToastUtil.
 */
package com.prinero.lotto_module.ui.main.work.course.course_pay_ruselt

import android.app.Activity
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
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.LottoMainActivity
import org.json.JSONException
import org.json.JSONObject

class CourseOrderPayResultFragment : Fragment() {

    private var paySucceed = false
    private var courseName = ""
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取支付状态
        paySucceed = arguments?.getBoolean("pay_succeed")?:false
        courseName = arguments?.getString("course_name")?:""
        orderId = arguments?.getString("order_id")?:""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_activity_course_order_pay_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both branches set the same four views and add a listener to each button; only the texts,
        // the icon and the confirm action differ. For a course name "A" the message becomes "A"
        // followed by the success or failure suffix.
        if (paySucceed) {
            requireView().findViewById<TextView>(R.id.tv_mark).text = "$courseName" + "课程购买成功"
            requireView().findViewById<ImageView>(R.id.iv_mark).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.lt_img_success))
            requireView().findViewById<Button>(R.id.btn_confirm).text = "去学习"
            requireView().findViewById<Button>(R.id.btn_back).text = "返回首页"
            requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                // RESULT_OK is handed back to whatever started the host activity, and finishing
                // the host returns control there.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
            requireView().findViewById<Button>(R.id.btn_back).setOnClickListener {
                // 返回主页
                val intent = Intent(requireContext(), LottoMainActivity::class.java)
                // The host activity is not finished here, so it stays in the back stack under the
                // main activity.
                startActivity(intent)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_mark).text = "$courseName" + "课程购买失败"
            requireView().findViewById<ImageView>(R.id.iv_mark).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.lt_img_fail))
            requireView().findViewById<Button>(R.id.btn_confirm).text = "重新支付"
            requireView().findViewById<Button>(R.id.btn_back).text = "返回首页"
            requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                // An empty id is what onCreate stores when the argument is missing, so this check
                // keeps a request with no order id from being sent.
                if(orderId.isEmpty()) {
                    showMessage("订单ID 为空")
                } else {
                    orderRePay(orderId)
                }
            }
            requireView().findViewById<Button>(R.id.btn_back).setOnClickListener {
                // 返回主页
                val intent = Intent(requireContext(), LottoMainActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     *  再次支付
     *
     * @param orderId
     */
    fun orderRePay(orderId: String) {
        // The loading indicator is hidden again in both callbacks, on success inside finally, so
        // it is dismissed whatever the outcome. The observer is given the fragment's lifecycle.
        showLoadingDialog(true)
        val params = mapOf("orderId" to orderId)
        HttpManager.getHasHeaderHasParam(HttpManager.COURSE_REPAY_ORDER, params,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    try {
                        showWechatParams(result)
                    } catch (ignored: Exception) {

                    } finally {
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
     * 显示微信订单界面
     *
     * @param info
     */
    fun showWechatParams(info: JSONObject?) {
        if (info == null) {
            showMessage("获取微信订单参数异常")
            return
        }
        // Without WeChat installed, no API object is created and no request is sent.
        if (!UmengUtils.isWeChatAppInstalled(requireContext())) {
            showMessage("未安装微信,请前往应用商店下载安装")
        } else {
            val iwxapi = WXAPIFactory.createWXAPI(requireContext(), Constant.WECHAT_API_KEY)
            try {
                // Each getString throws JSONException when its key is missing, which the catch
                // below takes, so a response that lacks any key sends no request.
                iwxapi.registerApp(info.getString("appId"))
                val req: PayReq = PayReq()
                req.appId = info.getString("appId")
                req.sign = info.getString("paySign")
                req.partnerId = info.getString("partnerId")
                req.prepayId = info.getString("prepayId")
                req.packageValue = info.getString("packageStr")
                req.nonceStr = info.getString("nonceStr")
                req.timeStamp = info.getString("timeStamp")
                iwxapi.sendReq(req)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    private fun showLoadingDialog(show: Boolean) {
        activity?.let {
            // When the host is not an MvcBaseActivity, no loading indicator is shown or hidden.
            if (it is MvcBaseActivity) {
                if (show) {
                    it.showLoading()
                } else {
                    it.hideLoading()
                }
            }
        }
    }

}
