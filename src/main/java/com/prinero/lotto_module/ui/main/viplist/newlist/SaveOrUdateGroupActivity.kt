/*
 * Lets the user create or edit a member group shown as a tag, with its name and its members. When
 * a groupId extra is present, refresh loads the members into the adapter; without one the list
 * starts empty. A VipGroupChangeEvent on RxBus can replace the name and member list and marks the
 * page as changed, as does deleting a row. Saving sends every member id currently in the adapter.
 * The hasChanged flag decides whether leaving the page first asks the user to save.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.event.SelectedMemberEvent
import com.prinero.lotto_module.event.VipGroupChangeEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.lt_activity_save_or_udate_group.*

import org.json.JSONObject

/***用来保存和状态当前群组的页面**/
class SaveOrUdateGroupActivity : MvcBaseActivity(), View.OnClickListener {
    /**
     * Its right text button triggers editOrAddGroup and its back button goes through finishPage.
     */
    lateinit var navigationBar: NewStyleNavigationBar
    var pageNum = 1 //页码
    var pageSize = 900

    var groupId = ""
    var groupTitle = ""
    var initGroupVipInfoList = arrayListOf<SingleVipBean>() //初始页面默认成员列表
    lateinit var adapter: VipGroupInfoAdapter

    /**
     * Stays -1 when the extra is missing; only FROM_VIPLIST is checked, and every other value is
     * handled the same way.
     */
    private var fromType = -1
    /**
     * Set only by markHasChanged and read by finishPage to decide whether to show the save prompt.
     */
    private var hasChanged = false
    override fun getLayoutID(): Int {
        return R.layout.lt_activity_save_or_udate_group
    }

    companion object {
        const val FROM_VIPLIST = 2
        const val FROM_KEY = "fromType"
        const val TITLE_KEY = "title"
        const val GROUPID_KEY = "groupId"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both the safe call and the elvis fall back to -1, so a missing intent or a missing extra
        // gives the same value.
        fromType = intent?.getIntExtra(FROM_KEY, -1) ?: -1
        navigationBar = findViewById(R.id.view_nav_saveremark)
        navigationBar.setTitle("新建标签")
        navigationBar.setRightTxtBtn(
            "保存", CommonUtil.getColorByTheme(
                this,
                R.attr.textColor2
            )
        )
        navigationBar.setRightTxtClickListener {
            editOrAddGroup()
        }
        navigationBar.setBackOnClickListener { finishPage() }
        lin_add_groupvip.setOnClickListener(this)
        tv_tag.setOnClickListener(this)
        // Subscribes before the first load, so group changes are received while the page is open.
        addAddGroupChangeEvent()
        groupTitle = intent.getStringExtra(TITLE_KEY) ?: ""
        groupId = intent.getStringExtra(GROUPID_KEY) ?: ""
        // An empty title keeps the default title set above.
        if (!TextUtils.isEmpty(groupTitle)) {
            navigationBar.setTitle(groupTitle)
        }

        val list = arrayListOf<SingleVipBean>()

        adapter = VipGroupInfoAdapter(this, list)
        adapter.itemClickListener = (object : VipGroupInfoAdapter.OnItemClickListener {
            override fun itemClick(singleVipBean: SingleVipBean, position: Int) {
                // Other callers receive the picked member over RxBus; from the VIP list, ARouter
                // opens the member's detail page. Either way the page then closes.
                if (fromType != FROM_VIPLIST) {
                    RxBus.getDefault().post(SelectedMemberEvent(singleVipBean))
                } else {
                    ARouter.getInstance().build("/lotto_vip_detal/index")
                        .withString("memberId", singleVipBean!!.id).navigation()
                }
                finish()
            }

            override fun deleteGroupVip(singleVipBean: SingleVipBean, position: Int) {
                adapter.dataList.remove(singleVipBean)
                adapter.notifyItemRemoved(position)
                // After removal, rows below the deleted one shift up, so their bound positions are
                // refreshed. With 5 rows, deleting position 1 leaves 4 and refreshes positions 1
                // to 3. Deleting position 4 leaves size 4, which equals the position, so there is
                // nothing below to refresh.
                if (position != adapter.dataList.size) {
                    adapter.notifyItemRangeChanged(position, adapter.dataList.size - position)
                }
                tv_num.text = "标签成员（" + adapter.dataList.size + "）"
                markHasChanged()
            }
        })
        rv_group.setLayoutManager(LinearLayoutManager(this))
        rv_group.setAdapter(adapter)
        tv_tag.text = groupTitle
        tv_num.text = "标签成员（0）"
        refresh()
    }

