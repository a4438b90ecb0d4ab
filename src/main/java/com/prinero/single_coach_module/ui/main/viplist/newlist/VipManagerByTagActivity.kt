/*
 * Shows the members that belong to one tag. It reads a tag key and type from the launching intent,
 * asks the server for that tag's title and member list, and fills a vertical list with the
 * results. initView sets tagKey and tagType before calling loadTagList, because the request reads
 * both fields. The members are parsed into SingleVipBean rows, and an EmptyBean is always added as
 * the last row.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

class VipManagerByTagActivity:MvcBaseActivity(){
    var tagKey=""
    var tagType=""
    override fun getLayoutID(): Int {
        return R.layout.activity_vip_tag_manager
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigation_view).apply {
            this.setTitle("学员列表")
            this.setBackClickListener(this@VipManagerByTagActivity)
        }
         // A missing extra becomes an empty string, so the request always carries both keys.
         tagKey = intent.getStringExtra("tagKey") ?: ""
         tagType = intent.getStringExtra("tagType")?:""
        findViewById<RecyclerView>(R.id.rv_tag).run {
            layoutManager = LinearLayoutManager(this@VipManagerByTagActivity)
        }
        loadTagList()
    }
    fun loadTagList() {
        val param = mutableMapOf<String, Any>()
        param["tagKey"]=tagKey
        param["tagType"]=tagType
        HttpManager.queryVipTagList(param, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.run {
                    val title = this.optString("title")
                    findViewById<TextView>(R.id.tv_tag_name).text=title
                    var mDataList = ArrayList<Any>()
                    // If "memberList" is absent, an empty array stands in, so the parse below
                    // works on "[]" rather than on null.
                    val jsonArray = this.optJSONArray("memberList")?:JSONArray()
                    // fastjson parses the org.json array's text again into typed beans, which
                    // bridges the two JSON libraries.
                    val list = com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(),SingleVipBean::class.java)
                           mDataList.addAll(list)
                    // When the list is null or empty, the empty view is made visible. The list is
                    // still given its trailing EmptyBean row.
                    if(list.isNullOrEmpty()){
                        findViewById<EmptyView>(R.id.emptyView).run {
                            visibility=View.VISIBLE
                        }
                    }
                    // The EmptyBean is appended whether or not there are members, so the adapter
                    // always has at least one item. For example, 3 members give 4 rows.
                    mDataList.add(EmptyBean(""))
                    findViewById<RecyclerView>(R.id.rv_tag).run {
                        // A new adapter is created on every load and replaces any earlier one.
                        adapter= VipManagerTagAdapter(mDataList)
                    }
                }
            }

            override fun onFail(msg: String?) {
                // A failed request is shown only as a toast with the server's message.
                showToast(msg)
            }
        })
    }
}
