/*
 * Lets the user choose which of two accounts to keep, one shown from the bean's WeChat fields and
 * one from its mobile fields, and then checks whether the other account can be logged out.
 * newInstance packs the two contact strings and the account bean into the fragment arguments, and
 * initView reads them back and fills both rows with an avatar and a name. Tapping a row selects it
 * and sets the two logout flags on the shared bean. The confirm button sends the unselected
 * account to checkLoginOutUser, which either shows a dialog first or passes the bean straight to
 * NewBindPhoneActivity, the activity this fragment is cast to.
 */
package com.prinero.lotto_module.ui.login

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SelectAccountInfoBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

/**
 * These bundle keys are shared by newInstance and initView, so both sides must use the same
 * constants.
 */
private const val ARG_SERVICETEL = "serviceTel"
private const val ARG_WXCONSUMTERSERVICE = "wxConsumterService"
private const val ARG_SELECTACCOUNTINFO = "selectAccountInfo"

class LoginByWxSelectAccountFragment : MvcBaseFragment(), View.OnClickListener {
    var serviceTel: String = ""
    var wxConsumterService: String = ""
    /**
     * onClick changes this bean's logout flags, and the same object is later handed to the
     * activity; initView uses it with !!, so the arguments must carry a non-null bean.
     */
    var selectAccountInfo: SelectAccountInfoBean? = null

    companion object {
        @JvmStatic
        fun newInstance(
            serviceTel: String,
            wxConsumterService: String,
            selectAccountInfo: SelectAccountInfoBean?
        ): LoginByWxSelectAccountFragment {
            // Values travel through the arguments bundle, where initView reads them, rather than
            // being set on the fields directly.
            val fragment = LoginByWxSelectAccountFragment()
            val bundle = Bundle()
            bundle.putString(ARG_SERVICETEL, serviceTel)
            bundle.putString(ARG_WXCONSUMTERSERVICE, wxConsumterService)
            bundle.putSerializable(ARG_SELECTACCOUNTINFO, selectAccountInfo)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_login_by_wx_select_account
    }

    override fun initView() {
        // Without arguments the fields keep their defaults: empty strings and a null bean.
        arguments?.let {
            serviceTel = it.getString(ARG_SERVICETEL)
            wxConsumterService = it.getString(ARG_WXCONSUMTERSERVICE)
            selectAccountInfo = it.getSerializable(ARG_SELECTACCOUNTINFO) as SelectAccountInfoBean?
        }

        // All four controls share this fragment as their listener, and onClick tells them apart by
        // view id.
        view!!.findViewById<LinearLayout>(R.id.lin_wx).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lin_phone).setOnClickListener(this)
        view!!.findViewById<ShapeView>(R.id.btn_skip).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        ImageLoader.setHeadImageResource(
            selectAccountInfo!!.wxAccountHeadImg,
            getActivity(),
            view!!.findViewById(R.id.iv_wx)
        )
        // A null account name is shown as empty text rather than failing.
        view!!.findViewById<TextView>(R.id.tv_wx_name).text = selectAccountInfo!!.wxAccountName ?: ""
        ImageLoader.setHeadImageResource(
            selectAccountInfo!!.mobileAccountHeadImg,
            getActivity(),
            view!!.findViewById(R.id.iv_phone)
        )
        view!!.findViewById<TextView>(R.id.tv_phone_name).text =
            selectAccountInfo!!.mobileAccountName ?: ""
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Choosing the WeChat row means keeping WeChat, so the mobile account is flagged:
            // isLogoutWxAccount becomes false and isLogoutMobileAccount becomes true.
            view!!.findViewById<LinearLayout>(R.id.lin_wx).id -> {//选择微信
                view!!.findViewById<LinearLayout>(R.id.lin_wx).isSelected = true
                view!!.findViewById<LinearLayout>(R.id.lin_phone).isSelected = false
                view!!.findViewById<ImageView>(R.id.iv_selected_gou).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.phone_selected_gou).visibility = View.INVISIBLE
                selectAccountInfo?.isLogoutWxAccount=false
                selectAccountInfo?.isLogoutMobileAccount=true
            }
            // This mirrors the WeChat branch: the phone row is kept and the WeChat account is
            // flagged for logout.
            view!!.findViewById<LinearLayout>(R.id.lin_phone).id -> {//选择手机
                view!!.findViewById<LinearLayout>(R.id.lin_wx).isSelected = false
                view!!.findViewById<LinearLayout>(R.id.lin_phone).isSelected = true
                view!!.findViewById<ImageView>(R.id.iv_selected_gou).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.phone_selected_gou).visibility = View.VISIBLE
                selectAccountInfo?.isLogoutWxAccount=true
                selectAccountInfo?.isLogoutMobileAccount=false
            }

            // Skip ends the flow through the activity, passing false and true to finishActivity.
            view!!.findViewById<ShapeView>(R.id.btn_skip).id -> {
                (activity as NewBindPhoneActivity).finishActivity(false, true)
            }

            // The selected row decides which account is sent for logout. If the WeChat row is
            // selected, the mobile id, image and name are sent; if the phone row is selected, the
            // WeChat ones are sent; if neither is selected, a toast asks the user to pick an
            // account.
            view!!.findViewById<Button>(R.id.btn_sure).id -> {
                if (view!!.findViewById<LinearLayout>(R.id.lin_wx).isSelected) {//注销手机号
                    checkLoginOutUser(
                        selectAccountInfo?.mobileAccountId ?: "",
                        selectAccountInfo?.mobileAccountHeadImg ?: "",
                        selectAccountInfo?.mobileAccountName ?: ""
                    )
                } else if (view!!.findViewById<LinearLayout>(R.id.lin_phone).isSelected) {//注销微信

                    checkLoginOutUser(
                        selectAccountInfo?.wxAccountId ?: "",
                        selectAccountInfo?.wxAccountHeadImg ?: "",
                        selectAccountInfo?.wxAccountName ?: ""
                    )
                } else {
                    showToast("请选择需要使用的账号")
                }
            }
        }
    }

    /**
     * Only logoutUserId goes in the request map; the image and name are kept for the dialog.
     */
    fun checkLoginOutUser(
        logoutUserId: String,
        userHeaderImg: String,
        userName: String
    ) {
        val map = HashMap<String, String>()
        map["logoutUserId"] = logoutUserId
        HttpManager.checkLoginOutUser(map,
            object : ResultBooleanObserver(lifecycle) {
                // A true result shows the dialog first, and false goes straight to selectAccount;
                // a null result does nothing.
                override fun onSuccess(result: Boolean?) {
                    result?.let {
                        if (it) {
                            //展示注销账号弹窗
                            NewBindPhoneDialog(
                                requireActivity(),
                                userHeaderImg,
                                userName,
                                serviceTel,
                                wxConsumterService,
                                object : NewBindPhoneDialog.NewBindPhoneCallBack {
                                    // Confirming in the dialog passes the same bean to
                                    // selectAccount, as the direct path does.
                                    override fun bindPhone() {
                                        selectAccountInfo?.let {
                                            (activity as NewBindPhoneActivity).selectAccount(
                                                it
                                            )
                                        }
                                    }
                                }
                            ).show()
                        } else {
                            //直接绑定
                            selectAccountInfo?.let {
                                (activity as NewBindPhoneActivity).selectAccount(
                                    it
                                )
                            }
                        }
                    }
                }

                // On failure only the message is shown, or an empty toast if msg is null, and the
                // selection stays as it was.
                override fun onFail(msg: String?) {
                    showToast(msg ?: "")
                }
            })
    }
}
