/*
 * Shows the user's order-taking certification status and drives the next step from it. A status
 * code arrives either from the fragment arguments in initView or from RefreshCertificationEvent
 * over RxBus; it is stored in authorStatus, and setAuthorTxt repaints the panels and button text
 * from it. onClick routes the button by that same status. For accepting, it fetches the agreement
 * text, shows it in a dialog, and on confirmation posts the agreement and then shows
 * locationDialog, whose text is filled by the AMap location callback started once location
 * permission is granted.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.ServiceSettings
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.rx.RxUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshCertificationEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.lotto_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.lotto_module.widget.LocationBottomDialog

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.lt_fragment_receipt_order_author.*

import org.json.JSONObject

/**
 * Bundle key for the status code; newInstance writes it and initView reads it.
 */
private const val ARG_PARAM1 = "param1"

/**
 * 接单认证 Fragment
 */
class ReceiptOrderAuthorFragment : MvcBaseFragment(),View.OnClickListener{
    /**
     * The codes handled here are 0 not certified, 1 under review, 2 passed and 3 rejected,
     * matching the texts in setAuthorTxt; without arguments it stays 0.
     */
    private var authorStatus = 0
    /**
     * Built in initView; the location callback sets its text, and it is shown only after the
     * agreement call succeeds.
     */
    var locationDialog: LocationBottomDialog? = null
    /**
     * Kept so that initLocation can destroy the previous client before making a new one, and
     * onDestroy can release the last one.
     */
    private var mLocationClient: AMapLocationClient? = null

    override fun onDestroy() {
        mLocationClient?.onDestroy()
        // Clearing the reference keeps a later initLocation call from destroying the same client
        // twice.
        mLocationClient = null
        super.onDestroy()
    }

    //添加首页小红点事件
    private fun addReceiptOrderMainRedpointEvent() {
        // This subscription is tied to the fragment lifecycle, and each event updates authorStatus
        // and repaints the status views.
        RxBus.getDefault().toDefaultFlowable(RefreshCertificationEvent::class.java, lifecycle, Consumer{
            // The status is stored before repainting so that later clicks route by the new value.
            authorStatus = it.status
            setAuthorTxt(it.status)
        })
    }

