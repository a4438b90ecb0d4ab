/*
 * Shows a member group (tag) screen for creating a new group or editing an existing one, listing
 * its members and saving the name and member ids to the server. initView reads the intent extras,
 * wires the navigation bar and click handlers, and subscribes to VipGroupChangeEvent. It then
 * builds the adapter and calls refresh, which loads existing members only when a groupId was
 * passed. Events and row deletions set hasChanged, which recolors the save button and makes
 * leaving ask whether to save. editOrAddGroup sends the current adapter contents, closes the
 * screen on success and posts a VipGroupChangeEvent.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.event.SelectedMemberEvent
import com.prinero.single_coach_module.event.VipGroupChangeEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_save_or_udate_group.*

import org.json.JSONObject

/**
 * @desc 标签组   标签成员
 */
class SaveOrUdateGroupActivity : MvcBaseActivity(), View.OnClickListener {


    /**
     * 从会员列表新建标签就去到会员详情
     */
    private var fromType = -1

    /**
     * Intent extra keys read in initView; FROM_VIPLIST is the fromType value that sends an item
     * tap to member detail.
     */
    companion object {
        const val TITLE_KEY = "title"
        const val GROUPID_KEY = "groupId"
        const val FROM_KEY = "fromType"

        const val FROM_VIPLIST = 2
    }

    /**
     * Created in initView, so refresh, updateUi, onClick and editOrAddGroup all need initView to
     * have run first.
     */
    lateinit var adapter: VipGroupInfoAdapter

    //是否有未保存的修改
    private var hasChanged = false

    lateinit var navigationBar: NewStyleNavigationBar
    /**
     * refresh sends these unchanged, so members come from one request of at most pageSize records.
     */
    var pageNum = 1
    var pageSize = 900
    var groupId = ""
    var groupTitle = ""
    /**
     * Appended with the members from each successful refresh.
     */
    var initGroupVipInfoList = arrayListOf<SingleVipBean>()

    override fun getLayoutID(): Int {
        return R.layout.activity_save_or_udate_group
    }


    /**
     * Subscription is tied to lifecycle. A blank title leaves tv_tag as is and an empty list
     * leaves the members as is, so an event cannot clear them. The navigation bar title is set
     * from the event either way, and every event marks the screen as changed.
     */
    fun addAddGroupChangeEvent() {

        //接收标签组变化事件
        RxBus.getDefault().toDefaultFlowable(VipGroupChangeEvent::class.java, lifecycle, Consumer {

            if (!it.title.isNullOrBlank()) {
                tv_tag.text = it.title
            }
            if (!it.vipGroupList.isNullOrEmpty()) {
                updateUi(it.vipGroupList)
            }
            navigationBar.setTitle(it.title)

            //标记有修改了
            markHasChanged()
        })
    }

    /**
     * Replaces all rows and recounts, e.g. 3 members shows 标签成员（3）.
     */
    fun updateUi(list: ArrayList<SingleVipBean>) {
        //更新adapter
        adapter.resetData(list)
        tv_num.text = "标签成员（${list.size}）"
    }

