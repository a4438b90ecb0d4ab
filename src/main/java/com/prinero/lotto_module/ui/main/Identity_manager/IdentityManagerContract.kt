/*
 * Declares the callbacks the identity presenter drives: showing the fetched identity list and
 * reacting to a completed team switch.
 */
package com.prinero.lotto_module.ui.main.Identity_manager

import com.prinero.lotto_module.bean.IdentityManagerBean
import com.prinero.lotto_module.ui.base.BaseContractView

class IdentityManagerContract {
    interface View: BaseContractView{

        /**
         * 显示列表
         */
        fun showIdentityList(list: ArrayList<IdentityManagerBean>)

        /**
         * 切换团队
         */
        fun switchTeam()
    }
}
