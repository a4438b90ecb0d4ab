/*
 * Shows a letter-grouped list of members (学员) and hands the one the user picks back to the calling
 * screen as an activity result. initView sets up the refresh layout, adapter and section
 * decoration, then loadData asks SelectVipGroupByLetterPresenter for the list. The presenter
 * answers through the view callbacks such as showVipList and showSideLetter. Tapping a row posts
 * SelectedMemberEvent on RxBus, and this activity's own subscriber turns that event into a
 * RESULT_OK intent and finishes. A pick made on the search screen comes back through
 * onActivityResult instead.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.sidebar.GroupListener
import com.prinero.commonlib.widget.sidebar.SectionDecoration
import com.prinero.commonlib.widget.sidebar.SideBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.bean.VipListTitleTypeBean
import com.prinero.single_coach_module.event.AddVipEvent
import com.prinero.single_coach_module.event.SelectedMemberEvent
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import io.reactivex.functions.Consumer

/**
 * Acts as the presenter's view, as the GroupListener that SectionDecoration is given, and as the
 * listener for side-bar letter touches.
 */
class GeneralSelectMemberActivity : MvcBaseActivity(), View.OnClickListener,
    VipGroupByLetterContract.View, GroupListener, SideBar.OnTouchingLetterChangedListener {


    override fun getLayoutID(): Int {
        return R.layout.activity_select_member
    }

    companion object {
        const val TYPE_LIST = "type_list"


        const val TYPE_APPOINT_MEMEBER = 2

        /**
         * Request code used when launching the search screen; onActivityResult matches the
         * returned code against it.
         */
        var REQUEST_CODE_SEARCH = 10010
            private set

        /**
         * Extra key under which the chosen SingleVipBean is put into the result intent.
         */
        const val SELECTED_MEMBER = "selectedMember"
    }


    /**
     * List filter passed unchanged to every presenter.getVipList call; it stays -1 when the
     * starting intent lacks TYPE_LIST.
     */
    var type: Int = -1
    lateinit var adapter: VipGroupByLetterAdapter
    lateinit var presenter: SelectVipGroupByLetterPresenter

    override fun initView(savedInstanceState: Bundle?) {
        val bar = findViewById<NewStyleNavigationBar>(R.id.view_select_vip)
        bar.setTitle("学员列表")
        bar.setBackClickListener(this)
        initListener()

        if (intent.hasExtra(TYPE_LIST)) {
            type = intent.getIntExtra(TYPE_LIST, -1)
        }

        val versionType = DBManager.getInstance().queryUser().versionType
        // Users with versionType 3 get no add button; every other value shows it.
        findViewById<ImageView>(R.id.iv_add).visibility = if (versionType == 3) View.GONE else View.VISIBLE

        addSelectedMemberEvent()
        addVipEvent()
        // Only pull-to-refresh is used, so onLoadMore below is left empty.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })

        presenter = SelectVipGroupByLetterPresenter(this)

        // Starts with an empty list; the presenter callbacks fill it later through updateData.
        adapter= VipGroupByLetterAdapter(arrayListOf(), "一个学员都没有哦，快去添加吧", true)
        adapter.itemClickListener = object : VipGroupByLetterAdapter.ItemClickListener {
            override fun clickItemByAnim(bean: SingleVipBean, pos: Int, view: View) {
                // Selection goes through RxBus rather than finishing here, so list taps and
                // recent-item taps share one result path in addSelectedMemberEvent.
                RxBus.getDefault().post(SelectedMemberEvent(bean))
            }

            override fun toVipGroup() {
                startActivity(SingleBuildIntentUtils.allVipGroupInfo(mContext!!))
            }

            override fun clickRecentItemByAnim(bean: SingleVipBean, view: View) {
                RxBus.getDefault().post(SelectedMemberEvent(bean))
            }

            override fun clickAddVip() {
                toAddVip()
            }
        }
        adapter.listener = object :VipGroupByLetterAdapter.ItemLongClickListener{
            override fun longClick(view: View, item: SingleVipBean, pos: Int) {

            }

        }

        findViewById<RecyclerView>(R.id.rv_viplist).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_viplist).adapter = adapter

        // 添加分组标题装饰
        val colorBg0 = CommonUtil.getColorByTheme(this, R.attr.bg0)
        val colorBg510 = CommonUtil.getColorByTheme(this, R.attr.bg_99ffffff_99222333)
        // Passing this as the first argument lets the decoration ask getGroupName for each row's
        // section header.
        findViewById<RecyclerView>(R.id.rv_viplist).addItemDecoration(
            SectionDecoration(
                this,
                colorBg0,
                colorBg510
            )
        )
        loadData()

    }

    private fun initListener() {
        findViewById<EditText>(R.id.view_search).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(this)

    }

    fun addSelectedMemberEvent() {
        // The subscription is given the activity lifecycle. A null bean skips setResult but still
        // finishes, so the caller gets whatever result was set before (RESULT_CANCELED if none
        // was).
        RxBus.getDefault().toDefaultFlowable(SelectedMemberEvent::class.java, lifecycle, object : Consumer<SelectedMemberEvent> {
            override fun accept(t: SelectedMemberEvent?) {
                if (t?.bean != null) {
                    var intent = Intent()
                    intent.putExtra(SELECTED_MEMBER, t?.bean!!)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()

            }
        })
    }

    fun addVipEvent() {
        RxBus.getDefault().toDefaultFlowable(AddVipEvent::class.java, lifecycle, object : Consumer<AddVipEvent> {
            override fun accept(t: AddVipEvent?) {
                // After a member is added elsewhere, the list is requested again with an empty
                // keyword and the current type.
                presenter.getVipList("", type)
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The view ids are looked up at click time and compared against the clicked view's id.
            findViewById<ImageView>(R.id.iv_add).id -> {
                // 添加客户
                toAddVip()
            }
            findViewById<EditText>(R.id.view_search).id -> {
                startActivityForResult(
                    SingleBuildIntentUtils.searchVip(mContext!!, 0),
                    REQUEST_CODE_SEARCH
                )
                // Passing 0, 0 turns off the transition animation into the search screen.
                overridePendingTransition(0, 0)
            }
        }
    }

    fun loadData() {

        presenter.getVipList("", type)

        // Side-bar colours and listeners are applied again on every refresh, along with the data
        // request.
        findViewById<SideBar>(R.id.sidebar).setTxtNorColor(Color.parseColor("#5D5E69"))
        findViewById<SideBar>(R.id.sidebar).setTxtSelColor(Color.parseColor("#23CFE2"))
        findViewById<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener(this)
        findViewById<SideBar>(R.id.sidebar).setTextView(findViewById<TextView>(R.id.sidebar_text))

    }

    override fun showVipList(list: ArrayList<Any>) {
        // Stops the refresh spinner after a 260 ms delay and marks the refresh as successful.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(260, true)
        adapter.updateData(list)
    }

    /**
     * Like showVipList and showRecenteList, this replaces the adapter's whole data set instead of
     * appending.
     */
    override fun showVipGroupTitle(list: ArrayList<Any>) {
        adapter.updateData(list)
    }

    override fun showRecenteList(list: ArrayList<Any>) {
        adapter.updateData(list)

    }

    /**
     * The caller must pass the position of a VipListTitleTypeBean; any other row type makes the
     * cast throw ClassCastException.
     */
    override fun updateIntentionNum(itemPosition: Int, title: String) {
        (adapter.dataList[itemPosition] as VipListTitleTypeBean).setSubTitle(title)

    }

    override fun showSideLetter(letterList: List<String>) {
        findViewById<SideBar>(R.id.sidebar).setA_Z(ArrayList(letterList))
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Member rows yield their letterTitle; header and other row types yield null.
     */
    override fun getGroupName(position: Int): String? {

        var dataLst = adapter.dataList
        if (dataLst.isNotEmpty() && dataLst[position] is SingleVipBean) {
            var bean: SingleVipBean = dataLst[position] as SingleVipBean
            return bean.letterTitle
        }
        return null
    }


    /**
     * Scrolling happens only when the finger lifts, in onTouchingUpLetter, not while it slides.
     */
    override fun onTouchingLetterChanged(s: String?) {

    }

    override fun onTouchingUpLetter(s: String?) {
        moveToLetter(s)
    }

    /**
     * Scrolls the list so that the first member whose letterTitle equals the touched letter sits
     * at the top.
     */
    fun moveToLetter(letter: String?) {
        var dataLst = adapter.dataList
        if (TextUtils.isEmpty(letter) || dataLst == null || dataLst.size <= 0) return
        var itmePsotion = -1;
        // The scan starts at index 2, so the first two rows are never matched. Example: with rows
        // [title, recent, A-member, B-member] and letter "B", the match is found at index 3.
        for (index in 2 until dataLst.size) {
            var item = dataLst[index]

            if (item is SingleVipBean) {
                item.letterTitle
                if (TextUtils.equals(item.letterTitle, letter)) {
                    itmePsotion = index
                    break
                }
            }
        }

        // When no row matches, the list stays where it is.
        if (itmePsotion != -1) {
            (findViewById<RecyclerView>(R.id.rv_viplist).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                itmePsotion,
                0
            )
        }

    }


    override fun deleteItem(bean: SingleVipBean, position: Int) {
    }

    fun toAddVip() {


        // Role code 1 opens the single-coach add screen. Every other code routes through ARouter
        // to "/test/7".
        val version = DBManager.getInstance().queryUser().returnExtraRoleCode()
        if (version == 1) {
            startActivity(BuildIntentUtils.buildSingleCoachAddVip(0))
        } else {

            ARouter.getInstance().build("/test/7")
                .navigation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results from any launched screen are ignored.
        if (resultCode != RESULT_OK) return


        if (requestCode == REQUEST_CODE_SEARCH) {
            // getParcelableExtra returns null when "extra_member" is missing, and that null is
            // then put into the result and the event.
            val bean = data?.getParcelableExtra<SingleVipBean>("extra_member")
            var intent = Intent()
            intent.putExtra(SELECTED_MEMBER, bean)
            setResult(Activity.RESULT_OK, intent)
            // The result is set before posting, and the posted event also reaches this activity's
            // own SelectedMemberEvent subscriber.
            RxBus.getDefault().post(SelectedMemberEvent(bean))
            finish()
        }
    }
}
