/*
 * Callbacks the point-detail presenter drives: a lifecycle for its network observer, loading and
 * message feedback, and detail or lottery-button results.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import androidx.lifecycle.Lifecycle

import com.prinero.single_coach_module.bean.MinePointDetailBean

interface MinePointContract {
    interface View{
        val mLifecycle:Lifecycle

        fun showLoadingDialog(show: Boolean)
        fun showMessage(msg: String?)
        fun showDetail(detailbean: MinePointDetailBean?)
        fun showBtnLottery(detailbean: MinePointDetailBean)

    }
}