    override fun onClick(v: View) {

        when (v.id) {

            lin_add_groupvip.id -> {
                // Passes the current rows to the selector screen.
                VipGroupSelectMemberActivity.startToVipGroupSelectMemberActivity(this, adapter.dataList)
            }

            tv_tag.id -> {
                //跳转到新建标签组
                IntentUtils().skipAnotherActivity(this, NewVipGroupActivity::class.java, hashMapOf(NewVipGroupActivity.EXTRA_TITLE to tv_tag.text))
            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {

        // A missing extra gives -1, so any value other than 2 takes the SelectedMemberEvent branch
        // on item tap.
        fromType = intent?.getIntExtra(FROM_KEY, -1) ?: -1

        navigationBar = findViewById<NewStyleNavigationBar>(R.id.view_nav_saveremark)
        navigationBar.setTitle("新建标签")
        // Starts in textColor2; markHasChanged switches it to brandColor.
        navigationBar.setRightTxtBtn("保存", CommonUtil.getColorByTheme(this, R.attr.textColor2))
        navigationBar.setRightTxtClickListener {
            editOrAddGroup()
        }
        navigationBar.setBackOnClickListener {
            finishPage()
        }
        lin_add_groupvip.setOnClickListener(this)
        tv_tag.setOnClickListener(this)

        addAddGroupChangeEvent()


        // Missing extras become empty strings. An empty groupId means a new group: refresh loads
        // nothing and the save request omits groupId.
        groupTitle = intent.getStringExtra(TITLE_KEY) ?: ""
        groupId = intent.getStringExtra(GROUPID_KEY) ?: ""
        if (!TextUtils.isEmpty(groupTitle)) {
            navigationBar.setTitle(groupTitle)
        }

        adapter = VipGroupInfoAdapter(this, arrayListOf())

        adapter.itemClickListener = object : VipGroupInfoAdapter.OnItemClickListener {
            override fun itemClick(singleVipBean: SingleVipBean, position: Int) {

                // Both branches call finish() directly rather than finishPage, so unsaved changes
                // are dropped without a prompt.
                if (fromType != FROM_VIPLIST) {
                    //回传选中的会员
                    RxBus.getDefault().post(SelectedMemberEvent(singleVipBean))
                } else {
                    //转到到会员详情
                    val intent = SingleBuildIntentUtils.vipDetailIntent(this@SaveOrUdateGroupActivity, singleVipBean!!.id)
                    startActivity(intent)
                }
                finish()
            }

            // If the removed row was not the last, the rows after it are rebound. E.g. 5 rows,
            // delete position 1: 4 remain, rows 1 to 3 are refreshed. Deleting position 4 leaves
            // size 4, equal to position, so nothing more is rebound.
            override fun deleteGroupVip(singleVipBean: SingleVipBean, position: Int) {
                adapter.dataList.remove(singleVipBean)
                adapter.notifyItemRemoved(position)
                if (position != adapter.dataList.size) {
                    adapter.notifyItemRangeChanged(position, adapter.dataList.size - position)
                }

                tv_num.text = "标签成员（${adapter.dataList.size}）"
                //标记有修改了
                markHasChanged()
            }

        }
        rv_group.layoutManager = LinearLayoutManager(this)
        rv_group.adapter = adapter

        //初始化标签名和成员数
        tv_tag.text = groupTitle
        // Stays at 0 until refresh or an event supplies members.
        tv_num.text = "标签成员（0）"


        refresh()
    }

    /**
     * 标记有修改了
     */
    private fun markHasChanged() {

        // Never reset in this class, so once set, leaving always shows the save prompt.
        hasChanged = true
        navigationBar.setRightTxtBtn(color = CommonUtil.getColorByTheme(this, R.attr.brandColor))
    }


    fun refresh() {

        // Returns before showLoading, so a new group shows no loading state.
        if (groupId.isBlank()) {
            //没有标签组id时不需要获取成员
            return
        }

        showLoading()

        val map = hashMapOf<String, Any>()
        map["groupId"] = groupId
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize

        HttpManager.queryGroupMemberList(map, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: JSONObject?) {
                hideLoading()

                // A null result hides loading but leaves the list untouched.
                if (result == null) {
                    return
                }
                // Parses the response's records array into SingleVipBean objects with fastjson.
                val list =
                    JSONArray.parseArray(result.optJSONArray("records").toString(), SingleVipBean::class.java)
                //记录初始成员
                initGroupVipInfoList.addAll(list)
                updateUi(list as ArrayList<SingleVipBean>)
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })

    }


    fun editOrAddGroup() {

        // Member ids keep the adapter's row order.
        val memberIds = arrayListOf<Any>()
        val list = adapter.dataList
        list?.forEach {
            memberIds.add(it.id)
        }
        //编辑
        val map: HashMap<String, Any> = hashMapOf()
        if (!groupId.isBlank()) {
            map["groupId"] = groupId
        }

        // The tag TextView's text is sent as it is.
        map["groupName"] = tv_tag.text
        map["memberIds"] = memberIds

        HttpManager.saveOrUpdateVipGroup(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // Closes the screen without the prompt, then posts a default VipGroupChangeEvent.
                // On failure the screen stays open with a toast.
                finishActivity()
                RxBus.getDefault().post(VipGroupChangeEvent())
            }

            override fun onFail(msg: String?) {
                showToast(msg ?: "")
            }

        })

    }

    /**
     * The system back button goes through the same unsaved-change check as the navigation back
     * button.
     */
    override fun onBackPressed() {
        finishPage()
    }

    fun finishPage() {
        // Confirm calls editOrAddGroup, which closes the screen only if the save succeeds. Cancel
        // discards the edits and closes.
        if (hasChanged) {
            CommenDialog(this@SaveOrUdateGroupActivity, "提示", "是否保存此次编辑?",
                    object : CommenDialog.CommenDialogCallBack {

                        override fun confirm(dialog: CommenDialog) {
                            editOrAddGroup()
                        }

                        override fun cancel(dialog: CommenDialog) {
                            finishActivity()
                        }
                    }).setConfirmText("保存").setCancelText("取消").showDialog()

        } else {
            finishActivity()
        }
    }

    private fun finishActivity() {
        // Closes the screen without the unsaved-change check.
        super.finish()
    }

}
