/*
 * Lists the coach's member groups and lets the user open, create or delete one. initView
 * subscribes to two bus events, reads the entry type, wires the buttons and the adapter, and then
 * loads the list. Deleting a group calls the server and reloads the whole list on success. Opening
 * a group or "new group" starts the save/update screen with title and groupId extras, which are
 * empty for a new group. A VipGroupChangeEvent reloads the list, and a SelectedMemberEvent closes
 * this screen.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AllGroupInfoBean
import com.prinero.single_coach_module.event.SelectedMemberEvent
import com.prinero.single_coach_module.event.VipGroupChangeEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_vip_group_all.*

import org.json.JSONObject

class AllVipGroupInfoActivity : MvcBaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_vip_group_all
    }

    companion object{
        const val FROM_KEY = "fromType"
        const val FROM_VIPLIST = 2 //从用户列表来
    }


     /**
      * A value of -1 means no known origin. Only FROM_VIPLIST is forwarded by
      * toSaveOrUdateGroupActivity.
      */
     private var fromType = -1

    override fun initView(savedInstanceState: Bundle?) {
        addAddGroupChangeEvent()
        addSelectAppointMemberEvent()

        // A missing extra or a null intent both give -1.
        fromType = intent?.getIntExtra(FROM_KEY,-1) ?: -1

        view_nav_groupall.setTitle("学员标签")
        view_nav_groupall.setBackClickListener(this)

        tv_add_group.setOnClickListener{
            // This path always passes FROM_VIPLIST and adds no title or groupId extras, unlike
            // lin_newgroup, which forwards this screen's own fromType.
            startActivity(SingleBuildIntentUtils.saveOrUpdateGroup(this,FROM_VIPLIST))
        }

        lin_newgroup.setOnClickListener{

            toSaveOrUdateGroupActivity("","")
         }

        adapter = AllGroupInfoAdapter(this,ArrayList())

        adapter.itemClickListener = object: AllGroupInfoAdapter.OnItemClcikListener{


            override fun deleteGroup(groupId: String) {

                var map = HashMap<String,Any>()
                map.put("groupId",groupId)

                HttpManager.deleteMemberGroup(map,object : ResultJSONObjectObserver(lifecycle){
                    override fun onFail(msg: String?) {
                        showToast(msg ?:"")
                    }

                    override fun onSuccess(result: JSONObject?) {
                        // After a delete, the list is fetched again rather than one row being
                        // removed locally.
                        rv_group.closeMenu()
                        getAllGroupList()
                    }

                })


            }

            override fun queryGroupDetail(groupId: String, title: String) {

                // The arguments are swapped to match toSaveOrUdateGroupActivity's (title, groupId)
                // order.
                toSaveOrUdateGroupActivity(title,groupId)

            }

        }

        rv_group.setLayoutManager(LinearLayoutManager(this))
        rv_group.setAdapter(adapter)

        getAllGroupList()
    }

    lateinit var adapter: AllGroupInfoAdapter

    fun toSaveOrUdateGroupActivity(title:String,groupId:String){

        // Any fromType other than 2 is forwarded as -1. For example, 5 becomes -1.
        var fromType = if (this.fromType == FROM_VIPLIST)  FROM_VIPLIST else -1

        startActivity(SingleBuildIntentUtils.saveOrUpdateGroup(this,fromType).apply {
            putExtra("title",title)
            putExtra("groupId",groupId)
        })

    }





    fun getAllGroupList() {

        // Both callbacks call hideLoading, so the spinner clears on success and on failure.
        showLoading()
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MEMBERGROUPLIST,object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                // A null result hides the spinner but leaves the current rows unchanged.
                if (result != null){
                    // The "dataList" array is turned back into a string, then parsed by fastjson
                    // into AllGroupInfoBean objects.
                    var array = result.getJSONArray("dataList").toString()
                    var data = JSONArray.parseArray(array,AllGroupInfoBean::class.java)
                    adapter.resetData(data as ArrayList<AllGroupInfoBean>)

                    // With no groups, the empty view replaces the "new group" row. With one or
                    // more groups, the row shows and the empty view hides.
                    if (data.isEmpty()){
                        //空视图
                        lin_newgroup.visibility = View.GONE
                        lin_emptyview.visibility = View.VISIBLE
                    }else{
                        lin_newgroup.visibility = View.VISIBLE
                        lin_emptyview.visibility = View.GONE
                    }

                }
            }

            override fun onFail(msg: String?) {
                hideLoading()
                showToast(msg ?:"")
            }

        })


    }

    fun addAddGroupChangeEvent(){
        RxBus.getDefault().toDefaultFlowable(VipGroupChangeEvent::class.java,lifecycle, Consumer {
               // Every group change event fetches the full list again.
               getAllGroupList()
        })
    }

    fun addSelectAppointMemberEvent(){
        RxBus.getDefault().toDefaultFlowable(SelectedMemberEvent::class.java,lifecycle, Consumer {
            // Picking a member elsewhere closes this screen.
            finish()
        })
    }


}
