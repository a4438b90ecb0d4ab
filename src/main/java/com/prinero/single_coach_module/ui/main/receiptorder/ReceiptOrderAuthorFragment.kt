/*
 * Shows a coach's certification state and, once certified, lets the coach accept the order-taking
 * agreement and confirm a service city. The status comes first from the fragment arguments and is
 * later replaced by RefreshCertificationEvent broadcasts. Each status change goes through
 * setAuthorTxt, which switches between the certification panel and the accept panel. Accepting
 * takes two requests: the first fetches the agreement text for a dialog, and the second is sent
 * only when the user confirms, after which the location dialog appears. That dialog's text comes
 * from a separate AMap location request, which starts once location permission is granted.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshCertificationEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity
import com.prinero.single_coach_module.ui.main.mine.certification.CertificationStateActivity
import com.prinero.single_coach_module.widget.LocationBottomDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_receipt_order_author.*
import org.json.JSONObject

/**
 * Bundle key that newInstance writes the status under and initView reads back.
 */
private const val ARG_PARAM1 = "param1"

class ReceiptOrderAuthorFragment : MvcBaseFragment(), View.OnClickListener {

    companion object {
        /**
         * The status goes into the arguments Bundle so it survives fragment recreation; nothing
         * reads it until initView.
         */
        @JvmStatic
        fun newInstance(authorStatus: Int) =
                ReceiptOrderAuthorFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_PARAM1, authorStatus)
                    }
                }
    }

    /**0未认证 1认证用户 2正常教练,认证用户已认证 3异常 */
    private var authorStatus : Int = 0
    /**
     * Created in initView and shown only after the agreement request succeeds; its text is
     * whatever the most recent location callback set, if one has arrived.
     */
    var locationDialog : LocationBottomDialog? = null
    /**
     * Kept so the client can be destroyed in onDestroy and before initLocation replaces it.
     */
    private var locationClient: AMapLocationClient? = null

    override fun onDestroy() {
        locationClient?.onDestroy()
        locationClient = null
        super.onDestroy()
    }

    private fun addReceiptOrderMainRedpointEvent() {
        // The subscription is tied to this fragment's lifecycle. Events update authorStatus and
        // redraw the views, so onClick branches on the latest status.
        RxBus.getDefault().toDefaultFlowable(RefreshCertificationEvent::class.java, this.lifecycle,
                Consumer<RefreshCertificationEvent> { event ->
                    authorStatus = event.status
                    setAuthorTxt(event.status)
                })
    }

    /**
     * Each branch reads authorStatus at click time, so any status pushed over RxBus since initView
     * takes effect.
     */
    override fun onClick(v: View) {
        when(v.id){
            tv_author_opration.id->{
                // Statuses 1 and 3 open the certification state screen and pass the status on, 0
                // opens the qualification screen, and 2 or any other value does nothing here.
                if(authorStatus == 1){
                    CertificationStateActivity.toCertificationStateActivity(context, authorStatus)
                }else if(authorStatus == 3){
                    CertificationStateActivity.toCertificationStateActivity(context, authorStatus)

                }else if(authorStatus == 0){
                    QualificationActivity.toQualificationActivity(requireContext(),false)

                }
            }
            // The agreement is fetched first; the agree request is sent only after the user
            // confirms that text in the dialog.
            tv_accept_sure.id->{
                //同意接单
                HttpManager.getReceiptAgreement(object : ResultJSONObjectObserver(lifecycle){
                    override fun onSuccess(result: JSONObject?) {
                        if (result != null) {

                            // The dialog is sized to two thirds of the screen height and to the
                            // screen width minus 40dp; on a 1080x1920 screen at density 3 this
                            // gives 1280px by 960px. The body text is the "article" field of the
                            // response.
                            var dialog =  CommenDialog(
                                context,
                                "协议条款",
                                result.getString("article"),
                                object :
                                    CommenDialog.CommenDialogCallBack {
                                    override fun confirm(dialog: CommenDialog) {
                                        dialog.dismiss()
                                        // The lifecycle reference is qualified so the request is
                                        // bound to the fragment and not to a member of the
                                        // enclosing anonymous objects.
                                        HttpManager.getReceiptAgree(object : ResultJSONObjectObserver(this@ReceiptOrderAuthorFragment.lifecycle){
                                            override fun onSuccess(json: JSONObject?) {
                                               // The safe call covers the case where initView has
                                               // not yet created the dialog.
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

                                }
                            )?.setContentHeight(DensityUtil.getScreenHeight(activity) * (2f / 3f))
                                ?.setContentWidth(
                                    DensityUtil.getScreenWidth(activity) -
                                            DensityUtil.dip2px(
                                                context,
                                                40f
                                            )
                                )?.setConfirmText("同意并继续")
                                ?.setContentColor(
                                    R.color.color_txt_main1
                                )?.setContentGravity(Gravity.LEFT)

                            dialog?.show()

                        }
                    }
                    override fun onFail(msg: String?) {
                        ToastUtil.showText(mContext, msg)
                    }
                })

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_receipt_order_author
    }

    override fun initView() {
        addReceiptOrderMainRedpointEvent()
        // Back closes the whole host activity, not just this fragment.
        ll_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })
        // Location is requested on every initView, before the status is read, so the city lookup
        // runs whatever the certification state is.
        requestLocationPermissions()
        arguments?.let {
            authorStatus = it.getInt(ARG_PARAM1)
        }
        // Both choices open a screen tagged with TYPE_FROMRECEIPTORDERAUTHOR: confirming keeps the
        // located city and goes to the service range screen, and cancelling goes to city
        // selection.
        locationDialog = LocationBottomDialog(mContext,object :LocationBottomDialog.LocationDialogCallBack{
            override fun confirm() {
                //是  设置服务范围
                ServiceRangeActivity.startActivityToServiceRangeActivity(mContext!!,"",
                    ServiceRangeActivity.TYPE_FROMRECEIPTORDERAUTHOR)
            }

            override fun cancel() {
                SelectCityActivity.startToSelectCityActivity(activity!!,ServiceRangeActivity.TYPE_FROMRECEIPTORDERAUTHOR)

            }
        },R.style.DialogTheme)



        tv_author_opration.setOnClickListener(this)
        tv_accept_sure.setOnClickListener(this)
        // Renders the status read from the arguments; later events call the same method again.
        setAuthorTxt(authorStatus)
    }

    /**
     * requestEach emits one result per permission, so the granted branch can run twice;
     * initLocation destroys the earlier client each time, which leaves only the newest client
     * running.
     */
    private fun requestLocationPermissions() {
        RxPermissions(this).requestEach(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).compose(RxUtil.rxObservableSchedulerHelper())
            .subscribe({
                if (it.granted) {
                    //该权限已同意
                    Handler().post{
                        initLocation()
                    }

                } else if (it.shouldShowRequestPermissionRationale) {
                    showToast("请先打开定位权限")
                } else { // 用户拒绝了该权限，并且选中『不再询问』
                    showToast("请先打开定位权限")
                }

            }, {
                // Stream errors are sent to Bugly as caught exceptions rather than thrown.
                CrashReport.postCatchedException(it)
            }) {

            }
    }

    /**
     * Statuses 0, 1 and 3 show the certification panel with a message, while 2 shows the accept
     * panel and leaves the message text as it was. Any other value changes no visibility, but the
     * button label still falls back to the default.
     */
    fun setAuthorTxt(status : Int){
        var oprationBtnTxt = "去认证"
        when(status){
            0->{
                oprationBtnTxt = "去认证"
                tv_author_msg.text = "您还未认证，请先认证后才可接单"
                lin_accept.visibility = View.GONE
                lin_author.visibility = View.VISIBLE
                tv_author_opration.setState(2)
            }
            1->{
                oprationBtnTxt = "认证中"
                tv_author_msg.text = "资质认证中"
                tv_author_opration.setState(2)
                lin_accept.visibility = View.GONE
                lin_author.visibility = View.VISIBLE
            }
            2->{
                oprationBtnTxt = "认证已通过"
                tv_author_opration.setState(2)
                lin_accept.visibility = View.VISIBLE
                lin_author.visibility = View.GONE
            }
            3->{
                oprationBtnTxt = "认证不通过,请重新认证"
                tv_author_msg.text = "认证未通过，请重新提交认证"
                tv_author_opration.setState(2)
                lin_accept.visibility = View.GONE
                lin_author.visibility = View.VISIBLE
            }
        }
        // The same label is passed for all three button states, so the text does not change with
        // the button's state.
        tv_author_opration.setStateName(oprationBtnTxt,oprationBtnTxt,oprationBtnTxt)

    }


    fun initLocation(){
        ServiceSettings.updatePrivacyShow(requireContext(),true , true);
        ServiceSettings.updatePrivacyAgree(requireContext(), true);

        // Any earlier client is released before the new one is created, so at most one client is
        // kept at a time.
        locationClient?.onDestroy()
        // The client is built from the application context, so it does not hold a reference to the
        // activity.
        val mLocationClient = AMapLocationClient(activity!!.applicationContext)
        locationClient = mLocationClient
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                amapLocation?.let {
                    // An errorCode of 0 is AMap's success code; every other code leaves the dialog
                    // showing the failure text.
                    if(amapLocation.errorCode == 0){
                        locationDialog?.setContent("当前定位城市为"+amapLocation.city+"，确认是否成为该城市接单教练？")

                    }else{
                        //定位失败
                        Log.e("AmapError","location Error, ErrCode:" +
                            amapLocation.errorCode + ", errInfo:" +
                            amapLocation.errorInfo
                        )
                        locationDialog?.setContent("定位失败")
                    }
                }
            }
        })
        //初始化定位参数
        var mLocationOption = AMapLocationClientOption()
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        // With caching disabled, the SDK cannot answer with an earlier stored fix.
        mLocationOption.setLocationCacheEnable(false)

        mLocationClient.setLocationOption(mLocationOption)

        // Stopping before starting makes each call begin a fresh location request.
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }


}
