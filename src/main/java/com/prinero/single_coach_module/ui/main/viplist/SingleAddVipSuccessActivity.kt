/*
 * Acts as the landing screen after a member is added, offering follow-up actions for that member.
 * initView reads the member id, phone and name from the intent extras and wires every action view
 * to the single onClick handler. When the stored user's versionType is 3, the order-entry and
 * invite actions are hidden. Most actions open another screen and close this one.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

class SingleAddVipSuccessActivity : MvcBaseActivity(), View.OnClickListener {
    lateinit var memberId: String
    lateinit var phone: String
    lateinit var name: String
    override fun getLayoutID(): Int = R.layout.activity_single_add_vip_success;

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, so the lateinit fields are always set before
        // onClick can read them.
        memberId = intent.getStringExtra("memberId") ?: ""
        phone = intent.getStringExtra("phone") ?: ""
        name = intent.getStringExtra("name") ?: ""

        findViewById<TextView>(R.id.tv_add_follow_record).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_tandan_record).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_invate_vip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_no_deal).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_back).setOnClickListener(this)

        //是否支持
        findViewById<TextView>(R.id.tv_add_tandan_record).visibility = if (DBManager.getInstance().queryUser().versionType!=3) View.VISIBLE else View.GONE
        // This branch sets the final visibility of both the order-entry and invite views,
        // overriding the visibility set on the line above for the order-entry view.
        var isAloneMode = DBManager.getInstance().queryUser().versionType == 3
        if (isAloneMode) {
            findViewById<TextView>(R.id.tv_add_tandan_record).visibility = View.GONE
            findViewById<TextView>(R.id.tv_invate_vip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_add_tandan_record).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_invate_vip).visibility = View.VISIBLE
        }
    }


    /**
     * Each branch compares the clicked id with the id of a view looked up again here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            findViewById<LinearLayout>(R.id.lin_back).id -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_add_follow_record).id -> {
                // Opens the follow-record screen for this member and then closes this screen.
                startActivity(SingleBuildIntentUtils.recordFollow(this, memberId))
                finish()
            }
            findViewById<TextView>(R.id.tv_add_tandan_record).id -> {
                //              提单录入
                var intent = Intent(this, AppointmentOrderActivity::class.java)
                intent.putExtra("member_id", memberId)
                intent.putExtra("member_name", name)
                startActivityForResult(intent, 101)
            }
            findViewById<TextView>(R.id.tv_invate_vip).id -> {
                startActivity(SingleBuildIntentUtils.invitateStudent(this))
                finish()
            }
            // Choosing "no deal" simply closes the screen, the same as the back control.
            findViewById<TextView>(R.id.tv_no_deal).id -> {
                finish()
            }
            else -> {
            }
        }
    }
}
