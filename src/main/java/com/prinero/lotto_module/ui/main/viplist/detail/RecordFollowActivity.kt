/*
 * Shows a screen for writing a follow-up record for one member, whose id arrives as the intent
 * extra "memberId". A text watcher keeps the save button enabled only for non-blank text of at
 * most 150 characters. A save click first disables the button, then submitData sends content and
 * memberId to HttpManager.addFollowRecord. Both callbacks re-enable the button, and on success an
 * RxBus event asks the daily-records list to refresh before the screen closes.
 */
package com.prinero.lotto_module.ui.main.viplist.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.RefreshVipFollowProgressEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.viplist.detail.progress_record.RecordListFragment
import kotlinx.android.synthetic.main.lt_activity_record_follow.*

import org.json.JSONObject

class RecordFollowActivity : MvcBaseActivity(), View.OnClickListener {

    var memberId: String? = null

    override fun getLayoutID() = R.layout.lt_activity_record_follow

    override fun initView(savedInstanceState: Bundle?) {
        lin_back.setOnClickListener(this)

        memberId = intent.getStringExtra("memberId")
        lin_back.setOnClickListener(this)
        btn_save.setOnClickListener(this)

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text keeps save disabled. At 151 characters save is disabled and
                // tv_counter_limit is shown, while at 150 the label is hidden.
                btn_save.isEnabled = !s.isNullOrBlank() && s.length <= 150
                tv_counter_limit.visibility = if (s!!.length <= 150) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun submitData() {
        // Copying the mutable property into a local lets the compiler smart-cast it to non-null,
        // and with no id nothing is sent.
        val memberId = this.memberId
        if (memberId != null) {
            val map = HashMap<String, Any>()
            map["content"] = et_content.text.toString()
            map["memberId"] = memberId
            HttpManager.addFollowRecord(map, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(json: JSONObject?) {
                    btn_save.isEnabled = true
                    RxBus.getDefault().post(RefreshVipFollowProgressEvent(RecordListFragment.TYPE_DAILY_RECORDS))
                    finish()
                }

                override fun onFail(msg: String) {
                    btn_save.isEnabled = true
                    showToast(msg)
                }
            })
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == lin_back.id) {
            finish()
        } else if (id == btn_save.id) {
            // Disabling the button before the request blocks repeat taps until onSuccess or onFail
            // runs.
            btn_save.isEnabled = false
            submitData()
        }
    }

}
