/*
 * Runs a live member search: every edit to the search box sends a request with the current text,
 * and the matches fill a list. Tapping a match opens AppointmentDealSearchResultActivity with that
 * member's name as title and id as filter. lastRequest keeps the observer of the latest request so
 * that the next keystroke can dispose it before a new one starts. resultList is the list the
 * adapter was built with, and it is cleared and refilled in place on each successful response.
 */
package com.prinero.lotto_module.ui.main.appointment.deal.deal_search.search_member

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.appointment.deal.bean.SearchMemberBean
import com.prinero.lotto_module.ui.main.appointment.deal.deal_search.AppointmentDealSearchResultActivity
import org.json.JSONArray

class AppointmentDealSearchActivity : MvcBaseActivity() {

    lateinit var adapter: AppointmentDealSearchAdapter
    /**
     * This same instance is given to the adapter and later to resetData, so positions reported by
     * the adapter index straight into it.
     */
    val resultList = arrayListOf<SearchMemberBean>()
    /**
     * Stays null until the first text change.
     */
    var lastRequest: ResultJSONArrayObserver? = null
    /**
     * Increased once for each search request started.
     */
    var count = 0

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_cancel).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }
        adapter = AppointmentDealSearchAdapter(this, resultList)
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@AppointmentDealSearchActivity)
            adapter = this@AppointmentDealSearchActivity.adapter
        }
        adapter.listener = object : AppointmentDealSearchAdapter.Listener {
            override fun itemClick(pos: Int) {
                // pos comes from the adapter and is valid because the adapter holds this same
                // list.
                val bean = resultList[pos]
                val intent = Intent(this@AppointmentDealSearchActivity, AppointmentDealSearchResultActivity::class.java)
                intent.putExtra(AppointmentDealSearchResultActivity.SEARCH_TITLE, bean.memberName)
                intent.putExtra(AppointmentDealSearchResultActivity.MEMBER_ID, bean.memberId)
                startActivity(intent)
            }
        }
        findViewById<EditText>(R.id.et_search).run {
            addTextChangedListener(object : TextWatcher {
                // Fires on every change, including deletions, so clearing the box sends a request
                // with an empty searchText.
                override fun afterTextChanged(s: Editable?) {
                    var str = s?.toString() ?: ""
                    getSearchMember(str)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        }
    }

    /*
      获取搜索会员
     */
    fun getSearchMember(keyword: String) {
        // The safe calls cover the first search, when there is no earlier request; typing "a" then
        // "b" disposes the "a" request before the "b" one is sent.
        lastRequest?.disposable?.dispose()
        count ++
        val map = mapOf("searchText" to keyword)
        // The observer is built with this activity's lifecycle.
        lastRequest = object: ResultJSONArrayObserver(lifecycle) {
            override fun onSuccess(result: JSONArray?) {
                // A null result leaves the current list on screen.
                result ?: return
                val gson = Gson()
                // Cleared only on success, so a failed request keeps the previous matches visible.
                resultList.clear()
                for (index in 0 until result.length()) {
                    val data = result.getJSONObject(index)
                    // Each array element is turned back into a JSON string and parsed by Gson into
                    // a SearchMemberBean.
                    val bean = gson.fromJson(data.toString(), SearchMemberBean::class.java)
                    resultList.add(bean)
                }
                adapter.resetData(resultList)
                // The empty view appears only when the search returned zero members.
                findViewById<EmptyView>(R.id.empty_view).visibility = if (resultList.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(msg)
            }
        }
        // lastRequest is non-null here because it was assigned just above.
        HttpManager.getHasHeaderHasParamOfAny(HttpManager.URL_APPOINTMENT_DEAL_SEARCH_MEMBER, map, lastRequest!!)
    }

    override fun getLayoutID(): Int = R.layout.lt_activity_appointment_deal_search_member
}
