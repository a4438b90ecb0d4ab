/*
 * Shows a course order and starts a WeChat payment for it. On creation the fragment reads the
 * course id, builds its OrderPayPresenter and subscribes to PayResult events. Once the view
 * exists, it loads the order detail, and the switch reloads that detail. Tapping pay asks the
 * presenter to place the order, whose reply comes back through showWechatParams and is forwarded
 * to the WeChat SDK. A later PayResult event opens OrderPayResultActivity with the stored orderId.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_order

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseOrderDetailBean
import com.prinero.single_coach_module.ui.main.work.course.course_pay_ruselt.OrderPayResultActivity

import io.reactivex.functions.Consumer

import org.json.JSONException
import org.json.JSONObject

class CourseOrderPayFragment : Fragment(), CourseOrderPayContract.View {
    /**
     * Created in onCreate; the click handlers and toOrderPayActivity read it, so none of them may
     * run before onCreate.
     */
    lateinit var presenter: OrderPayPresenter
    private var requestOption: RequestOptions =
        RequestOptions().error(R.mipmap.placeholder).placeholder(R.mipmap.placeholder)
    /**
     * Filled from the "course_id" argument; stays empty when that argument is missing.
     */
    var courseVideoId: String = ""
    /**
     * Set from the payment parameters in showWechatParams and sent with the result-screen intent;
     * empty until a payment request reaches that point.
     */
    var orderId: String = ""

    companion object {
        const val COURSE_ORDER_INFO = "course_order_info"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseVideoId = arguments?.getString("course_id") ?: ""
        presenter = OrderPayPresenter(requireContext(), this)
        // Passes the fragment's lifecycle, not the view's, to the subscription, so it starts here
        // before any view exists.
        setPayEvent()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_order_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_pay).setOnClickListener {
            // Taps are ignored while a purchase request is in flight; the presenter clears the
            // flag on success, on failure, or when no detail is loaded.
            if (presenter.isOrding) {
                return@setOnClickListener
            }
            presenter.orderPurchase()
        }

        // The checked state becomes the useIntegral flag, so unchecking reloads the detail with
        // useIntegral false.
        view.findViewById<Switch>(R.id.btn_switch).setOnCheckedChangeListener { _, isChecked ->
            presenter.getOrderDetail(courseVideoId, isChecked)
        }

        // This first load uses the presenter's default useIntegral of true; with no course id,
        // nothing is loaded and paying does nothing.
        if (courseVideoId.isNotEmpty()) {
            presenter.getOrderDetail(courseVideoId)
        }
    }

    override fun showOrderDetail(bean: CourseOrderDetailBean) {
        Glide.with(requireContext())
            .load(CommonUtil.getImageUrl(bean.coursePicPath ?: ""))
            .apply(requestOption)
            .into(requireView().findViewById<ImageView>(R.id.iv_img))
        requireView().findViewById<TextView>(R.id.course_name).text = bean.courseName
        requireView().findViewById<TextView>(R.id.tv_title).text = bean.courseTitle
        requireView().findViewById<TextView>(R.id.tv_price).text = "￥" + bean.coursePrice
        // For example, an exchangeAmt of "5" shows "-5元", while a null or empty value shows just
        // "-".
        requireView().findViewById<TextView>(R.id.tv_discounted_price_value).text =
            if (bean.exchangeAmt.isNullOrEmpty()) "-" else "-" + bean.exchangeAmt + "元"
        // The discount row and the savings tip below are both shown only when displayIntegral is
        // true.
        requireView().findViewById<ConstraintLayout>(R.id.cl_discounted_price).visibility =
            if (bean.displayIntegral) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_pay_value).text = bean.payableAmt
        requireView().findViewById<TextView>(R.id.tv_pay_tips).text =
            if (bean.totalFavAmt.isNullOrEmpty()) "为您节省了0元" else "为您节省了" + bean.totalFavAmt + "元"
        requireView().findViewById<TextView>(R.id.tv_pay_tips).visibility =
            if (bean.displayIntegral) View.VISIBLE else View.GONE
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (activity is MvcBaseActivity) {
            if (show) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showWechatParams(info: JSONObject?) {
        // A null result shows an error toast, and no payment request is sent.
        if (info == null) {
            showMessage("获取微信订单参数异常")
            return
        }

        // Without the WeChat app installed, the user gets a toast, and no SDK call is made.
        if (!UmengUtils.isWeChatAppInstalled(requireContext())) {
            ToastUtil.showText(requireActivity(), "未安装微信,请前往应用商店下载安装")
            return
        }

        val wechatAPI = WXAPIFactory.createWXAPI(requireContext(), Constant.WECHAT_API_KEY)
        try {
            // orderId is stored first so the result screen can carry it; if a later key is
            // missing, the JSONException ends the method before sendReq, with orderId already
            // updated.
            orderId = info.getString("orderId")
            wechatAPI.registerApp(info.getString("appId"))
            val request = PayReq()
            request.appId = info.getString("appId")
            request.sign = info.getString("paySign")
            request.partnerId = info.getString("partnerId")
            request.prepayId = info.getString("prepayId")
            request.packageValue = info.getString("packageStr")
            request.nonceStr = info.getString("nonceStr")
            request.timeStamp = info.getString("timeStamp")
            wechatAPI.sendReq(request)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer {
            // Status 0 opens the result screen as succeeded and -1 as failed; any other status
            // opens nothing.
            if (it.payRespStatus == 0) {
                toOrderPayActivity(true)
            } else if (it.payRespStatus == -1) {
                toOrderPayActivity(false)
            }
        })
    }

    fun toOrderPayActivity(paySucceed: Boolean) {
        val intent = Intent(requireActivity(), OrderPayResultActivity::class.java)
        // Falls back to an empty name when no detail has been loaded.
        intent.putExtra("course_name", presenter.orderDetailBean?.courseName ?: "")
        intent.putExtra("pay_succeed", paySucceed)
        intent.putExtra("order_id", orderId)
        // Started from the activity, so the result reaches the activity's onActivityResult,
        // not this fragment's.
        activity?.startActivityForResult(intent, OrderPayActivity.REQUEST_CODE_PAY)
    }

}
