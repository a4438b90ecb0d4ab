/*
 * Shows a course order, lets the user toggle integral use, pays through WeChat, then opens the
 * result screen. onCreate builds the presenter and subscribes to PayResult events before any view
 * exists. onViewCreated wires the pay button and the switch, and loads the detail when a course id
 * was passed. The presenter calls back into showOrderDetail and showWechatParams. showWechatParams
 * stores orderId and sends a PayReq. A later PayResult with status 0 or -1 starts
 * OrderPayResultActivity through the host activity, carrying that orderId.
 */
package com.prinero.lotto_module.ui.main.work.course.course_order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseOrderDetailBean
import com.prinero.lotto_module.ui.main.work.course.course_pay_ruselt.OrderPayResultActivity

import io.reactivex.functions.Consumer

import org.json.JSONException
import org.json.JSONObject

class CourseOrderPayFragment : androidx.fragment.app.Fragment() ,CourseOrderPayContract.View{


    companion object {
        const val COURSE_ORDER_INFO = "course_order_info"
    }

    override val mLifecycle: Lifecycle
        get() = lifecycle

    lateinit var presenter: OrderPayPresenter
    /**
     * The same placeholder image is shown while loading and when the load fails.
     */
    private var requestOption = RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)
    var courseVideoId = ""
    /**
     * Set from the pay-order response in showWechatParams and forwarded to the result screen; it
     * stays empty until then.
     */
    var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves this empty, which skips the initial detail load in
        // onViewCreated.
        courseVideoId = arguments?.getString("course_id") ?: ""
        presenter = OrderPayPresenter(requireContext(), this)
        // Subscribing in onCreate and passing the fragment lifecycle means the listener exists
        // before the pay button can be pressed.
        setPayEvent()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lt_fragment_course_order_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_pay).setOnClickListener {
            // Blocks a second purchase while one is in flight; the presenter clears isOrding on
            // success, on failure and when no detail is loaded.
            if (!presenter.isOrding)
                presenter.orderPurchase()
        }
        // Each toggle reloads the detail with useIntegral equal to the switch state; the first
        // load uses the presenter's default of true.
        requireView().findViewById<Switch>(R.id.btn_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.getOrderDetail(courseVideoId,isChecked)
        }
        if (courseVideoId.isNotEmpty()){
            presenter.getOrderDetail(courseVideoId)
        }
    }

    override fun showOrderDetail(bean: CourseOrderDetailBean) {
        Glide.with(requireContext()).load(CommonUtil.getImageUrl(bean.coursePicPath ?: "")).apply(requestOption).into(requireView().findViewById<ImageView>(R.id.iv_img))
        requireView().findViewById<TextView>(R.id.course_name).text = bean.courseName
        requireView().findViewById<TextView>(R.id.tv_title).text = bean.courseTitle
        requireView().findViewById<TextView>(R.id.tv_price).text = "￥${bean.coursePrice}"
        // A null or empty exchangeAmt shows "-"; for example, exchangeAmt "5" shows "-5元".
        requireView().findViewById<TextView>(R.id.tv_discounted_price_value).text = if (bean.exchangeAmt.isNullOrEmpty()) "-" else "-${bean.exchangeAmt}元"
       // The discount row and the savings tip below are both shown only when displayIntegral is
       // true.
       requireView().findViewById<ConstraintLayout>(R.id.cl_discounted_price).visibility = if (bean.displayIntegral) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_pay_value).text = bean.payableAmt
        // For example, totalFavAmt "12" gives "为您节省了12元"; null or empty falls back to 0.
        requireView().findViewById<TextView>(R.id.tv_pay_tips).text = if (bean.totalFavAmt.isNullOrEmpty()) "为您节省了0元" else "为您节省了${bean.totalFavAmt}元"
        requireView().findViewById<TextView>(R.id.tv_pay_tips).visibility = if (bean.displayIntegral) View.VISIBLE else View.GONE
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(isShow:Boolean) {
        // Loading UI only works when the host is an MvcBaseActivity; for any other host the call
        // does nothing.
        if (activity is MvcBaseActivity){
            if (isShow) (activity as MvcBaseActivity).showLoading() else (activity as MvcBaseActivity).hideLoading()
        }
    }

    override fun showWechatParams(info: JSONObject?) {
        // A null response from the pay-order request ends here with an error toast.
        if (info == null) {
            showMessage("获取微信订单参数异常")
            return
        }
        // If WeChat is missing, the user gets a toast and no payment request is built.
        if (!UmengUtils.isWeChatAppInstalled(requireContext())) {
            ToastUtil.showText(requireActivity(), "未安装微信,请前往应用商店下载安装")
            return
        }
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(requireContext(), Constant.WECHAT_API_KEY)
        try {
            // orderId is saved first so the result screen can receive it. If any key is missing,
            // getString throws and the remaining steps, sendReq included, are skipped; the
            // exception is only printed.
            orderId = info.getString("orderId")
            // Registers with the appId from the server response, not with the
            // Constant.WECHAT_API_KEY passed to createWXAPI.
            msgApi.registerApp(info.getString("appId"))
            val request = PayReq()
            request.appId = info.getString("appId")
            request.sign = info.getString("paySign")
            request.partnerId = info.getString("partnerId")
            request.prepayId = info.getString("prepayId")
            request.packageValue = info.getString("packageStr")
            request.nonceStr = info.getString("nonceStr")
            request.timeStamp = info.getString("timeStamp")
            msgApi.sendReq(request)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun setPayEvent() {
        RxBus.getDefault()
                .toDefaultFlowable(PayResult::class.java, lifecycle, Consumer { payResult ->
                    if (payResult.payRespStatus == 0) {
                        toOrderPayActivity(true)
                    } else if (payResult.payRespStatus == -1) {
                        toOrderPayActivity(false)
                    }
                })
    }

    fun toOrderPayActivity(isSucceed: Boolean) {
        val intent = Intent(requireActivity(), OrderPayResultActivity::class.java)
        intent.putExtra("course_name", presenter.orderDetailBean?.courseName ?: "")
        intent.putExtra("pay_succeed", isSucceed)
        intent.putExtra("order_id", orderId)
        // Started from the host activity with REQUEST_CODE_PAY, so
        // OrderPayActivity.onActivityResult receives the result and closes on RESULT_OK.
        activity?.startActivityForResult(intent, OrderPayActivity.REQUEST_CODE_PAY)
    }

}
