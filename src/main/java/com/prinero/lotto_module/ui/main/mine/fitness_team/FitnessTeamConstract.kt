/*
 * Declares the callbacks the presenter drives on the screen: the loading dialog, messages, photo
 * and gift lists, the commit result and coach/member info. It also exposes the Lifecycle that the
 * presenter hands to each network observer.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_team

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

interface FitnessTeamConstract {
    interface View{
        val mLifecycle: Lifecycle
        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String)
        fun showImage(images: java.util.ArrayList<String>)
        fun showGiftList(giftList:ArrayList<FitnessGiftBean>)
        fun showCommitSucceed()
        fun showCoachAndMemberInfo(bean: FitnessCoachAndMemberInfo?)
    }
}
