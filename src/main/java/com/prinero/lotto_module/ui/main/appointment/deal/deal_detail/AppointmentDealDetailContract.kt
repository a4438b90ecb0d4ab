/*
 * Groups the deal detail screen's view interface, which declares nothing beyond BaseContractView.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_detail

import com.prinero.lotto_module.ui.base.BaseContractView

interface AppointmentDealDetailContract {

    interface View: BaseContractView {

    }
}
