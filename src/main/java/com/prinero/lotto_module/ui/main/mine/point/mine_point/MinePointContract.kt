/*
 * Declares the callbacks the point-detail screen gives its presenter: detail or button results,
 * messages, a loading dialog and its lifecycle.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

import androidx.lifecycle.Lifecycle

import com.prinero.lotto_module.bean.MinePointDetailBean

interface MinePointContract {


    interface View  {
        fun showDetail(detailbean: MinePointDetailBean?)
        fun showBtnLottery(detailbean: MinePointDetailBean)
        fun showMessage(msg:String)
        fun showLoadingDialog(show:Boolean)
        val mLifecycle: Lifecycle?
    }
}
