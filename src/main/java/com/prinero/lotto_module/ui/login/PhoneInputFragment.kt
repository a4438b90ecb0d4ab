/*
 * Shows the phone-number step of the login flow and hands each user choice to the hosting
 * LottoLoginActivity. initView underlines the two agreement links, runs adapterScreen, and routes
 * clicks on the buttons, role row and links into onClick, which dispatches on the clicked view's
 * id. The WeChat and get-code paths both require the agreement checkbox to be ticked. Get-code
 * also rejects an empty or badly formatted number before passing it to the activity. The number
 * field recolours its container on focus, and its length gates the get-code button.
 */
package com.prinero.lotto_module.ui.login

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R
import kotlinx.android.synthetic.main.lt_fragment_phone_input.*

class PhoneInputFragment :MvcBaseFragment(),View.OnClickListener{

    // The synthetic view properties used below, such as et_mobile and btn_getcode, resolve against
    // this layout.
    override fun getLayoutId()= R.layout.lt_fragment_phone_input

    companion object{
        @JvmStatic
        fun newInstance(): PhoneInputFragment {
            val fragment = PhoneInputFragment()
            val bundle = Bundle()
            // The Bundle is empty, so the fragment carries no arguments.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        // Assigning flags replaces the paint's flag set with the underline flag alone.
        tv_service_agree.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_privacy_policy.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // If activity is null, displayMetrics keeps heightPixels at 0, which satisfies the 1920
        // check, so the tightening is still applied.
        adapterScreen()
        btn_wx.setOnClickListener (this)
        btn_getcode.setOnClickListener (this)
        btn_pwd_login.setOnClickListener(this)
        ll_select_role_to_login.setOnClickListener(this)

        et_mobile.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Only the surrounding rel_phone container changes background, not the EditText
                // itself.
                rel_phone.setBackgroundResource(if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal)
            }
        })

        // The code button is enabled only once at least 11 digits are entered
        et_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable?) {
                // Length counts any characters, so 10 characters disable the button and 11 enable
                // it; the real format check happens in onClick.
                if (edit!=null && edit.isNotEmpty() && edit.length>= 11){
                    btn_getcode.isEnabled = true
                }else{
                    btn_getcode.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        tv_service_agree.setOnClickListener (this)
        tv_privacy_policy.setOnClickListener (this)

    }

    override fun onClick(v: View) {
        // Each branch matches the clicked view's id against one wired view.
        when(v.id){
            btn_pwd_login.id -> {
                // The cast throws if the host activity is not LottoLoginActivity; the other
                // branches make the same cast.
                val activity = activity as LottoLoginActivity
                activity.changeAccountPwdLoginFragment()
            }
            btn_wx.id -> {
                // If the agreement box is unticked, a toast is shown and WeChat login is never
                // started.
                if (!ck_gou.isChecked){
                    showToast("请阅读并勾选示例应用《用户协议》和《隐私政策》")
                    return
                }
                val activity = activity as LottoLoginActivity
                activity.wxToLogin()
            }
            btn_getcode.id -> {
                val mobile = et_mobile.text.toString()

                // Checks run in order (agreement, empty, format), and the first failure shows its
                // toast and returns.
                if (!ck_gou.isChecked){
                    showToast("请阅读并勾选示例应用《用户协议》和《隐私政策》")
                    return
                }

                if (TextUtils.isEmpty(mobile)) {
                    showToast("手机号不能为空")
                    return
                }

                if (CommonUtil.isPhoneFormat(mobile) == false) {
                    showToast("手机号格式不正确")
                    return
                }
                val activity = activity as LottoLoginActivity
                // The field is read again here, giving the same text as mobile.
                activity.changePhoneCodeFragment(et_mobile.text.toString())
            }
            ll_select_role_to_login.id -> {
                // Role selection replaces this activity, and overridePendingTransition(0,0)
                // suppresses the switch animation.
                startActivity(Intent(activity,SelectRoleToLoginActivity::class.java))
                activity?.finish()
                activity?.overridePendingTransition(0,0)
            }

            tv_service_agree.id -> {
                // The `!!` throws if the fragment is detached; the relative page path is handed to
                // AcceptH5Activity.
                AcceptH5Activity.startToAccepH5Activity(activity!!, "h5app/#/bapp-service-agreement-lotto")
            }

            tv_privacy_policy.id -> {
                AcceptH5Activity.startToAccepH5Activity(activity!!, "h5app/#/bapp-privacy-policy-lotto")
            }
        }
    }

    // Tightens margins and paddings on screens no taller than 1920 px
    fun adapterScreen(){
        var displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        var mWidth = displayMetrics.widthPixels
        var mHeight = displayMetrics.heightPixels
        var density = displayMetrics.density
        var densityDpi = displayMetrics.densityDpi

        // The comparison uses raw pixels: a 1080x1920 display is tightened, while 1080x2340 keeps
        // its margins.
        if(mHeight<=1920){
            var layoutParams = btn_pwd_login.layoutParams as ViewGroup.MarginLayoutParams
            // Each margin is reduced from its current value, and reassigning layoutParams makes
            // the view lay out again.
            layoutParams.topMargin -= DensityUtil.dip2px(activity,10f)
            btn_pwd_login.layoutParams = layoutParams

            var layoutParams2 = tv_label2.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.topMargin -= DensityUtil.dip2px(activity,8f)
            tv_label2.layoutParams = layoutParams2

            var layoutParams3 = rel_phone.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams3.topMargin -= DensityUtil.dip2px(activity,10f)
            rel_phone.layoutParams = layoutParams3

            var layoutParams4 = btn_getcode.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams4.topMargin -= DensityUtil.dip2px(activity,10f)
            btn_getcode.layoutParams = layoutParams4

            var layoutParams5 = lin_exhcange.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams5.topMargin -= DensityUtil.dip2px(activity,10f)
            lin_exhcange.layoutParams = layoutParams5

            // Left and right padding become 0, top padding loses 20 dp and bottom padding loses 10
            // dp.
            lin_sub_container.setPadding(0,
                lin_sub_container.paddingTop - DensityUtil.dip2px(activity,20f),
                0,
                lin_sub_container.paddingBottom - DensityUtil.dip2px(activity,10f))

        }
    }
}
