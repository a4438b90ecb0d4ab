/*
 * Declares the callbacks the letter-grouped member list presenter drives on its view: the mixed
 * row list, the side letter index, a header title update, removal of one row and the recent-member
 * row.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.ui.base.BaseContractView

interface VipGroupByLetterContract {
    interface View : BaseContractView {
        fun showVipGroupTitle(list: ArrayList<Any>)
        fun showVipList(list: ArrayList<Any>)

        fun showSideLetter(letterList: List<String>)
        fun updateIntentionNum(itemPosition: Int, title: String)
        fun deleteItem(bean: SingleVipBean, position: Int)
        fun showRecenteList(list: ArrayList<Any>)
    }
}
