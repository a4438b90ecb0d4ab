/*
 * A placeholder screen that points the user to phone binding. Back finishes the host activity. The
 * bind button opens the bind-phone flow with type_other and the stored user's appLoginParamsId. If
 * there is no user or no id, it passes an empty string.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.login.NewBindPhoneActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils

class ReceipOrderBlankFragment :MvcBaseFragment(){
    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_receiporder_bindphone_blank
    }

    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<TextView>(R.id.tv_bind).setOnClickListener {
            startActivity(LottoBuildIntentUtils.buildLoginByWxBindPhoneActivity_Lotto(context,NewBindPhoneActivity.type_other,DBManager.getInstance().queryUser()?.appLoginParamsId?:""))
        }
    }
}
