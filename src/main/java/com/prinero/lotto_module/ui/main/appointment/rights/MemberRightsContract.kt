/*
 * Defines the view side that MemberRightsPresenter drives: it supplies a lifecycle for request
 * observers and displays loading state, messages, the list and refresh completion.
 */
package com.prinero.lotto_module.ui.main.appointment.rights

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.bean.CourseRightsBean

interface MemberRightsContract {
    interface View {
        val mLifecycle : Lifecycle
        fun showLoadingDialog(show:Boolean)
        fun showMessage(msg:String)
        fun showList(list:ArrayList<CourseRightsBean>)
        fun showFinishRefreshView(isRefresh: Boolean)
    }

}
