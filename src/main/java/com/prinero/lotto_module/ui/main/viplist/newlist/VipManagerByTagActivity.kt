/*
 * Shows a titled list of members for one tag. initView reads tagKey and tagType from the launching
 * intent and sets up the RecyclerView, then loadTagList sends both values to the server. On
 * success, the response's title fills the header text and memberList is parsed into SingleVipBean
 * items. One EmptyBean footer is appended, and the list goes to a new VipManagerTagAdapter; on
 * failure the message is shown as a toast.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * 按标签展示学员列表
 */
class VipManagerByTagActivity : MvcBaseActivity() {

    var tagKey = ""
    var tagType = ""
    override fun getLayoutID() = R.layout.lt_activity_vip_tag_manager

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<NavigationBar>(R.id.navigation_view).apply {
            setTitle("学员列表")
            setBackClickListener(this@VipManagerByTagActivity)
        }
        // A missing extra becomes an empty string, so the request always carries both keys.
        tagKey = intent.getStringExtra("tagKey") ?: ""
        tagType = intent.getStringExtra("tagType") ?: ""
        findViewById<RecyclerView>(R.id.rv_tag).layoutManager = LinearLayoutManager(this)
        // Must run after the extras above are read, because the request parameters are built from
        // tagKey and tagType.
        loadTagList()
    }

    fun loadTagList() {
        val params = hashMapOf<String, Any>("tagKey" to tagKey, "tagType" to tagType)
        HttpManager.queryVipTagList(params, object : ResultJSONObjectObserver(lifecycle) {
            // A null data does nothing, so no title, adapter or empty view is set.
            override fun onSuccess(data: JSONObject?) {
                if (data != null) {
                    val titleStr = data.optString("title")
                    findViewById<TextView>(R.id.tv_tag_name).text = titleStr
                    val beans = ArrayList<Any>()
                    val jArray = data.optJSONArray("memberList")
                    // A missing memberList is parsed as an empty array, so beanList comes back
                    // empty rather than null and the empty view is shown.
                    val beanList = com.alibaba.fastjson.JSONArray.parseArray(
                        (jArray ?: JSONArray()).toString(),
                        SingleVipBean::class.java
                    )
                    beans.addAll(beanList)
                    if (beanList.isEmpty()) {
                        // The empty view is only made visible here and never hidden again; the
                        // footer is still added, so the adapter gets one item.
                        findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
                    }
                    // trailing footer item
                    beans.add(EmptyBean(""))
                    findViewById<RecyclerView>(R.id.rv_tag).adapter =
                        VipManagerTagAdapter(beans)
                }
            }

            override fun onFail(msg: String?) {
                showToast(msg)
            }
        })
    }
}
