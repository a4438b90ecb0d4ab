/*
 * Shows a letter-grouped list of members to pick from, reloads it on pull-down or on a bus event,
 * and routes to add-member screens by login type. initView wires the bus subscriptions, views,
 * presenter and adapter in that order, then calls loadData. Results arrive through the contract
 * callbacks showVipList and showSideLetter. The adapter's dataList is shared state: getGroupName
 * and moveToLetter both read it, and it can hold rows that are not PosVipBean. Picking a member
 * sends it as a parcelable to the add-vip route and closes this screen.
 */
package com.prinero.pos.ui.selectvip

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.bean.QueryMemberByPhoneBean
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.addpotentialvip.AddPotentialDialog
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.sidebar.GroupListener
import com.prinero.commonlib.widget.sidebar.SectionDecoration
import com.prinero.commonlib.widget.sidebar.SideBar
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.SelectOprationEnum
import com.prinero.pos.eventBus.RefreshVipListEvent
import com.prinero.pos.eventBus.SelectVipEventState
import io.reactivex.functions.Consumer

class PosSelectVipActivity : MvcBaseActivity(),
    View.OnClickListener, PosVipGroupByLetterContract.View, GroupListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Assigned in initView with this activity as its view; loadData uses it, so calling loadData
     * before initView throws for an uninitialized lateinit.
     */
    lateinit var presenter: PosGroupByLetterPresenter
    /**
     * Its dataList is the single source for the list, the section headers (getGroupName) and the
     * letter jump (moveToLetter).
     */
    lateinit var adapter: PosVipGroupByLetterAdapter
    /**
     * Bound to the activity lifecycle; any SelectVipEventState closes this screen, and the event
     * payload is ignored.
     */
    fun setAddVipBeanEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(
                SelectVipEventState::class.java,
                lifecycle,
                Consumer { bean: SelectVipEventState ->
                    finish()
                })
    }

    fun setRefreshVipListEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(
                RefreshVipListEvent::class.java,
                lifecycle,
                Consumer {
                    // Guards against reloading, and so touching views, after the activity is
                    // destroyed.
                    if (!isDestroyed) {
                        loadData()
                    }
                })
    }

    override fun onClick(view: View) {
        // The clicked view's id is compared with the ids of views looked up from the layout.
        if (view.id == findViewById<View>(R.id.view_search).id) {
            val intent = Intent(this, PosSearchVipActivity::class.java)
            startActivity(intent)
            // Zero resources turn off the enter and exit animations for the search screen.
            overridePendingTransition(0, 0)
        } else if (view.id == findViewById<View>(R.id.iv_add).id) {
            // 按登录类型进入不同的添加学员页面
            when (SharePreferenceUtil.getLoginType()) {
                // Login type 3 opens the intent built for that type with argument 1.
                3 -> startActivity(BuildIntentUtils.buildSingleCoachAddVip(1))
                // Types 4 and 5 share one route, tagged with the caller name the target reads from
                // "fromActivityName".
                4, 5 -> {
                    ARouter.getInstance().build("/workroom/AddMemberActivity")
                        .withString("fromActivityName", "PosTestActivity").navigation()
                }
                6 -> {
                    // Type 6 first asks for a phone number in a dialog. A result of 0 opens the
                    // new-member form prefilled with that mobile; any other result copies the
                    // found member's fields into a PosVipBean and opens /pos/addvip with it.
                    AddPotentialDialog { mobile: String, queryResult: QueryMemberByPhoneBean ->
                        if (queryResult.result == 0) {
                            val intent = BuildIntentUtils.buildLottoAddVip(1)
                            intent.putExtra("mobile", mobile)
                            startActivity(intent)
                        } else {
                            val bean = PosVipBean()
                            bean.gender = (queryResult.gender)
                            bean.name = (queryResult.name)
                            bean.phone = (queryResult.phone)
                            bean.memberId = (queryResult.memberId)
                            bean.headPath = (queryResult.headPath)
                            bean.birthday = (queryResult.birthday)
                            bean.age = (queryResult.age)
                            bean.weight = (queryResult.weight)
                            bean.height = (queryResult.height)
                            val bundle = Bundle()
                            bundle.putParcelable("resultBean", bean)
                            ARouter.getInstance().build("/pos/addvip").withBundle(
                                "posBundle",
                                bundle
                            ).navigation()
                        }
                    }.show(supportFragmentManager, "addPotential")
                }
                else -> {
                    // Every other login type branches on the stored user's extra role code: 1 goes
                    // to /pos/addnewvip, anything else to /test/7 with the add flag set.
                    if (DBManager.getInstance().queryUser().returnExtraRoleCode() == 1) {
                        ARouter.getInstance()
                            .build("/pos/addnewvip").navigation()
                    } else {
                        ARouter.getInstance().build("/test/7")
                            .withBoolean("toAddVipActivityFlag", true).navigation()
                    }
                }
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_pos_select_vip
    }

    /**
     * Order matters: the presenter must be assigned before loadData runs at the end.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setAddVipBeanEvent()
        setRefreshVipListEvent()
        findViewById<NewStyleNavigationBar>(R.id.view_select_vip).apply {
            setTitle("学员列表")
            setBackClickListener(this@PosSelectVipActivity)
        }
        findViewById<View>(R.id.iv_add).setOnClickListener(this)
        findViewById<View>(R.id.view_search).setOnClickListener(this)
        // Pull-up loading is turned off, so only pull-down refresh reloads the list.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }

            })
        presenter = PosGroupByLetterPresenter(this)
        val addStr="一个学员都没有哦，快去添加吧 "
        // Starts empty with the empty-state text; showVipList fills it later.
        adapter = PosVipGroupByLetterAdapter(ArrayList(),addStr,true)
            .apply { itemClickListener = object : PosVipGroupByLetterAdapter.ItemClickListener {
                // Same bundle keys ("resultBean" inside "posBundle") as the type 6 add flow, so
                // the target screen reads both the same way. finish() removes this screen so back
                // does not return to it.
                override fun clickItem(bean: PosVipBean, pos: Int) {
                    val bundle = Bundle()
                    bundle.putParcelable("resultBean", bean)
                    ARouter.getInstance().build("/pos/addvip").withBundle(
                        "posBundle",
                        bundle
                    ).navigation()
                    this@PosSelectVipActivity.finish()
                }

                // Repeats the routing of the iv_add click branch by branch; a change to one must
                // be made in both.
                override fun clickAddVip() {
                    when (SharePreferenceUtil.getLoginType()) {
                        3 -> {
                            val intent = BuildIntentUtils.buildSingleCoachAddVip(1)
                            startActivity(intent)
                        }
                        4, 5 -> {
                            ARouter.getInstance().build("/workroom/AddMemberActivity")
                                .withString("fromActivityName", "PosTestActivity").navigation()
                        }
                        6 -> {
                            AddPotentialDialog { mobile: String, queryResult: QueryMemberByPhoneBean ->
                                if (queryResult.result == 0) {
                                    val intent = BuildIntentUtils.buildLottoAddVip(1)
                                    intent.putExtra("mobile", mobile)
                                    startActivity(intent)
                                } else {
                                    val bean = PosVipBean()
                                    bean.gender = (queryResult.gender)
                                    bean.name = (queryResult.name)
                                    bean.phone = (queryResult.phone)
                                    bean.memberId = (queryResult.memberId)
                                    bean.headPath = (queryResult.headPath)
                                    bean.birthday = (queryResult.birthday)
                                    bean.age = (queryResult.age)
                                    bean.weight = (queryResult.weight)
                                    bean.height = (queryResult.height)
                                    val bundle = Bundle()
                                    bundle.putParcelable("resultBean", bean)
                                    ARouter.getInstance().build("/pos/addvip").withBundle(
                                        "posBundle",
                                        bundle
                                    ).navigation()
                                }
                            }.show(supportFragmentManager, "addPotential")
                        }
                        else -> {
                            if (DBManager.getInstance().queryUser().returnExtraRoleCode() == 1) {
                                ARouter.getInstance()
                                    .build("/pos/addnewvip").navigation()
                            } else {
                                ARouter.getInstance().build("/test/7")
                                    .withBoolean("toAddVipActivityFlag", true).navigation()
                            }
                        }
                    }
                }
            } }


        findViewById<RecyclerView>(R.id.rv_viplist).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_viplist).adapter = adapter
        // Header colours come from theme attributes; the activity is passed in and also implements
        // GroupListener, supplying header labels via getGroupName.
        val mDecoration = SectionDecoration(this, CommonUtil.getColorByTheme(this,R.attr.bg0),CommonUtil.getColorByTheme(this,R.attr.bg_99ffffff_99222333))
        findViewById<RecyclerView>(R.id.rv_viplist).addItemDecoration(mDecoration)
        loadData()
    }

    /**
     * Requests the full list (empty filter string). The sidebar colours, listener and letter view
     * are set again on every call, so repeated refreshes reapply the same values.
     */
    fun loadData() {
        presenter.getVipList("")
        findViewById<SideBar>(R.id.sidebar).setTxtNorColor(Color.parseColor("#5D5E69"))
        findViewById<SideBar>(R.id.sidebar).setTxtSelColor(Color.parseColor("#23CFE2"))
        findViewById<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener(this)
        findViewById<SideBar>(R.id.sidebar).setTextView(findViewById(R.id.sidebar_text))
    }

    override fun showVipList(list: ArrayList<Any>) {
        // Ends the pull-down animation as successful after a 260 ms delay, then swaps in the new
        // rows.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(260,true)
        adapter.updateData(list)

    }

    override fun showSideLetter(letterList: List<String>) {
        // Copied into a new ArrayList because setA_Z takes that type.
        findViewById<SideBar>(R.id.sidebar).setA_Z(ArrayList(letterList))
    }



    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        // A null message becomes an empty toast rather than being skipped.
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
     * Returns the letterTitle of a member row and null for other rows or an empty list; a
     * non-empty list still needs position inside its bounds.
     */
    override fun getGroupName(position: Int): String? {
        return  if (adapter.dataList.isNotEmpty() && adapter.dataList[position] is PosVipBean) {
            (adapter.dataList[position] as PosVipBean).letterTitle
        } else {
            null
        }
    }

    companion object{
        /**
         * The operation is set on ReportPoolFactory before the screen starts, so it is in place
         * when the screen opens.
         */
        fun startToVipListActivity(context: Context,oprationEnum: SelectOprationEnum){
            ReportPoolFactory.builder()
                .setOprationEnum(oprationEnum)
                .create()
            context.startActivity(Intent(context,PosSelectVipActivity::class.java))
        }
    }

    /**
     * The list jumps only when the finger lifts off a letter; onTouchingLetterChanged is empty, so
     * dragging across letters does not scroll.
     */
    override fun onTouchingUpLetter(s: String?) {
        moveToLetter(s)
    }

    override fun onTouchingLetterChanged(s: String?) {  }
    
    /**
     * Scrolls so the first member whose letterTitle equals the letter sits at the top. A null or
     * empty letter, an empty list, or no match leaves the scroll unchanged.
     */
    fun moveToLetter(letter:String?){
        val vipList = adapter.dataList
        if (!TextUtils.isEmpty(letter) && vipList.size>0){
            var targetPos = -1

            for (i in 0 until vipList.size){
                // Rows that are not PosVipBean have no letter and are skipped. Example: rows
                // [other item, bean "A", bean "B"] with letter "B" give targetPos 2.
                if (vipList[i] !is PosVipBean) continue
                val vipBean = vipList[i] as PosVipBean
                val letterTitle = vipBean.letterTitle
                if (TextUtils.equals(vipBean.letterTitle,letter)){
                    targetPos = i
                    break
                }
            }
            // An offset of 0 places the matched row at the top of the visible list.
            if (targetPos != -1) {
                (findViewById<RecyclerView>(R.id.rv_viplist).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    targetPos,
                    0
                )
            }
        }
    }

}
