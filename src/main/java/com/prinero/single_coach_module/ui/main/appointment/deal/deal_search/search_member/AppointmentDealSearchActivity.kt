/*
 * Searches members as the user types and lists the matches, and tapping a match opens
 * AppointmentDealSearchResultActivity for that member's name and id. Each text change disposes the
 * previous request's observer, so a slow older response cannot overwrite newer results. resultList
 * is one instance shared with the adapter: onSuccess clears and refills it in place, then tells
 * the adapter to redraw it. Clicks index this same list, so positions match what is on screen.
 */
package com.prinero.single_coach_module.ui.main.appointment.deal.deal_search.search_member

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.appointment.deal.bean.SearchMemberBean
import com.prinero.single_coach_module.ui.main.appointment.deal.deal_search.AppointmentDealSearchResultActivity
import kotlinx.android.synthetic.main.activity_appointment_deal_search_member.*
import org.json.JSONArray

class AppointmentDealSearchActivity : MvcBaseActivity() {
    /**
     * Handed to the adapter by reference; it is cleared and refilled, never reassigned.
     */
    val resultList = ArrayList<SearchMemberBean>()
    lateinit var adapter:AppointmentDealSearchAdapter
    /**
     * Observer of the latest search, kept so the next keystroke can dispose it.
     */
    var lastRequest: ResultJSONArrayObserver? = null
    var count = 0
    override fun getLayoutID(): Int {
        return R.layout.activity_appointment_deal_search_member
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_cancel.setOnClickListener {
            finish()
        }
        adapter = AppointmentDealSearchAdapter(this , resultList)
        recycler_view.run {
            layoutManager = LinearLayoutManager(this@AppointmentDealSearchActivity)
            adapter = this@AppointmentDealSearchActivity.adapter
        }
        adapter.setListener(object :AppointmentDealSearchAdapter.Listener{
            override fun itemClick(pos: Int) {
                // pos indexes resultList directly, which is valid because the adapter displays
                // this same list.
                val bean = resultList[pos]
                val intent = Intent(this@AppointmentDealSearchActivity , AppointmentDealSearchResultActivity::class.java)
                intent.putExtra(AppointmentDealSearchResultActivity.SEARCH_TITLE , bean.memberName)
                intent.putExtra(AppointmentDealSearchResultActivity.MEMBER_ID , bean.memberId)
                startActivity(intent)
            }
        })
        et_search.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty keyword, and a request is still sent for it.
                val content = s?.toString() ?: ""
                getSearchMember(content)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    fun getSearchMember(keyword:String){
        // Cancel the previous search before starting a new one
        lastRequest?.disposable?.dispose()
        count ++
        val map = mapOf("searchText" to keyword)
        val observer = object : ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(jsonArray: JSONArray?) {
                // A null array returns early, leaving the previous results and empty view as they
                // were.
                if (jsonArray == null) return
                val gson = Gson()
                resultList.clear()
                // Each element goes through toString and back into a bean, so 3 JSON objects yield
                // 3 SearchMemberBean entries in server order.
                for(index in 0 until jsonArray.length()){
                    val obj = jsonArray.getJSONObject(index)
                    val memberBean = gson.fromJson(obj.toString() , SearchMemberBean::class.java)
                    resultList.add(memberBean)
                }
                adapter.resetData(resultList)
                // The empty view is shown only when the search returned zero members.
                empty_view.visibility = if(resultList.isNotEmpty()) View.GONE else View.VISIBLE
            }

            // On failure only a toast appears; the list keeps its earlier results.
            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        }
        lastRequest = observer
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_APPOINTMENT_DEAL_SEARCH_MEMBER , map , observer)
    }
}
