/*
 * Loads members grouped by initial letter, flattens them into one mixed row list, and keeps the
 * side letter index in step with that list. getVipList fills dataList and letterList. It then
 * calls addVipGroupTitle, which prepends two header rows and fetches a count for one of them. It
 * also calls getRecentList, which prepends a list of recent members as a single row. The view is
 * handed the same dataList instance after each change, so later insertions shift row indexes the
 * view has already seen. deleteVipBean deletes one member on the server, then prunes dataList and
 * letterList to match.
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

class VipGroupByLetterPresenter(view: VipGroupByLetterContract.View) {
    var view: VipGroupByLetterContract.View = view
    /**
     * Rows of several types share this list: SingleVipBean members, an EmptyBean placeholder,
     * VipListTitleTypeBean headers and one List of recent members.
     */
    var dataList = ArrayList<Any>()
    /**
     * Holds the letters in server order, one per group that held at least one member.
     */
    var letterList = ArrayList<String>()
    /**
     * Only getVipList sets this, so deletions leave it unchanged.
     */
    var hasMember = false
    fun getVipList(keyword: String) {
        view.showLoadingDialog(true)
        dataList.clear()
        val map = HashMap<String, Any>()
        // A blank keyword leaves the map empty, so the request carries no keyword entry.
        if (!keyword.isBlank()) {
            map["keyword"] = keyword
        }
        HttpManager.queryVipListByLetter(map, object : ResultJSONArrayObserver(view.mLifecycle) {
            override fun onSuccess(result: JSONArray?) {
                view.showLoadingDialog(false)
                if (result != null && result.length() > 0) {
                    // A LinkedHashSet keeps the groups in server order and drops any repeated
                    // title.
                    val letterSet = LinkedHashSet<String>()
                    for (i in 0 until result.length()) {
                        val jsonItem = result.get(i) as JSONObject
                        val letterTitle = jsonItem.getString("title")
                        // This local name shadows the field, which is why the append below needs
                        // the qualified this@ reference.
                        val dataList = com.alibaba.fastjson.JSONArray.parseArray(
                            jsonItem.getJSONArray("groupDatas").toString(),
                            SingleVipBean::class.java
                        )
                        // An empty group adds neither rows nor a letter, so the side index lists
                        // only letters that have members.
                        if (!dataList.isEmpty()) {
                            dataList.forEach {
                                it.letterTitle = letterTitle
                            }
                            this@VipGroupByLetterPresenter.dataList.addAll(dataList)
                            letterSet.add(letterTitle)
                        }
                    }
                    letterList = ArrayList(letterSet)
                    view.showSideLetter(letterList)
                } else {
                    // The placeholder row leaves dataList without any SingleVipBean, so hasMember
                    // becomes false.
                    dataList.add(EmptyBean("暂无数据"))
                    letterList = ArrayList()
                    view.showSideLetter(letterList)
                }
                hasMember = dataList.any { it is SingleVipBean }
                view.showVipList(dataList)
                // The headers and the recent row are prepended after the members are shown, so the
                // list reaches its final order only once these calls and their responses have run.
                addVipGroupTitle()
                getRecentList()
            }

            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }

        })
    }


    fun addVipGroupTitle() {
        // Both rows are inserted at index 0 in this order, which leaves the type-0 header first
        // and the type-1 header second.
        dataList.add(
            0, VipListTitleTypeBean(
                1, "潜在客户(0)",
                "通过线上或线下渠道接触过用户",
                R.mipmap.icon_vip_intention
            )
        )
        dataList.add(
            0, VipListTitleTypeBean(
                0, "学员标签",
                "提前为学员分组便于管理",
                R.mipmap.icon_vip_tag
            )
        )
        view.showVipGroupTitle(dataList)
        val map = HashMap<String, Any>()
        map["listType"] = 1
        map["pageNum"] = 1
        map["pageSize"] = 1000
        HttpManager.postHashHeaderHasBodyParam(
            HttpManager.SINGLECOACH_QUERY_MEMBERLIST,
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result != null) {
                        val total = result.getInt("total")
                        // The header's index is found by a scan when the response arrives, so it
                        // counts any recent row inserted before then. For example, a total of 7
                        // puts 7 in place of the 0 in the title.
                        dataList.forEachIndexed { index, any ->
                            if (any is VipListTitleTypeBean && any.type == 1) {
                                view.updateIntentionNum(index, "潜在客户($total)")
                            }
                        }
                    }
                }

                override fun onFail(msg: String?) {
                    view.showMessage(msg)
                }
            })
    }

    fun getRecentList() {
        HttpManager.getHasHeaderNoParam(
            HttpManager.VIP_RECENT_LIST,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    if (result != null) {
                        val bean = result.getJSONArray("dataList")
                        val courseBeanList: List<SingleVipBean> = JSON.parseArray(
                            if (null != bean) {
                                bean.toString()
                            } else {
                                JSONArray().toString()
                            }, SingleVipBean::class.java
                        )
                        // The whole list becomes one row at index 0, ahead of both headers.
                        dataList.add(0, courseBeanList)
                        view.showRecenteList(dataList)
                    }
                }

                override fun onFail(msg: String?) {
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
            map,
            object : ResultJSONObjectObserver(view.mLifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    view.showLoadingDialog(false)
                    // The view drops the row by the given position, and then dataList drops the
                    // bean by equality.
                    view.deleteItem(bean, position)
                    dataList.remove(bean)
                    // A letter leaves the side index with the last member filed under it.
                    if (dataList.none { it is SingleVipBean && it.letterTitle == bean.letterTitle }) {
                        letterList.remove(bean.letterTitle)
                    }
                    // The letter list is pushed again even when no letter was removed.
                    view.showSideLetter(letterList)
                }

                override fun onFail(msg: String?) {
                    view.showLoadingDialog(false)
                    view.showMessage(msg)
                }
            })
    }

    /**
     * Reports the state from the last getVipList response, not from any later deletions.
     */
    fun checkHasMember(): Boolean {
        return hasMember
    }
}
