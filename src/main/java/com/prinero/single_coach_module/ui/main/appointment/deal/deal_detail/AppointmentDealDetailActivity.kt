/*
 * A screen that supplies only its layout ID to MvcBaseActivity and adds no behaviour of its own.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.deal_detail

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.single_coach_module.R

class AppointmentDealDetailActivity : MvcBaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_appointment_deal_detail
    }
}
