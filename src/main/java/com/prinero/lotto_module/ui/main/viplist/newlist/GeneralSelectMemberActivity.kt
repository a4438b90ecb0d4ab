/*
 * Lets the user pick one member from a list grouped by first letter and returns it to the caller
 * through setResult with RESULT_OK. initView wires the refresh layout, adapter and sidebar, then
 * loadData asks the presenter for the list, and the presenter answers through the show* callbacks.
 * Every selection route (tapping a row, a match in the add dialog, a search result) posts a
 * SelectedMemberEvent on RxBus. The subscription made in addSelectedMemberEvent turns that event
 * into the activity result and finishes. Both RxBus subscriptions are registered with the activity
 * lifecycle.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.QueryMemberByPhoneBean
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.addpotentialvip.AddPotentialDialog
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.sidebar.GroupListener
import com.prinero.commonlib.widget.sidebar.SectionDecoration
import com.prinero.commonlib.widget.sidebar.SideBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.bean.VipListTitleTypeBean
import com.prinero.lotto_module.event.AddVipEvent
import com.prinero.lotto_module.event.SelectedMemberEvent
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.lt_activity_select_member.*

/**
 * 通用的选择学员
 */
class GeneralSelectMemberActivity : MvcBaseActivity(), View.OnClickListener,
    VipGroupByLetterContract.View, GroupListener, SideBar.OnTouchingLetterChangedListener {

    lateinit var adapter: VipGroupByLetterAdapter
    lateinit var presenter: SelectVipGroupByLetterPresenter

    // List type filter: stays -1 unless the caller passes TYPE_LIST, and it is sent with every
    // getVipList call.
    var type = -1

    companion object {
        const val TYPE_APPOINT_MEMEBER = 2
        const val TYPE_LIST = "type_list"  // 列表传进来的类型
        /**
         * Key under which the chosen SingleVipBean is put into the result intent.
         */
        const val SELECTED_MEMBER = "selectedMember"  // 选中的学员
        /**
         * Request code for the search screen; onActivityResult handles only results carrying this
         * code.
         */
        val REQUEST_CODE_SELECTVIP: Int = 10010
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_select_member
    }

    override fun initView(savedInstanceState: Bundle?) {
        view_select_vip.let {
            it.setTitle("学员列表")
            it.setBackClickListener(this)
        }
        initListener()
        // Reads the extra only when it is present, so -1 stays the fallback.
        if (intent.hasExtra(TYPE_LIST)) {
            type = intent.getIntExtra(TYPE_LIST, -1)
        }

        // The subscriptions are made before any list row or dialog can post an event.
        addSelectedMemberEvent()
        addVipEvent()
        // Load-more is disabled, so only pull-to-refresh reloads, and it always reloads the whole
        // list.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })

        // The presenter and adapter must exist before loadData runs at the end of initView.
        presenter = SelectVipGroupByLetterPresenter(this)
        adapter = VipGroupByLetterAdapter(ArrayList<Any>(), "一个学员都没有哦，快去添加吧", true)
        // The tap handlers post SelectedMemberEvent instead of finishing directly, so the result
        // is built in one place, addSelectedMemberEvent.
        adapter.itemClickListener = (object : VipGroupByLetterAdapter.ItemClickListener {
            override fun clickItemByAnim(bean: SingleVipBean, pos: Int, view: View) {
                RxBus.getDefault().post(SelectedMemberEvent(bean))
            }

            override fun toVipGroup() {
                startActivity(LottoBuildIntentUtils.allVipGroupInfo(mContext!!))
            }

            override fun clickRecentItemByAnim(bean: SingleVipBean, view: View) {
                RxBus.getDefault().post(SelectedMemberEvent(bean))
            }

            override fun clickAddVip() {
                toAddVip()
            }
        })
        adapter.listener = (object : VipGroupByLetterAdapter.ItemLongClickListener {
            override fun longClick(view: View, item: SingleVipBean, pos: Int) {
            }
        })
        rv_viplist.layoutManager = LinearLayoutManager(this)
        rv_viplist.adapter = adapter
        rv_viplist.addItemDecoration(
            SectionDecoration(
                this, CommonUtil.getColorByTheme(
                    this,
                    R.attr.bg0
                ), CommonUtil.getColorByTheme(
                    this,
                    R.attr.bg_99ffffff_99222333
                )
            )
        )

        loadData()
    }

    private fun initListener() {
        view_search.setOnClickListener(this)
        iv_add.setOnClickListener(this)
    }

    /**
     * 接受选择的意向学员
     */
    fun addSelectedMemberEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(SelectedMemberEvent::class.java, lifecycle, object : Consumer<SelectedMemberEvent> {
                override fun accept(event: SelectedMemberEvent) {
                    // With a null bean no result is set, and the activity still finishes with
                    // whatever result it already had.
                    event.bean?.let {
                        val data = Intent()
                        data.putExtra(SELECTED_MEMBER, it)
                        setResult(Activity.RESULT_OK, data)
                    }
                    finish()
                }

            })
    }


    /**
     * 全局接受添加意向的事件
     */
    fun addVipEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(AddVipEvent::class.java, lifecycle, object : Consumer<AddVipEvent> {
                override fun accept(event: AddVipEvent) {
                    // A member added anywhere triggers a reload with an empty keyword and the
                    // current type.
                    presenter.getVipList("", type)
                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            iv_add.id -> {
                toAddVip()
            }
            view_search.id -> {
                // The search result comes back in onActivityResult under REQUEST_CODE_SELECTVIP;
                // passing 0 to overridePendingTransition turns off the transition animation.
                startActivityForResult(LottoBuildIntentUtils.searchVip(mContext!!, 0), REQUEST_CODE_SELECTVIP)
                overridePendingTransition(0, 0)
            }
        }
    }

    // Besides reloading, each call reapplies the same sidebar colours, listener and letter text
    // view.
    fun loadData() {
        presenter.getVipList("", type)
        sidebar.setTxtNorColor(Color.parseColor("#5D5E69"))
        sidebar.setTxtSelColor(Color.parseColor("#23CFE2"))
        sidebar.setOnTouchingLetterChangedListener(this)
        sidebar.setTextView(sidebar_text)
    }

    override fun showVipList(list: ArrayList<Any>) {
        // Ends the pull-to-refresh animation after a 260 ms delay and marks the refresh as
        // successful.
        refresh_layout.finishRefresh(260, true)
        adapter.updateData(list)
    }

    override fun showVipGroupTitle(list: ArrayList<Any>) {
        adapter.updateData(list)
    }

    override fun showRecenteList(list: ArrayList<Any>) {
        adapter.updateData(list)
    }

    // Casts without a check, so itemPosition must point at a VipListTitleTypeBean.
    override fun updateIntentionNum(itemPosition: Int, title: String) {
        (adapter.dataList.get(itemPosition) as VipListTitleTypeBean).subTitle = title
    }

    override fun showSideLetter(letterList: List<String>) {
        sidebar.setA_Z(ArrayList(letterList))
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun getGroupName(position: Int): String? {
        val dataList = adapter.dataList
        // Rows that are not members, such as titles, give null, which means they have no letter
        // group.
        return if (dataList.isNullOrEmpty() || (dataList[position] !is SingleVipBean)) {
            null
        } else {
            (dataList[position] as SingleVipBean).letterTitle
        }

    }

    override fun onTouchingLetterChanged(s: String) {
    }

    // onTouchingLetterChanged is empty, so the list scrolls only when the finger lifts from the
    // sidebar, not while it drags.
    override fun onTouchingUpLetter(s: String) {
        moveToLetter(s)
    }

    /**
     * 将学员列表移到某个首字母开头的学员处
     */
    fun moveToLetter(letter: String) {
        val dataList = adapter.dataList
        if (TextUtils.isEmpty(letter) || dataList.size <= 0) return
        // 从位置2开始查找
        var position = -1
        // The first matching member at index 2 or later wins. For example, with members at 2
        // ("A"), 3 ("A") and 4 ("B"), the letter "B" gives position 4.
        for (i in 2 until dataList.size) {
            if (dataList[i] is SingleVipBean) {
                if (TextUtils.equals((dataList[i] as SingleVipBean).letterTitle, letter)) {
                    position = i
                    break
                }
            }

        }
        // When no member has that letter, position stays -1 and the list does not move; an offset
        // of 0 puts the matched row at the top.
        if (position != -1) {
            val linearLayoutManager: LinearLayoutManager =
                rv_viplist.layoutManager as LinearLayoutManager
            linearLayoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * 添加潜在会员
     */
    fun toAddVip() {
        DBManager.getInstance().queryUser()
        AddPotentialDialog { mobile: String, queryResult: QueryMemberByPhoneBean ->
            if (queryResult.result == 0) {
                val addPotentialVipIntent: Intent = BuildIntentUtils.buildLottoAddVip()
                addPotentialVipIntent.putExtra("mobile", mobile)
                startActivity(addPotentialVipIntent)
            } else {
                val member = SingleVipBean()
                member.id = queryResult.memberId
                member.name = queryResult.name
                member.gender = queryResult.gender
                member.headPath = queryResult.headPath
                member.phone = queryResult.phone
                RxBus.getDefault().post(SelectedMemberEvent(member))
            }
        }.show(supportFragmentManager, "addPotential")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CODE_SELECTVIP) {
            // If the extra is missing, extra is null and RESULT_OK is still set with a null
            // member. The posted event then has a null bean, so the subscription only calls
            // finish.
            val extra = data?.getParcelableExtra<SingleVipBean>("extra_member")
            val data = Intent()
            data.putExtra(SELECTED_MEMBER, extra)
            setResult(Activity.RESULT_OK, data)
            RxBus.getDefault().post(SelectedMemberEvent(extra))
            finish()
        }
    }

    override fun deleteItem(bean: SingleVipBean, position: Int) {
    }
}
