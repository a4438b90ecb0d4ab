/*
 * After a single member has been added, this screen offers next steps: record a follow-up, create
 * an appointment order, invite members, or leave. initView reads memberId, phone and name from the
 * launching intent and hides the order and invite options when the logged-in user's versionType is
 * 3. onClick dispatches on the tapped view's id. Most actions start the next screen and finish
 * this one. The order action instead uses startActivityForResult with request code 101 and keeps
 * this screen open.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils

class SingleAddVipSuccessActivity : MvcBaseActivity(), View.OnClickListener {
    lateinit var memberId: String
    lateinit var phone: String
    lateinit var name: String
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_single_add_vip_success
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each extra falls back to an empty string, so the lateinit fields are always assigned
        // before onClick reads them.
        memberId = intent.getStringExtra("memberId") ?: ""
        phone = intent.getStringExtra("phone") ?: ""
        name = intent.getStringExtra("name") ?: ""
        findViewById<TextView>(R.id.tv_add_follow_record).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_tandan_record).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_invate_vip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_no_deal).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_back).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_add_tandan_record).visibility = if (DBManager.getInstance().queryUser().versionType != 3) View.VISIBLE else View.GONE

        // A versionType of 3 hides both the order and invite entries, and any other value shows
        // both. This block therefore sets the final visibility for the order entry.
        if (DBManager.getInstance().queryUser().versionType == 3) {
            findViewById<TextView>(R.id.tv_add_tandan_record).visibility = View.GONE
            findViewById<TextView>(R.id.tv_invate_vip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_add_tandan_record).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_invate_vip).visibility = View.VISIBLE
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            // The when compares v.id with the ids of views looked up again here. Each branch
            // matches one of the views registered with this listener in initView.
            findViewById<LinearLayout>(R.id.lin_back).id -> {
                finish()
            }

            findViewById<TextView>(R.id.tv_add_follow_record).id -> {
                startActivity(LottoBuildIntentUtils.recordFollow(this, memberId))
                finish()
            }

            findViewById<TextView>(R.id.tv_add_tandan_record).id -> {
                // The member id and name are passed as "member_id" and "member_name". Unlike the
                // other actions, this one does not call finish, so the result for request 101
                // comes back to this activity.
                startActivityForResult(Intent(this, AppointmentOrderActivity::class.java)
                        .putExtra("member_id", memberId)
                        .putExtra("member_name", name), 101)
            }

            findViewById<TextView>(R.id.tv_invate_vip).id -> {
                startActivity(LottoBuildIntentUtils.invitateStudent(this))
                finish()
            }

            findViewById<TextView>(R.id.tv_no_deal).id -> {
                // "No deal" closes the screen the same way the back row does, without starting
                // anything else.
                finish()
            }


        }
    }
}
