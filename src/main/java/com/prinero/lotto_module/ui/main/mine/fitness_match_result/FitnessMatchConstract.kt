/*
 * Callbacks that FitnessMatchPresenter drives: its lifecycle is given to each request observer,
 * and the show methods receive loading state, error text, the fetched info, certification images,
 * gift lists and status-commit success.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_match_result

import androidx.lifecycle.Lifecycle
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.lotto_module.ui.main.mine.fitness_team.bean.FitnessGiftBean

interface FitnessMatchConstract {
    interface View {
        val mLifecycle: Lifecycle
        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String?)
        fun showCoachAndMemberInfo(bean: FitnessCoachAndMemberInfo?)
        fun showCommitSucceed()
        fun showImage(images: ArrayList<String>)
        fun showGiftList(giftList: ArrayList<FitnessGiftBean>)
    }
}
