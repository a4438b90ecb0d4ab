/*
 * Declares what the member-rights screen supplies to its presenter: a lifecycle for requests, plus
 * callbacks for the list, messages, the end of a refresh or load-more, and a loading dialog.
 */
package com.prinero.single_coach_module.ui.main.appointment.rights

import androidx.lifecycle.Lifecycle
import com.prinero.single_coach_module.bean.CourseRightsBean

interface MemberRightsContract {
    interface View {
        val mLifecycle: Lifecycle
        fun showList(list: ArrayList<CourseRightsBean>)
        fun showMessage(msg: String)
        fun showFinishRefreshView(isRefresh: Boolean)
        fun showLoadingDialog(isShow: Boolean)
    }
}
