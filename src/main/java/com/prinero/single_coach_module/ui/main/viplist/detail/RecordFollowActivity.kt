/*
 * Lets the user write a follow record of up to 150 characters for the member whose id comes from
 * the "memberId" intent extra. The text watcher turns saving on or off. onClick disables the save
 * button and calls submitData, and both request callbacks turn it back on. On success an RxBus
 * event asks for the daily records list to refresh, and the screen closes.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.RefreshVipFollowProgressEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.RecordListFragment
import kotlinx.android.synthetic.main.activity_record_follow.*
import org.json.JSONObject

class RecordFollowActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Null when the intent carries no "memberId" extra, in which case submitData sends nothing.
     */
    var memberId: String? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_record_follow
    }

    override fun initView(savedInstanceState: Bundle?) {
        lin_back.setOnClickListener(this)
        memberId = intent.getStringExtra("memberId")
        lin_back.setOnClickListener(this)
        btn_save.setOnClickListener(this)
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text or more than 150 characters disables saving; for example 151
                // characters disables the button and shows the limit counter.
                btn_save.isEnabled = !s.isNullOrBlank() && s.length <= 150
                tv_counter_limit.visibility = if(s!!.length <= 150) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    fun submitData(){
        if(memberId == null){
            return
        }
        // The request carries two keys: the note text as typed and the member id.
        val params = HashMap<String, Any>()
        et_content.apply {
            params["content"] = text.toString()
        }
        params["memberId"] = memberId!!
        // The observer is given this activity's lifecycle, so the callbacks are tied to it.
        HttpManager.addFollowRecord(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(obj: JSONObject?) {
                btn_save.isEnabled = true
                // Subscribers get the daily-records type, so the matching list can reload before
                // this screen closes.
                RxBus.getDefault().post(RefreshVipFollowProgressEvent(RecordListFragment.TYPE_DAILY_RECORDS))
                finish()
            }

            override fun onFail(msg: String) {
                btn_save.isEnabled = true
                showToast(msg)
            }
        })
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == lin_back.id) {
            finish()
        } else if (id == btn_save.id) {
            // Disabling first stops a second tap from sending a duplicate record while the request
            // runs.
            btn_save.isEnabled = false
            submitData()
        }
    }

}
