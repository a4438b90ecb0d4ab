/*
 * Lets the user pick members for a group. One request loads up to 900 members into a checkable
 * list, and each tap on a row toggles that member in a horizontal avatar strip above it. The
 * members passed in at launch go to the row adapter both as selected and, through a separate copy,
 * as disabled. Tapping an avatar in the strip removes the member from both the strip and the row
 * adapter's selected list. The search screen gets the current lists, and the selection it returns
 * replaces the row adapter's. The done button posts the row adapter's selected list on RxBus as a
 * VipGroupChangeEvent and closes the screen.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.event.VipGroupChangeEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.activity_vip_group_select_member.*
import org.json.JSONObject

/**
 * description ：会员分组选择会员页面
 */
class VipGroupSelectMemberActivity : MvcBaseActivity(), View.OnClickListener {

    var pageNum = 1
    /**
     * With pageNum left at 1, one request covers up to 900 members, and no further page is
     * requested here.
     */
    var pageSize = 900 // 单页一次性加载会员

    lateinit var adapter: SelectGroupVipAdapter
    lateinit var selecteVipdAdapter: VipGroupSelectedAdapter

    companion object {
        /**
         * onActivityResult only reads a result whose request code equals this value.
         */
        var CODE_REQUEST_SEARCH = 1020
        fun startToVipGroupSelectMemberActivity(
            context: Context,
            selectedBeanList: ArrayList<SingleVipBean>
        ) {
            val intent = Intent(context, VipGroupSelectMemberActivity::class.java)
            // initView reads this list back under the same key and uses an empty list if it is
            // absent.
            intent.putExtra("selectedBeanList", selectedBeanList)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            iv_back.id -> finish()
            tv_add.id -> {
                val vipGroupChangeEvent = VipGroupChangeEvent()
                // The event carries the row adapter's selected list, not the strip's dataList that
                // drives the count on this button.
                vipGroupChangeEvent.vipGroupList = adapter.selelectedItemList
                RxBus.getDefault().post(vipGroupChangeEvent)
                finish()
            }
            view_search.id -> {
                GroupVipSearchActivity.startToVipGroupSelectMemberActivity(
                    this,
                    adapter.selelectedItemList,
                    adapter.disableItemList
                )
                // Passing 0 for both animations switches off the transition to the search screen.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_vip_group_select_member

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        view_search.setOnClickListener(this)

        val selectedBeanList: ArrayList<SingleVipBean> =
            intent.getParcelableArrayListExtra("selectedBeanList") ?: ArrayList()
        // The copy keeps the disabled set fixed at the launch selection, even when the selected
        // list is later changed or replaced.
        val disableBeanList = arrayListOf<SingleVipBean>()
        disableBeanList.addAll(selectedBeanList)

        adapter = SelectGroupVipAdapter(
            this,
            arrayListOf(),
            disableBeanList,
            selectedBeanList,
            true
        )
        adapter.itemClickListener = object : SelectGroupVipAdapter.OnItemClickListener {
            // updateSelectedItem toggles the member, so a second tap on the same row removes it
            // from the strip again.
            override fun selectVip(bean: SingleVipBean?, position: Int) {
                selecteVipdAdapter.updateSelectedItem(bean!!)
                updateTopHeaderImg(selecteVipdAdapter.dataList)
            }
        }
        rv_vip.layoutManager = LinearLayoutManager(this)
        rv_vip.adapter = adapter

        selecteVipdAdapter = VipGroupSelectedAdapter(this, arrayListOf())
        selecteVipdAdapter.listener = object : VipGroupSelectedAdapter.Listener {
            override fun avatarClick(bean: SingleVipBean) {
                selecteVipdAdapter.updateSelectedItem(bean)
                updateTopHeaderImg(selecteVipdAdapter.dataList)

                // The strip's toggle removes the bean here because it is already shown. Removing
                // it from the row list too, then rebinding all rows, clears its row's check. Both
                // removals match by SingleVipBean equality.
                adapter.selelectedItemList.remove(bean)
                adapter.notifyDataSetChanged()
            }
        }
        rv_seletedvip.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_seletedvip.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the first avatar gets a left inset, and every avatar gets a right inset, so
                // both ends and each gap come to 16dp.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtil.dip2px(this@VipGroupSelectMemberActivity, 16f)
                }
                outRect.right = DensityUtil.dip2px(this@VipGroupSelectMemberActivity, 16f)
            }
        })
        rv_seletedvip.adapter = selecteVipdAdapter

        refresh()
    }

    fun updateTopHeaderImg(list: List<SingleVipBean>) {
        // For example, three avatars in the strip give "完成(3)". Done is enabled only while at
        // least one member is in the strip, and the strip is hidden while it is empty.
        if (list.size > 0) {
            tv_add.text = "完成(" + list.size + ")"
            tv_add.isEnabled = true
            rv_seletedvip.visibility = View.VISIBLE
        } else {
            tv_add.isEnabled = false
            tv_add.text = "完成"
            rv_seletedvip.visibility = View.GONE
        }
    }

    fun refresh() {
        showLoading()
        val params = mutableMapOf<String, Any>()
        params["pageNum"] = pageNum.toString() + ""
        params["pageSize"] = pageSize.toString() + ""
        empty_view!!.visibility = View.GONE

        HttpManager.queryVipGroupMemberList(
            params,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    empty_view.visibility = View.GONE
                    // A missing array or an empty result shows empty_view. A result that is not an
                    // ArrayList is replaced by an empty list before resetData.
                    val records = JSONArray.parseArray(result.optJSONArray("records")?.toString(), SingleVipBean::class.java)

                    if (records.isNullOrEmpty()) {
                        empty_view.visibility = View.VISIBLE
                    }
                    adapter.resetData((records as? ArrayList<SingleVipBean>) ?: ArrayList(), false)
                }

                override fun onFail(msg: String) {
                    hideLoading()
                    showToast(msg)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode && requestCode == CODE_REQUEST_SEARCH) {
            // A missing intent or extra falls back to an empty list, so the selection below can be
            // cleared to nothing.
            val resultSelectBeanList = data?.getParcelableArrayListExtra<SingleVipBean>("resultSelectBeanList") ?: ArrayList<SingleVipBean>()
            val topResultSelectBeanList = data?.getParcelableArrayListExtra<SingleVipBean>("topResultSelectBeanList") ?: ArrayList<SingleVipBean>()

            adapter.selelectedItemList = resultSelectBeanList
            adapter.notifyDataSetChanged()

            // The contains check is needed because updateSelectedItem toggles: without it, a
            // member already in the strip would be removed. Only the first entry of the returned
            // top list is added.
            if (topResultSelectBeanList.size > 0 && !selecteVipdAdapter.dataList.contains(topResultSelectBeanList[0])) {
                selecteVipdAdapter.updateSelectedItem(topResultSelectBeanList[0])
                updateTopHeaderImg(selecteVipdAdapter.dataList)
            }
        }
    }
}
