/*
 * Shows all member groups and refreshes them after any create, edit or delete. initView first
 * subscribes to group-change and member-selected bus events, reads the entry type and wires the
 * add and new-group actions. It then attaches the adapter with its click handlers and loads the
 * list. Each load replaces the adapter data and switches between the new-group row and the empty
 * view. A group-change event triggers a reload. A member-selected event closes the screen.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AllGroupInfoBean
import com.prinero.lotto_module.event.SelectedMemberEvent
import com.prinero.lotto_module.event.VipGroupChangeEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.lotto_module.widget.SlideRecyclerView

import org.json.JSONObject

/**
 * 全部会员分组列表
 */
class AllVipGroupInfoActivity : MvcBaseActivity() {

    /**
     * Starts empty and is filled by each getAllGroupList response.
     */
    lateinit var adapter: AllGroupInfoAdapter

    companion object {
        const val FROM_KEY = "fromType"
        const val FROM_VIPLIST = 2//从会员管理列表进入
    }

    /**
     * Stays -1 when the extra is missing; only 2 is forwarded as FROM_VIPLIST when opening the
     * editor.
     */
    private var fromType = -1
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_group_all
    }

    override fun initView(savedInstanceState: Bundle?) {
        addAddGroupChangeEvent()//注册分组变化事件
        addSelectAppointMemberEvent()
        fromType = intent?.getIntExtra(FROM_KEY, -1) ?: -1
        var titleBar: NewStyleNavigationBar = findViewById(R.id.view_nav_groupall)
        titleBar.setTitle("学员标签")
        titleBar.setBackClickListener(this)
        var tv_add_group: TextView = findViewById(R.id.tv_add_group)
        tv_add_group.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes FROM_VIPLIST whatever fromType is, and adds no title or groupId extras.
                startActivity(LottoBuildIntentUtils.saveOrUpdateGroup(this@AllVipGroupInfoActivity, FROM_VIPLIST))
            }
        })
        var lin_newgroup: LinearLayout = findViewById(R.id.lin_newgroup)
        lin_newgroup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty title and groupId open the editor without an existing group.
                toSaveOrUdateGroupActivity("", "")
            }
        })
        adapter = AllGroupInfoAdapter(this, arrayListOf())
        adapter.itemClickListener = object : AllGroupInfoAdapter.OnItemClcikListener {
            override fun queryGroupDetail(groupId: String, title: String) {
                this@AllVipGroupInfoActivity.toSaveOrUdateGroupActivity(title, groupId)
            }

            override fun deleteGroup(groupId: String) {
                var map = HashMap<String, Any>()
                map["groupId"] = groupId
                // The list is not edited locally; on success the swipe menu is closed and the
                // whole list is fetched again.
                HttpManager.deleteMemberGroup(map, object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        findViewById<SlideRecyclerView>(R.id.rv_group).closeMenu()//关闭侧滑
                        getAllGroupList()
                    }

                    override fun onFail(msg: String?) {
                        showToast(msg ?: "")
                    }

                })
            }

        }
        findViewById<SlideRecyclerView>(R.id.rv_group).layoutManager = LinearLayoutManager(this)
        findViewById<SlideRecyclerView>(R.id.rv_group).adapter = adapter
        getAllGroupList()
    }

    fun toSaveOrUdateGroupActivity(title: String, groupId: String) {
        // fromType 2 maps to FROM_VIPLIST; any other value sends -1.
        val intent = LottoBuildIntentUtils.saveOrUpdateGroup(this, if (fromType == 2) FROM_VIPLIST else -1)
        intent.putExtra("title", title)
        intent.putExtra("groupId", groupId)
        startActivity(intent)
    }

    /**
     * 获取会员分组列表
     */
    fun getAllGroupList() {
        // The loading indicator is hidden on both success and failure.
        showLoading()
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MEMBERGROUPLIST, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                // A null result hides loading but leaves the current rows and views unchanged.
                result?.let {
                    var list = JSONArray.parseArray(result.getJSONArray("dataList").toString(), AllGroupInfoBean::class.java) as ArrayList<AllGroupInfoBean>
                    adapter.resetData(list)
                    // An empty list hides the new-group row and shows the empty view; a non-empty
                    // list does the reverse.
                    if (list.isEmpty()) {
                        findViewById<LinearLayout>(R.id.lin_newgroup).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.lin_emptyview).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.lin_newgroup).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.lin_emptyview).visibility = View.GONE
                    }
                }
            }

            override fun onFail(msg: String?) {
                hideLoading()
                showToast(msg ?: "")
            }

        })
    }

    /**
     * 新建、修改会员分组
     */
    @SuppressLint("CheckResult")
    fun addAddGroupChangeEvent() {
        // The subscription is tied to this screen's lifecycle, and every event reloads the full
        // list.
        RxBus.getDefault().toDefaultFlowable(VipGroupChangeEvent::class.java, lifecycle) {
            getAllGroupList()
        }
    }

    /**
     * 选中后关闭当前界面
     */
    @SuppressLint("CheckResult")
    fun addSelectAppointMemberEvent() {
        // Any member-selected event closes this screen.
        RxBus.getDefault().toDefaultFlowable(SelectedMemberEvent::class.java, lifecycle) {
            finish()
        }
    }
}
