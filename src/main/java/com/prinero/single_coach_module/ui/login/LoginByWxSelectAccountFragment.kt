/*
 * Shows two accounts from a SelectAccountInfoBean side by side and lets the user mark one to keep.
 * On confirm it checks the other account with the server, then hands the bean back to the hosting
 * NewBindPhoneActivity. newInstance packs the service phone, wxConsumterService and the bean into
 * arguments. initView unpacks them into the three fields and fills the views, so it must run
 * before any click is handled. onClick moves the selection and the bean's two logout flags;
 * checkLoginOutUser then either shows a NewBindPhoneDialog first or calls selectAccount directly,
 * depending on the server's answer.
 */
package com.prinero.single_coach_module.ui.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ShapeView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SelectAccountInfoBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

/**
 * Argument keys shared by newInstance and initView, so a key renamed in one place must be renamed
 * in both.
 */
private const val ARG_SERVICETEL = "serviceTel"
private const val ARG_WXCONSUMTERSERVICE = "wxConsumterService"
private const val ARG_SELECTACCOUNTINFO = "selectAccountInfo"

class LoginByWxSelectAccountFragment : MvcBaseFragment(), View.OnClickListener {
    /**
     * Both strings are filled from arguments in initView and later passed to NewBindPhoneDialog as
     * its contact details.
     */
    var wxConsumterService: String = ""
    var serviceTel: String = ""
    /**
     * Holds both accounts; its logout flags are rewritten on each selection click, and the whole
     * bean is what selectAccount receives.
     */
    var selectAccountInfo: SelectAccountInfoBean? = null

    companion object {
        @JvmStatic
        fun newInstance(
            serviceTel: String,
            wxConsumterService: String,
            selectAccountInfo: SelectAccountInfoBean?
        ) =
            LoginByWxSelectAccountFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SERVICETEL, serviceTel)
                    putString(ARG_WXCONSUMTERSERVICE, wxConsumterService)
                    // The bean travels as Serializable, so initView reads it back with
                    // getSerializable and a cast.
                    putSerializable(ARG_SELECTACCOUNTINFO, selectAccountInfo)
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_login_by_wx_select_account
    override fun initView() {
        // If arguments is null the fields keep their defaults; if a string key is missing, the !!
        // throws.
        arguments?.let {
            serviceTel = it.getString(ARG_SERVICETEL)!!
            wxConsumterService = it.getString(ARG_WXCONSUMTERSERVICE)!!
            selectAccountInfo = it.getSerializable(ARG_SELECTACCOUNTINFO) as SelectAccountInfoBean?
        }
        requireView().findViewById<LinearLayout>(R.id.lin_wx).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_phone).setOnClickListener(this)
        requireView().findViewById<ShapeView>(R.id.btn_skip).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        ImageLoader.setHeadImageResource(selectAccountInfo!!.wxAccountHeadImg,activity,requireView().findViewById<ImageView>(R.id.iv_wx))
        requireView().findViewById<TextView>(R.id.tv_wx_name).text = selectAccountInfo!!.wxAccountName ?: ""
        ImageLoader.setHeadImageResource(selectAccountInfo!!.mobileAccountHeadImg,activity,requireView().findViewById<ImageView>(R.id.iv_phone))
        requireView().findViewById<TextView>(R.id.tv_phone_name).text = selectAccountInfo!!.mobileAccountName ?: ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch compares the clicked id with the id of a view looked up by resource id,
            // so it matches exactly one of the four views registered in initView.
            requireView().findViewById<LinearLayout>(R.id.lin_wx).id -> {
                //微信账号
                requireView().findViewById<LinearLayout>(R.id.lin_wx).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.lin_phone).isSelected = false
                requireView().findViewById<ImageView>(R.id.iv_selected_gou).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.phone_selected_gou).visibility = View.INVISIBLE
                // Choosing the wx account marks the mobile account for logout, and the phone
                // branch does the reverse, so after either click exactly one flag is true.
                selectAccountInfo?.isLogoutWxAccount = false
                selectAccountInfo?.isLogoutMobileAccount = true
            }
            requireView().findViewById<LinearLayout>(R.id.lin_phone).id -> {
                //手机号账号
                requireView().findViewById<LinearLayout>(R.id.lin_wx).isSelected = false
                requireView().findViewById<LinearLayout>(R.id.lin_phone).isSelected = true
                requireView().findViewById<ImageView>(R.id.iv_selected_gou).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.phone_selected_gou).visibility = View.VISIBLE
                selectAccountInfo?.isLogoutWxAccount = true
                selectAccountInfo?.isLogoutMobileAccount = false
            }

            requireView().findViewById<ShapeView>(R.id.btn_skip).id -> {
                (activity as NewBindPhoneActivity).finishActivity(false, true)
            }

            requireView().findViewById<Button>(R.id.btn_sure).id -> {
                // The account sent for the logout check is the unselected one: with lin_wx
                // selected, the mobile id, head image and name go out, and the dialog later shows
                // that account. With neither selected, the toast is shown instead.
                if (requireView().findViewById<LinearLayout>(R.id.lin_wx).isSelected) {
                    checkLoginOutUser(selectAccountInfo?.mobileAccountId ?: "", selectAccountInfo?.mobileAccountHeadImg
                        ?: "",selectAccountInfo?.mobileAccountName
                        ?: "")
                } else if (requireView().findViewById<LinearLayout>(
                        R.id.lin_phone
                    ).isSelected
                ) {
                    checkLoginOutUser(selectAccountInfo?.wxAccountId ?: "", selectAccountInfo?.wxAccountHeadImg
                        ?: "",selectAccountInfo?.wxAccountName
                        ?: "")
                } else {
                    showToast("请选择需要使用的账号")
                }
            }
        }
    }

    /**
     * Asks the server about the account that will be logged out, sending its id under the
     * logoutUserId key; the image and name are used only by the dialog.
     */
    fun checkLoginOutUser(logoutUserId:String,userHeaderImg:String,userName:String){
        val map = HashMap<String, String>()
        map["logoutUserId"] = logoutUserId
        HttpManager.checkLoginOutUser(map, object :ResultBooleanObserver(lifecycle){
            override fun onSuccess( result: Boolean?) {
                // A null result does nothing: no dialog, no selectAccount call and no toast.
                if (result!=null){
                    if (result){
                        // A true result means the user must confirm first, because selectAccount
                        // runs only from the dialog's confirm button; cancelling leaves the user
                        // on this screen.
                        NewBindPhoneDialog(getActivity(),userHeaderImg,userName,serviceTel,wxConsumterService,object :
                            NewBindPhoneDialog.NewBindPhoneCallBack{
                            override fun bindPhone() {
                                selectAccountInfo?.let { (getActivity() as NewBindPhoneActivity)?.selectAccount(it) }
                            }
                        }).show()
                    }else{
                        // A false result skips the dialog and hands the bean, with its logout
                        // flags, to the activity at once.
                        selectAccountInfo?.let { (getActivity() as NewBindPhoneActivity)?.selectAccount(it) }
                    }
                }
            }

            override fun onFail(msg: String?) {
                // A null message shows an empty toast.
                showToast(msg ?: "")
            }
        })
    }



}
