/*
 * Defines the deal detail View contract, adding no members to BaseContractView.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.deal_detail

import com.prinero.single_coach_module.ui.base.BaseContractView

interface AppointmentDealDetailContract {
    interface View: BaseContractView
}
