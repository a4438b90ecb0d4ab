/*
 * Loads members grouped by letter and flattens them into one mixed list that three view callbacks
 * share. The same dataList is refilled with member beans, or an EmptyBean when nothing came back.
 * A title bean is then put at index 0, and after a second request the recent-members list is put
 * at index 0 as well. When both requests succeed, the list reads: recent list, title bean, then
 * members in server order.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import com.alibaba.fastjson.JSON
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.bean.VipListTitleTypeBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * 选择会员，按字母分组
 */
class SelectVipGroupByLetterPresenter(
    var view: VipGroupByLetterContract.View
){
    /**
     * Holds different element types: SingleVipBean, EmptyBean, VipListTitleTypeBean and a whole
     * list of recent members.
     */
    var dataList: ArrayList<Any> = arrayListOf()
    var letterList: ArrayList<String> = arrayListOf()
    /**
     * A blank keyword and a memberType of -1 are both left out of the params. For example, ("", 2)
     * sends only memberType=2.
     */
    fun getVipList(keyword:String, memberType:Int) {
        view.showLoadingDialog(true)
        // The list is emptied before the request, so a view sharing it shows nothing until the
        // response arrives.
        dataList.clear()
        var params: HashMap<String, Any> = hashMapOf()
        if (keyword.isNotBlank()) {
            params["keyword"] = keyword
        }
        //会员类型，-1 表示不限
        if (memberType!=-1){
            params["memberType"] = memberType
        }
        HttpManager.queryVipListByLetter(params, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                if (result != null && result.length() > 0) {
                    // mutableSetOf keeps insertion order and drops repeats. Two groups titled "A"
                    // add both sets of members but only one letter.
                    var tempLetterList = mutableSetOf<String>()
                    for (i in 0 until result.length()) {
                        var obj = result[i] as JSONObject
                        val title = obj.getString("title")
                        val childList = obj.getJSONArray("groupDatas")
                        val vipBeans = com.alibaba.fastjson.JSONArray.parseArray(childList.toString(), SingleVipBean::class.java)
                        // Groups with no members are skipped, so their letter never reaches the
                        // side index.
                        if (vipBeans.isEmpty()) {
                            continue
                        }
                        vipBeans!!.forEach {
                            it.letterTitle = title
                        }
                        dataList.addAll(vipBeans)
                        tempLetterList.add(title)
                    }
                    letterList = ArrayList(tempLetterList)
                    view.showSideLetter(letterList)
                } else {
                    //暂无数据
                    dataList.add(EmptyBean("暂无数据"))
                    letterList = ArrayList()
                    view.showSideLetter(letterList)
                }
                view.showVipList(dataList)
                //添加暂无数据之后才添加
                addVipGroupTitle()
                // The recent list is requested only after the grouped list succeeds.
                getRecentList()
            }
            // On failure dataList stays cleared, and the view is not sent it again.
            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun addVipGroupTitle() {
        // Inserting at 0 shifts every member down by one, so positions the view saved earlier
        // move.
        dataList.add(
            0,
            VipListTitleTypeBean(0, "学员标签", "提前为学员分组便于管理", R.mipmap.icon_vip_tag)
        )
        view.showVipGroupTitle(dataList)
    }

    fun getRecentList() {
        HttpManager.getHasHeaderNoParam(HttpManager.VIP_RECENT_LIST,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result != null) {
                        //获取最近的会员数据
                        val jsonArray = result.getJSONArray("dataList")
                        var singleMemberInfoBeans = JSON.parseArray(
                            (jsonArray ?: JSONArray()).toString(),
                            SingleVipBean::class.java
                        )
                        // The whole parsed list goes in as a single element ahead of the title
                        // bean, so the view must treat index 0 as a nested list.
                        dataList.add(0, singleMemberInfoBeans)
                        view.showRecenteList(dataList)
                    }
                }

                // Only a message is shown here; dataList keeps the title and members already
                // added.
                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })

    }
}
