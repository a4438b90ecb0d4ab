/*
 * Fragment for the phone-number login step of SingleCoachLoginActivity: it checks the agreement
 * checkbox and the typed number, then hands the number to the host activity to move on to code
 * entry. It can also send the user to password login, to wxToLogin, to role selection, or to the
 * two agreement pages. initView wires every control to this fragment's onClick, which routes by
 * view id. Every method looks views up through requireView(), so it can only run while the
 * fragment's view exists.
 */
package com.prinero.single_coach_module.ui.login

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity
import com.prinero.commonlib.ui.webview.AcceptH5Activity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.single_coach_module.R

/**
 * The host activity must be a SingleCoachLoginActivity, because several click branches cast it to
 * that type.
 */
class PhoneInputFragment : MvcBaseFragment(), View.OnClickListener {

    /**
     * Each branch compares the clicked id with an id looked up from the inflated layout. Views
     * without a matching branch do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            requireView().findViewById<LinearLayout>(R.id.btn_pwd_login).id -> {
                // This cast throws ClassCastException if the fragment is hosted by any other
                // activity.
                val activity = activity as SingleCoachLoginActivity
                activity.changeAccountPwdLoginFragment()
            }
            requireView().findViewById<ImageView>(R.id.btn_wx).id -> {
                // WeChat-style login is blocked until the agreement checkbox is ticked. A toast is
                // shown instead.
                val isCheck: Boolean = requireView().findViewById<CheckBox>(R.id.ck_gou).isChecked()
                if (!isCheck) {
                    showToast("请阅读并勾选禾木健身教练《用户协议》和《隐私政策》")
                    return
                }
                val activity = activity as SingleCoachLoginActivity
                activity.wxToLogin()
            }
            // The checks run in order: agreement ticked, number not empty, number passes
            // CommonUtil.isPhoneFormat. The first check that fails shows its toast and returns
            // without navigating.
            requireView().findViewById<Button>(R.id.btn_getcode).id -> {
                val etNo = requireView().findViewById<EditText>(R.id.et_mobile).text.toString()
                val isCheck = requireView().findViewById<CheckBox>(R.id.ck_gou).isChecked
                if (!isCheck) {
                    showToast("请阅读并勾选禾木健身教练《用户协议》和《隐私政策》")
                    return
                }
                if (TextUtils.isEmpty(etNo)){
                    showToast("手机号不能为空")
                    return
                }
                if (!CommonUtil.isPhoneFormat(etNo)){
                    showToast("手机号格式不正确")
                    return
                }
                val activity = activity as SingleCoachLoginActivity
                // The number is read from the field again here, so it matches etNo unless the text
                // changed in between.
                activity.changePhoneCodeFragment(requireView().findViewById<EditText>(R.id.et_mobile).text.toString())
            }
            requireView().findViewById<LinearLayout>(R.id.ll_select_role_to_login).id -> {
                // The current activity is finished once role selection is started.
                // overridePendingTransition(0,0) then turns off the switch animation.
                startActivity(Intent(activity, SelectRoleToLoginActivity::class.java))
                activity?.finish()
                activity?.overridePendingTransition(0,0)
            }
            // The agreement page is opened by passing a relative H5 route to AcceptH5Activity.
            // activity!! throws if the fragment is detached.
            requireView().findViewById<TextView>(R.id.tv_service_agree).id-> {
                // 跳转《用户服务协议》
                AcceptH5Activity.startToAccepH5Activity(
                    activity!!,
                    "h5app/#/bapp-service-agreement-hemu"
                )
            }
            requireView().findViewById<TextView>(R.id.tv_privacy_policy).id -> {
                // 跳转《隐私政策》
                AcceptH5Activity.startToAccepH5Activity(
                    activity!!,
                    "h5app/#/bapp-privacy-policy-hemu"
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_phone_input;
    }


    override fun initView() {
        // The paint flags are set to the underline flag alone, so both agreement links show
        // underlined.
        requireView().findViewById<TextView>(R.id.tv_service_agree).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_privacy_policy).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Margins are adjusted before any listeners are attached. They only depend on the screen
        // size.
        adapterScreen();

        requireView().findViewById<ImageView>(R.id.btn_wx).setOnClickListener(this)
        //获取验证码
        requireView().findViewById<Button>(R.id.btn_getcode).setOnClickListener(this)
        //账号密码登录
        requireView().findViewById<LinearLayout>(R.id.btn_pwd_login).setOnClickListener(this)
        // 更换角色登录
        requireView().findViewById<LinearLayout>(R.id.ll_select_role_to_login).setOnClickListener(this)

        // While the phone field has focus, its surrounding container gets the selected background.
        // It gets the normal background when focus leaves.
        requireView().findViewById<EditText>(R.id.et_mobile)
            .setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    requireView().findViewById<RelativeLayout>(R.id.rel_phone)
                        .setBackgroundResource(if (hasFocus) R.drawable.bg_edit_sel else R.drawable.bg_edit_normal)
                }
            })

        requireView().findViewById<EditText>(R.id.et_mobile)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // The code button is enabled only at 11 or more characters. For example,
                // "1381234567" (10) leaves it disabled and "13812345678" (11) enables it. Clearing
                // the field disables it again, and the full format check still runs on click.
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        requireView().findViewById<Button>(R.id.btn_getcode).setEnabled(false)
                    } else if (s.length >= 11) {
                        requireView().findViewById<Button>(R.id.btn_getcode).setEnabled(true)
                    } else {
                        requireView().findViewById<Button>(R.id.btn_getcode).setEnabled(false)
                    }
                }
            })

        // 用户服务协议
        requireView().findViewById<TextView>(R.id.tv_service_agree).setOnClickListener(this)
        // 隐私政策
        requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(this)
    }

    /**
     * The layout is tightened on displays whose heightPixels is at most 1920. Each change
     * subtracts dp amounts, converted by DensityUtil.dip2px, from the view's current margin or
     * padding. Calling it twice on the same view would shrink the spacing twice.
     */
    fun adapterScreen() {
        val dm = DisplayMetrics()
        // If the activity is null, dm keeps its default zero values, so height is 0 and the
        // compact branch is taken.
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        val density = dm.density
        val densityDpi = dm.densityDpi

        if (height <= 1920) {
            val btnPwdLoginParam = requireView().findViewById<LinearLayout>(R.id.btn_pwd_login).layoutParams as ViewGroup.MarginLayoutParams
            btnPwdLoginParam.topMargin -= DensityUtil.dip2px(activity, 10f)
            requireView().findViewById<LinearLayout>(R.id.btn_pwd_login).layoutParams = btnPwdLoginParam

            // The label's top margin shrinks by 8 dp. The other margins below shrink by 10 dp.
            val tvLable2Param = requireView().findViewById<TextView>(R.id.tv_label2).layoutParams as ViewGroup.MarginLayoutParams
            tvLable2Param.topMargin -= DensityUtil.dip2px(activity, 8f)
            requireView().findViewById<TextView>(R.id.tv_label2).layoutParams = tvLable2Param


            val relPhoneParam = requireView().findViewById<RelativeLayout>(R.id.rel_phone).layoutParams as ViewGroup.MarginLayoutParams
            relPhoneParam.topMargin -= DensityUtil.dip2px(activity, 10f)
            requireView().findViewById<RelativeLayout>(R.id.rel_phone).layoutParams = relPhoneParam

            val btnCodeParam = requireView().findViewById<Button>(R.id.btn_getcode).layoutParams as ViewGroup.MarginLayoutParams
            btnCodeParam.topMargin -= DensityUtil.dip2px(activity, 10f)
            requireView().findViewById<Button>(R.id.btn_getcode).layoutParams = btnCodeParam

            val linExchangeParam = requireView().findViewById<LinearLayout>(R.id.lin_exhcange).layoutParams as ViewGroup.MarginLayoutParams
            linExchangeParam.topMargin -= DensityUtil.dip2px(activity, 10f)
            requireView().findViewById<LinearLayout>(R.id.lin_exhcange).layoutParams = linExchangeParam

            // Top padding drops by 20 dp and bottom padding by 10 dp. Left and right padding are
            // set to 0 rather than kept.
            requireView().findViewById<LinearLayout>(R.id.lin_sub_container).setPadding(
                0,
                requireView().findViewById<LinearLayout>(R.id.lin_sub_container).paddingTop - DensityUtil.dip2px(activity, 20f),
                0,
                requireView().findViewById<LinearLayout>(R.id.lin_sub_container).paddingBottom - DensityUtil.dip2px(activity, 10f)
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): PhoneInputFragment {
            val fragment = PhoneInputFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
