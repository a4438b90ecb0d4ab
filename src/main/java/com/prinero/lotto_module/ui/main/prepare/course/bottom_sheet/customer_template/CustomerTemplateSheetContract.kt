/*
 * Declares the view side of the template sheet: BaseContractView plus a callback that receives the
 * fetched template list.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.customer_template

import com.prinero.lotto_module.ui.base.BaseContractView
import com.prinero.lotto_module.ui.main.prepare.course.bean.CustomerTemplateItemBean

interface CustomerTemplateSheetContract {
    interface View : BaseContractView {
        fun showTemplateList(labelList:ArrayList<CustomerTemplateItemBean>)
    }
}
