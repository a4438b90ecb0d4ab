/*
 * Activity that only hands its layout resource to MvcBaseActivity through getLayoutID, adding no
 * other behaviour.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_detail

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.lotto_module.R

class AppointmentDealDetailActivity : MvcBaseActivity(){
    override fun getLayoutID(): Int = R.layout.lt_activity_appointment_deal_detail
}