    /**
     * Records an unsaved edit and recolors the right button with the theme's brandColor.
     */
    private fun markHasChanged() {
        hasChanged = true
        navigationBar.setRightTxtBtn(
            null, CommonUtil.getColorByTheme(
                this,
                R.attr.brandColor
            )
        )
    }

    fun addAddGroupChangeEvent() {
        // The subscription is bound to the activity lifecycle. A blank title leaves the tag text
        // unchanged, and an empty list leaves the current members in place.
        RxBus.getDefault().toDefaultFlowable(VipGroupChangeEvent::class.java, lifecycle,
            Consumer {
                if (!it.title.isNullOrBlank()) {
                    tv_tag.text = it.title
                }
                if (!it.vipGroupList.isNullOrEmpty()) {
                    updateUi(it.vipGroupList)
                }
                navigationBar.setTitle(it.title)
                markHasChanged()
            })
    }

    fun refresh() {
        // A new group has no id, so there is nothing to load.
        if (groupId.isBlank()) {
            return
        }
        showLoading()
        val param = hashMapOf<String, Any>(
            "groupId" to groupId,
            "pageNum" to pageNum,
            "pageSize" to pageSize

        )
        HttpManager.queryGroupMemberList(param, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                hideLoading()
                result?.let {
                    // The "records" array is parsed with fastjson into member beans. It is
                    // appended to the initial list and also shown.
                    val list = JSONArray.parseArray(
                        it.optJSONArray("records").toString(),
                        SingleVipBean::class.java
                    )
                    initGroupVipInfoList.addAll(list)
                    updateUi(list as ArrayList<SingleVipBean>)
                }
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })
    }

    fun updateUi(list: ArrayList<SingleVipBean>) {
        adapter.resetData(list)
        tv_num.text = "标签成员（" + "${list.size}" + "）"
    }

    /**
     * Builds the request from the adapter's current rows, so deletions and additions made on this
     * page are saved.
     */
    fun editOrAddGroup() {
        val ids = arrayListOf<String>() //初始化成员id
        adapter.dataList?.let {
            for (item in it) {
                ids.add(item.id)
            }
        }
        val param = hashMapOf<String, Any>("memberIds" to ids)
        // Without a groupId the request carries no id, which the create path relies on.
        if (groupId.isNotBlank())
            param["groupId"] = groupId
        param["groupName"] = tv_tag.text
        HttpManager.saveOrUpdateVipGroup(param, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // On success the page closes directly, without the unsaved-changes prompt, and
                // then posts an empty change event.
                finishActivity()
                RxBus.getDefault().post(VipGroupChangeEvent())
            }

            override fun onFail(msg: String?) {
                showToast(msg ?: "")
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            // Passes the members already shown to the selection screen.
            lin_add_groupvip.id ->
                VipGroupSelectMemberActivity.startToVipGroupSelectMemberActivity(
                    this,
                    adapter.dataList
                )
            tv_tag.id -> {
                val map = HashMap<String, Any>()
                // Sends the current tag text as the title extra for editing the name.
                map[NewVipGroupActivity.EXTRA_TITLE] = tv_tag.text
                IntentUtils().skipAnotherActivity(this, NewVipGroupActivity::class.java, map)
            }
        }
    }

    override fun onBackPressed() {
        finishPage()
    }

    /**
     * With unsaved edits, confirming saves, and the page closes only if the save succeeds.
     * Cancelling closes without saving.
     */
    fun finishPage() {
        if (hasChanged) {
            CommenDialog(
                this,
                "提示",
                "是否保存此次编辑?",
                object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        editOrAddGroup()
                    }

                    override fun cancel(dialog: CommenDialog) {
                        finishActivity()
                    }
                }).setConfirmText(
                "保存"
            ).setCancelText("取消")
                .showDialog()
        } else {
            finishActivity()
        }
    }

    /**
     * Closes the activity directly, skipping the hasChanged check done in finishPage.
     */
    private fun finishActivity() {
        super.finish()
    }
}
