/*
 * Screen with a back button that finishes the host activity, and a bind button that opens the
 * bind-phone screen. The bind button reads the stored user from DBManager when tapped and passes
 * NewBindPhoneActivity.type_other with that user's appLoginParamsId.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.widget.LinearLayout
import android.widget.TextView
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.login.NewBindPhoneActivity

class ReceipOrderBlankFragment : MvcBaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_receiporder_bindphone_blank
    }

    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { activity?.finish() }
        requireView().findViewById<TextView>(R.id.tv_bind).setOnClickListener{
            // The user is read on each tap, so the latest stored user is used. If no user is
            // stored, an empty string is passed as the id.
            val user = DBManager.getInstance().queryUser()
            startActivity(BuildIntentUtils.buildLoginByWxBindPhoneActivity(NewBindPhoneActivity.type_other,user?.appLoginParamsId ?: ""))
        }
    }
}