    override fun onClick(v: View) {
        // Only these two ids reach here; the back button has its own listener.
        when (v.id){
            tv_author_opration.id -> {
                // Codes 3 and 1 both open the state page with the current code, and 0 opens
                // qualification; 2 has no branch, so a tap does nothing.
                when (authorStatus) {
                    3 -> {
                        CertificationStateActivity.toCertificationStateActivity(
                                context,
                                authorStatus
                        )
                    }
                    1 -> {
                        CertificationStateActivity.toCertificationStateActivity(
                                context,
                                authorStatus
                        )
                    }
                    0 -> {
                        QualificationActivity.toQualificationActivity(requireContext(), false)
                    }
                }
            }

            tv_accept_sure.id ->{
                // Two network steps: fetch the agreement text first, then post the agreement only
                // if the user confirms; a null result shows nothing.
                HttpManager.getReceiptAgreement(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        result?.let { jsonObject ->
                            CommenDialog(context, "协议条款", jsonObject.getString("article"), object : CommenDialog.CommenDialogCallBack {
                                override fun confirm(dialog: CommenDialog) {
                                    dialog.dismiss()
                                    HttpManager.getReceiptAgree(object : ResultJSONObjectObserver(lifecycle){
                                        override fun onSuccess(jsonObject: JSONObject?) {
                                            // The location dialog appears only after the agreement
                                            // post succeeds; on failure the server message is
                                            // toasted instead.
                                            locationDialog?.show()
                                        }

                                        override fun onFail(msg: String?) {
                                            ToastUtil.showText(mContext, msg)
                                        }
                                    })
                                }

                                override fun cancel(dialog: CommenDialog) {
                                    dialog.dismiss()
                                }
                            })
                                    .setContentHeight(DensityUtil.getScreenHeight(activity) * 0.6666667f)
                                    ?.setContentWidth(DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(context, 40f))
                                    ?.setConfirmText("同意并继续")
                                    ?.setContentColor(R.color.color_txt_main1)
                                    ?.setContentGravity(Gravity.LEFT)
                                    ?.show()
                        }

                    }

                    override fun onFail(msg: String?) {
                        ToastUtil.showText(mContext, msg)
                    }

                })
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.lt_fragment_receipt_order_author
    /**
     * Order: subscribe to status events, request permissions, read arguments, build the dialog,
     * then paint the initial status.
     */
    override fun initView() {
        addReceiptOrderMainRedpointEvent()
        ll_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.finish()
            }
        })
        // The permission result and the location fix arrive later, so the location callback writes
        // to locationDialog through a null-safe call.
        requestLocationPermissions()

        arguments?.let {
            authorStatus = it.getInt(ARG_PARAM1)
        }
        locationDialog = LocationBottomDialog(mContext, object : LocationBottomDialog.LocationDialogCallBack{
            override fun confirm() {
                // Both choices pass TYPE_FROMRECEIPTORDERAUTHOR: confirm keeps the located city
                // with an empty string argument, and cancel opens city selection.
                ServiceRangeActivity.startActivityToServiceRangeActivity(mContext!!, "", ServiceRangeActivity.TYPE_FROMRECEIPTORDERAUTHOR)
            }

            override fun cancel() {
                SelectCityActivity.startToSelectCityActivity(activity!!, ServiceRangeActivity.TYPE_FROMRECEIPTORDERAUTHOR)
            }
        }, R.style.DialogTheme)

        tv_author_opration.setOnClickListener(this)
        tv_accept_sure.setOnClickListener(this)
        // Paints the status from the arguments; RefreshCertificationEvent repaints it afterwards.
        setAuthorTxt(authorStatus)
    }


    //请求定位权限
    private fun requestLocationPermissions() {
        // requestEach emits one result per permission, so two grants call initLocation twice, and
        // the second call destroys the first client; two denials toast twice.
        RxPermissions(this).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(
                        { permission ->
                            if (permission.granted) { // 用户已经同意该权限
                                // Posting defers initLocation to a later message on the looper of
                                // the thread running this callback.
                                Handler().post {
                                    initLocation()
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // 用户拒绝了该权限，没有选中『不再询问』
                                showToast("请先打开定位权限")
                            } else {
                                // Both denial cases show the same toast and nothing requests the
                                // permission again.
                                showToast("请先打开定位权限")
                                // 用户拒绝了该权限，并且选中『不再询问』
                            }
                        },
                        { throwable -> CrashReport.postCatchedException(throwable) },
                        {
                            // 完成
                        })
    }

    fun setAuthorTxt(state: Int) {
        // "去认证" stays the button text for code 0 and for any code not listed; an unlisted code
        // also leaves panel visibility unchanged.
        var msg = "去认证"
        when (state) {
            0 -> {
                tv_author_msg.text = "您还未认证，请先认证后才可接单"
                lin_accept.visibility = View.GONE
                lin_author.visibility = View.VISIBLE
                tv_author_opration.setState(2)
            }
            1 -> {
                tv_author_msg.text = "资质认证中"
                tv_author_opration.setState(2)
                lin_accept.visibility = View.GONE
                lin_author.visibility = View.VISIBLE
                msg = "认证中"
            }
            2 -> {
                // 1.认证已通过 2.协议条款勾选情况
                tv_author_opration.setState(2)
                lin_accept.visibility = View.VISIBLE
                lin_author.visibility = View.GONE
                msg = "认证已通过"
            }
            // 认证不通过
            3 -> {
                tv_author_msg.text = "认证未通过，请重新提交认证"
                tv_author_opration.setState(2)
                lin_accept.visibility = View.GONE
                lin_author.visibility = View.VISIBLE
                msg = "认证不通过,请重新认证"
            }
        }
       // The same text is passed for all three states of the button.
       tv_author_opration.setStateName(msg, msg, msg)
    }

    fun initLocation() {
        //隐私合规检查
        ServiceSettings.updatePrivacyShow(requireContext(), true, true)
        ServiceSettings.updatePrivacyAgree(requireContext(), true)
        // Releases any earlier client so repeated calls keep only one running.
        mLocationClient?.onDestroy()
        val locationClient = AMapLocationClient(activity!!.applicationContext)
        mLocationClient = locationClient
        //设置定位回调监听
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                amapLocation?.let {
                    // An error code of 0 means a successful fix; its city is put into the dialog
                    // question.
                    if (amapLocation.errorCode == 0) {
                        //定位成功回调信息，设置相关消息
                        locationDialog?.setContent("当前定位城市为${amapLocation.city}，确认是否成为该城市接单教练？")
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                        Log.e(
                            "AmapError",
                            "location Error, ErrCode:"
                                    + amapLocation.errorCode
                                    + ", errInfo:"
                                    + amapLocation.errorInfo
                        );
                        // A failed fix is logged with its code and info, and the dialog text is
                        // replaced.
                        locationDialog?.setContent("定位失败")
                    }
                }

            }
        })
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        // With the cache off, each result comes from a fresh fix rather than a stored one.
        mLocationOption.isLocationCacheEnable = false
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption)
        //*****启动定位************//
        locationClient.stopLocation()
        locationClient.startLocation()
    }

    /**
     * newInstance stores the status under ARG_PARAM1 for initView to read.
     */
    companion object {
        @JvmStatic
        fun newInstance(authorStatus: Int) =
            ReceiptOrderAuthorFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, authorStatus)
                }
            }
    }
}
