/*
 * Loads the member list grouped by initial letter and builds one mixed list for the view from
 * three sources. getVipList flattens the server groups into dataList and the sidebar letters into
 * letterList, then puts a tag-group title at the front and starts the recent-member request, which
 * puts its own list at the front once it arrives. The same dataList object is handed to the view
 * at each stage. So after both requests succeed, the order is the recent list, then the title
 * bean, then the members or an empty placeholder.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import com.alibaba.fastjson.JSON
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.bean.VipListTitleTypeBean
import com.prinero.lotto_module.net.httpmanager.HttpManager

import org.json.JSONArray
import org.json.JSONObject

class SelectVipGroupByLetterPresenter(var view: VipGroupByLetterContract.View) {
    var dataList: ArrayList<Any> = ArrayList()
    var letterList: ArrayList<String> = ArrayList()

    fun getVipList(keyword: String, memberType: Int) {
        view.showLoadingDialog(true)
        dataList.clear()
        val map = HashMap<String, Any>()
        // A blank keyword and a memberType of -1 mean no filter here, and their keys are left out
        // of the request map.
        if (keyword.isNotBlank()) {
            map["keyword"] = keyword
        }
        if (memberType != -1) {
            map["memberType"] = memberType
        }
        HttpManager.queryVipListByLetter(map, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                if (result != null && result.length() > 0) {
                    // LinkedHashSet keeps letters in server order and drops repeats, and a letter
                    // whose group is empty never reaches the sidebar. For example, A with 2
                    // members, B with none and C with 1 give 3 member entries and the letters [A,
                    // C].
                    val letterSet = LinkedHashSet<String>()
                    for (i in 0 until (result.length())) {
                        val jsonObject = result.get(i) as JSONObject
                        val letter = jsonObject.getString("title")
                        val groupDataArray = jsonObject.getJSONArray("groupDatas")
                        val groupList = com.alibaba.fastjson.JSONArray.parseArray(groupDataArray.toString(), SingleVipBean::class.java)
                        if (groupList.isNotEmpty()) {
                            for (vip in groupList) {
                                vip.letterTitle = letter  //同一分类的标题为同一个title
                            }
                            dataList.addAll(groupList)
                            letterSet.add(letter)
                        }
                    }
                    letterList = ArrayList<String>(letterSet)
                    view.showSideLetter(letterList)
                } else {
                    // When there are no groups the list holds only this placeholder, and the title
                    // and the recent list are later put in front of it.
                    dataList.add(EmptyBean("暂无数据"))
                    letterList = ArrayList()
                    view.showSideLetter(letterList)
                }
                view.showVipList(dataList)
                // Order matters: the title goes in at index 0 first, and the recent list, which
                // arrives later, is inserted in front of it.
                addVipGroupTitle()
                getRecentList()
            }

            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun addVipGroupTitle() {
        dataList.add(
            0, VipListTitleTypeBean(
                0,
                "学员标签",
                "提前为学员分组便于管理",
                R.mipmap.lt_icon_vip_tag
            )
        )
        view.showVipGroupTitle(dataList)
    }

    fun getRecentList() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.VIP_RECENT_LIST,
            object : ResultJSONObjectObserver(view.getMLifecycle()) {
                override fun onSuccess(result: JSONObject?) {
                    result?.let {
                        // The local dataList hides the field, which is why the presenter's list is
                        // reached through the qualified this.
                        val dataList = it.getJSONArray("dataList") ?: JSONArray()
                        val list = JSON.parseArray(dataList.toString(), SingleVipBean::class.java)
                        // The whole recent list is added as a single element rather than being
                        // spread into separate members.
                        this@SelectVipGroupByLetterPresenter.dataList.add(0, list)
                        //recentList 是独立方法 需要手动赋值添加
                        view.showRecenteList(this@SelectVipGroupByLetterPresenter.dataList)
                    }
                }

                override fun onFail(msg: String) {
                    view.showMessage(msg)
                }
            })
    }
}
