/*
 * Lets the user pick members for a VIP group: it loads one large page of members into a checklist
 * and mirrors picks in a horizontal avatar strip above it. The caller's existing members arrive as
 * a parcelable list. A copy of that list seeds the checklist's selection, while the original list
 * itself is passed as the disabled set. Checklist clicks and avatar clicks both go through
 * VipGroupSelectedAdapter.updateSelectedItem, which is a toggle, and then updateTopHeaderImg
 * refreshes the finish button and the strip's visibility. Finishing posts a VipGroupChangeEvent on
 * RxBus carrying the checklist's selection, and a search result matched by CODE_REQUEST_SEARCH
 * replaces that selection.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.app.Activity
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.event.VipGroupChangeEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import kotlinx.android.synthetic.main.lt_activity_vip_group_select_member.*
import org.json.JSONObject

class VipGroupSelectMemberActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Sent as the pageNum request parameter; nothing in this class changes it, so refresh always
     * asks for page 1.
     */
    var pageNum: Int = 1//当前第几页
    /**
     * Lets refresh fetch up to 900 members in one request; no later page is requested here.
     */
    var pageSize: Int = 900//每页数据条数
    lateinit var adapter: SelectGroupVipAdapter
    lateinit var selecteVipdAdapter: VipGroupSelectedAdapter

    override fun onClick(v: View) {
        when (v.id) {
            iv_back.id -> {
                finish()
            }
            tv_add.id -> { //点击完成
                var event = VipGroupChangeEvent()
                // The event carries the checklist's selection, which includes the members passed
                // in at launch, not the avatar strip's list.
                event.vipGroupList = adapter.selelectedItemList
                RxBus.getDefault().post(event)
                finish()
            }

            view_search.id->{
                // Hands the current selection and the disabled list to the search screen; the
                // transition override below suppresses the switch animation.
                GroupVipSearchActivity.startToVipGroupSelectMemberActivity(this, adapter.selelectedItemList,adapter.disableItemList)
                overridePendingTransition(0, 0)
            }
        }
    }

    companion object {

        var CODE_REQUEST_SEARCH: Int = 1020

        /**
         * 启动会员选择页面
         * selectedBeanList  页面已经存在的会员数组
         */
        fun startToVipGroupSelectMemberActivity(context: Context, selectedBeanList: ArrayList<SingleVipBean>) {

            var intent = Intent(context, VipGroupSelectMemberActivity::class.java).apply {
                putExtra("selectedBeanList", selectedBeanList)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_group_select_member
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)
        tv_add.setOnClickListener(this)//完成
        view_search.setOnClickListener(this)

        // A missing extra becomes an empty list, so both the selection and the disabled set start
        // empty.
        var selectedBeanList = intent.getParcelableArrayListExtra<SingleVipBean>("selectedBeanList") ?: ArrayList()

        // The adapter's selection is a separate copy, while disableItemList below is the very list
        // read from the intent.
        val selectedItemList = ArrayList<SingleVipBean>()
        selectedItemList.addAll(selectedBeanList)

        val dataList = ArrayList<SingleVipBean>()
        var disableItemList = selectedBeanList
        adapter = SelectGroupVipAdapter(this, dataList, selectedItemList, disableItemList, true)
        adapter.itemClickListener = object : SelectGroupVipAdapter.OnItemClickListener {
            override fun selectVip(bean: SingleVipBean?, position: Int) {
                selecteVipdAdapter.updateSelectedItem(bean!!)
                updateTopHeaderImg(selecteVipdAdapter.dataList)

            }
        }
        rv_vip.layoutManager = LinearLayoutManager(this)
        rv_vip.adapter = adapter


        // The avatar strip starts empty even when members were passed in; it only gains entries
        // through clicks or a search result.
        selecteVipdAdapter = VipGroupSelectedAdapter(this, ArrayList<SingleVipBean>())
        selecteVipdAdapter.listener = object : VipGroupSelectedAdapter.Listener {
            override fun avatarClick(bean: SingleVipBean) {
                selecteVipdAdapter.updateSelectedItem(bean)
                updateTopHeaderImg(selecteVipdAdapter.dataList)
                // Also drops the bean from the checklist's selection and redraws every row so the
                // rows match the strip.
                adapter.selelectedItemList.remove(bean)
                adapter.notifyDataSetChanged()
            }
        }
        rv_seletedvip.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Example: with three avatars, the first gets 16dp on both sides and the others 16dp on
        // the right only, so each gap between avatars is 16dp.
        rv_seletedvip.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                //第一个item额外设置左边距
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
        // With 3 selected the button reads 完成(3) and is enabled; with none it is disabled and the
        // strip is hidden.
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

    /**
     * 搜索全部会员
     */
    fun refresh() {
        showLoading()
        val params: MutableMap<String, Any> = HashMap()
        // Both values go out as strings, e.g. pageNum "1" and pageSize "900".
        params["pageNum"] = "" + pageNum.toString()
        params["pageSize"] = "" + pageSize.toString()

        empty_view.visibility = View.GONE

        HttpManager.queryVipGroupMemberList(params, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                hideLoading()
                empty_view.visibility = View.GONE
                // A missing records array gives a null string here; that case and an empty array
                // both show empty_view.
                val array: String? = result.optJSONArray("records")?.toString()
                val resultData: List<SingleVipBean>? =
                    JSONArray.parseArray(array, SingleVipBean::class.java)

                if (resultData == null || resultData.isEmpty()) {
                    empty_view.visibility = View.VISIBLE
                }
                // Rows are replaced by the parsed list; a result that is null or not an ArrayList
                // becomes an empty list.
                adapter.resetData((resultData as? ArrayList<SingleVipBean>) ?: ArrayList(), false)
            }

            override fun onFail(msg: String) {
                hideLoading()
                showToast(msg)
            }
        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for CODE_REQUEST_SEARCH is used; anything else leaves the selection
        // alone.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_REQUEST_SEARCH) {

            val resultSelectBeanList = data?.getParcelableArrayListExtra<SingleVipBean>("resultSelectBeanList") ?: ArrayList<SingleVipBean>()
            val topResultSelectBeanList = data?.getParcelableArrayListExtra<SingleVipBean>("topResultSelectBeanList") ?: ArrayList<SingleVipBean>()

            // The search screen's selection replaces the checklist's selection wholesale.
            adapter.selelectedItemList = resultSelectBeanList
            adapter.notifyDataSetChanged()


            // Only the first top entry is looked at. The contains check is needed because
            // updateSelectedItem would otherwise remove an avatar that is already shown.
            if(topResultSelectBeanList.size>0){

                if(!selecteVipdAdapter.dataList.contains(topResultSelectBeanList[0])){
                    selecteVipdAdapter.updateSelectedItem(topResultSelectBeanList[0])
                    updateTopHeaderImg(selecteVipdAdapter.dataList)
                }
            }
        }
    }

}
