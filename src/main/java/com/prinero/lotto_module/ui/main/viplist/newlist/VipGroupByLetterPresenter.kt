/*
 * Builds one mixed list for a member screen: members fetched grouped by letter, two header rows
 * and a block of recent members, all held in dataList. getVipList clears and refills dataList,
 * shows it, then calls addVipGroupTitle and getRecentList. Each of those inserts at index 0 and
 * fires its own request. The headers go in at once, and the recent block goes in front of them
 * when its response arrives. letterList follows the letters that still have members, and
 * deleteVipBean trims it after a server-side delete.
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

class VipGroupByLetterPresenter constructor(view: VipGroupByLetterContract.View) {
    var view: VipGroupByLetterContract.View = view
    /**
     * Rows of several types: an EmptyBean placeholder or SingleVipBean members,
     * VipListTitleTypeBean headers, and at index 0 a list of recent members once loaded; every
     * show call receives this same instance.
     */
    var dataList = ArrayList<Any>()
    /**
     * Letters for the side index, in the order the server first returned them.
     */
    var letterList = ArrayList<String>()
    var hasMember = false

    fun getVipList(keyword: String) {
        view.showLoadingDialog(true)
        // A new search also drops the headers and recent block; both are added again after the
        // response.
        dataList.clear()
        val map: MutableMap<String, Any> = HashMap()
        // A blank keyword leaves the key out, so the request carries no filter.
        if (keyword.isNotBlank()) {
            map["keyword"] = keyword
        }

        HttpManager.queryVipListByLetter(map, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                if (result != null && result.length() > 0) {
                    // The linked set keeps first-seen order and drops repeats, so groups titled A,
                    // B, A give side letters A, B.
                    val linkedHashSet = linkedSetOf<String>()
                    for (i in 0 until result.length()) {
                        val jsonObj = result[i] as JSONObject
                        val letter = jsonObj.getString("title")
                        val jsonArray = jsonObj.getJSONArray("groupDatas")
                        val beanList = com.alibaba.fastjson.JSONArray.parseArray(
                            jsonArray.toString(),
                            SingleVipBean::class.java
                        )
                        // A group with no members adds no rows and no letter.
                        if (!beanList.isEmpty()) {
                            beanList.forEach {
                                // Each member is stamped with its group title so deleteVipBean can
                                // later tell which letter it belonged to.
                                it.letterTitle = letter
                            }
                            dataList.addAll(beanList)
                            linkedHashSet.add(letter)
                        }
                    }
                    letterList = ArrayList(linkedHashSet)
                    view.showSideLetter(letterList)
                } else {
                    dataList.add(EmptyBean("暂无数据"))
                    letterList = ArrayList()
                    view.showSideLetter(letterList)
                }
                // This stays false when only the placeholder is present.
                hasMember = dataList.any { it is SingleVipBean }
                view.showVipList(dataList)
                // These two calls grow the same list object that showVipList has just received.
                addVipGroupTitle()
                getRecentList()
            }

            // dataList is already cleared at this point, and nothing further is added.
            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }
    /**
     * 添加模版标题
     * */
    fun addVipGroupTitle() {
        // This is inserted at 0 and then pushed down by the next insert, so the tag row ends up
        // first and the prospect row second.
        dataList.add(
            0, VipListTitleTypeBean(
                1,
                "潜在客户(0)",
                "通过线上或线下渠道接触过用户",
                R.mipmap.lt_icon_vip_intention
            )
        )
        dataList.add(
            0, VipListTitleTypeBean(
                0,
                "学员标签",
                "提前为学员分组便于管理",
                R.mipmap.lt_icon_vip_tag
            )
        )
        view.showVipGroupTitle(dataList)
        val reqMap: MutableMap<String, Any> = HashMap()
        // Only the total field of this response is read, and the prospect header shows 0 until it
        // arrives.
        reqMap["listType"] = 1
        reqMap["pageNum"] = 1
        reqMap["pageSize"] = 1000
        val url = HttpManager.SINGLECOACH_QUERY_MEMBERLIST;
        HttpManager.postHashHeaderHasBodyParam(url, reqMap, object :
            ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                if (result != null) {
                    val total = result.getInt("total")
                    // The header's index is looked up when the response arrives, so it stays
                    // correct even if the recent block was inserted at 0 in the meantime.
                    for ((index, vipBean) in dataList.withIndex()) {
                        if (vipBean is VipListTitleTypeBean) {
                            if (vipBean.type == 1) {
                                view.updateIntentionNum(index, "潜在客户($total)")
                            }
                        }
                    }
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    fun getRecentList() {
        val url = HttpManager.VIP_RECENT_LIST;
        HttpManager.getHasHeaderNoParam(url, object :
            ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                // A null or empty response adds no recent block.
                if (result != null&&result.length()>0) {
                    val dataArray  = result.getJSONArray("dataList") ?: JSONArray()
                    var beanList = com.alibaba.fastjson.JSON.parseArray(
                        dataArray .toString(),
                        SingleVipBean::class.java)
                    // 最近列表作为整体放在数据首位
                    dataList.add(0,beanList)
                    view.showRecenteList(dataList)
                }
            }

            override fun onFail(msg: String) {
                view.showMessage(msg)
            }
        })
    }

    /**
     * The member also leaves dataList, which tells whether its letter still has members; removing
     * the row is left to deleteItem.
     */
    fun deleteVipBean(bean: SingleVipBean, position: Int) {
        view.showLoadingDialog(true)
        val map = mapOf("memberId" to bean.id)
        HttpManager.getHasHeaderHasParamOfAny(
            HttpManager.MEMBER_DELETE_BY_ID,
            map, object :
            ResultJSONObjectObserver(view.getMLifecycle()) {
            override fun onSuccess(result: JSONObject?) {
                view.showLoadingDialog(false)
                // The view removes the row first, using the position it gave; dataList is updated
                // afterwards.
                view.deleteItem(bean, position)
                dataList.remove(bean)
                // A letter leaves the side index with the last member filed under it.
                if (dataList.none { it is SingleVipBean && it.letterTitle == bean.letterTitle }) {
                    letterList.remove(bean.letterTitle)
                }
                view.showSideLetter(letterList)
            }

            // On failure, dataList and letterList are left untouched.
            override fun onFail(msg: String) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }

    fun checkHasMember(): Boolean {
        return hasMember
    }
}
