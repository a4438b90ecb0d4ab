/*
 * Declares the callbacks a member-list screen implements so the presenter can push the grouped
 * list, header rows, the recent-members block, a count update, the side letter index and a row
 * removal.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.ui.base.BaseContractView

interface VipGroupByLetterContract {
    interface View : BaseContractView {
        // 创建View接口，这里呢定义好了需要的方法
        fun showVipGroupTitle(list: ArrayList<Any>)

        fun updateIntentionNum(itemPosition:Int,title:String)
        fun showRecenteList(list: ArrayList<Any>)

        fun showVipList(list: ArrayList<Any>)

        fun showSideLetter(letterList: List<String>)

        fun deleteItem(bean: SingleVipBean, position: Int)
    }
}
