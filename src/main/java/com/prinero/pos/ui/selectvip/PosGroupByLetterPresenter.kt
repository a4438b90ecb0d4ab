/*
 * Fetches the member list grouped by letter and flattens it into one list for the view. Each
 * group's members are tagged with the group title and appended in server order, and the titles of
 * non-empty groups become the side index. A blank keyword sends no filter. The loading dialog is
 * shown before the request and hidden in both callbacks.
 */
package com.prinero.pos.ui.selectvip

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.net.HttpManager
import org.json.JSONObject

class PosGroupByLetterPresenter(var view : PosVipGroupByLetterContract.View){
    var letterList = ArrayList<String>()
    var dataList = ArrayList<Any>()
    fun getVipList(keyword : String){
        view.showLoadingDialog(true)
        dataList.clear()
        val map = HashMap<String,String>()
        if (keyword.isNotBlank()){
            map["keyword"] = keyword
        }
        HttpManager.queryVipListByLetter(map, object : ResultJSONArrayObserver(view.getMLifecycle()) {
            override fun onSuccess(datas: org.json.JSONArray?) {
                view.showLoadingDialog(false)
                if (datas != null && datas.length() > 0){
                    // LinkedHashSet keeps first-seen order and drops repeated titles. Only groups
                    // with at least one member add a title, so groups A (2 members), B (0) and C
                    // (1) give letters [A, C] and three member rows.
                    val titleSet = LinkedHashSet<String>()
                    for (i in 0 until datas.length()){
                        val bean = datas[i] as JSONObject
                        val title = bean.getString("title")
                        val vipList = JSONArray.parseArray(bean.getJSONArray("groupDatas").toString(),PosVipBean::class.java)
                        if (vipList.isNotEmpty()){
                            vipList.forEach {
                                it.letterTitle = title
                            }
                            dataList.addAll(vipList)
                            titleSet.add(title)
                        }
                    }
                    letterList = ArrayList<String>(titleSet)
                    view.showSideLetter(letterList)
                }else{
                    // An empty or null response adds one placeholder row instead, and the side
                    // letters are not updated.
                    dataList.add(EmptyBean("暂无数据"))
                }
                view.showVipList(dataList)
            }
            override fun onFail(msg: String?) {
                view.showLoadingDialog(false)
                view.showMessage(msg)
            }
        })
    }
}
