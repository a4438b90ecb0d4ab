/*
 * Shows the member list grouped by initial letter, with an A–Z side bar, pull-to-refresh and
 * long-press delete. VipGroupByLetterPresenter loads the data and calls back into the View methods
 * here: showVipList, showSideLetter and deleteItem. initView must run first. It creates the
 * presenter and adapter and wires the listeners, and then loadData asks for the list. The side bar
 * scrolls to the first member under a letter. SectionDecoration asks getGroupName for each row's
 * header. Deleting goes from the popup to a confirm dialog, then to the presenter, and back to
 * deleteItem.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

import android.app.Activity
import android.content.Intent
import android.graphics.Color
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
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.ui.addpotentialvip.AddPotentialDialog
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.sidebar.GroupListener
import com.prinero.commonlib.widget.sidebar.SectionDecoration
import com.prinero.commonlib.widget.sidebar.SideBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.bean.VipListTitleTypeBean
import com.prinero.lotto_module.event.AddVipEvent
import com.prinero.lotto_module.event.RefreshVipBaseInfoEvent
import com.prinero.lotto_module.util.AdvertisingUtils
import com.prinero.lotto_module.util.LottoBuildIntentUtils
import com.prinero.lotto_module.widget.DeletePopupWindow
import com.prinero.pos.bean.SingleVipTagBean
import io.reactivex.functions.Consumer

/**
 * Description:分组界面
 */
class SingleVipGroupByLetterFragment : MvcBaseFragment(), View.OnClickListener, VipGroupByLetterContract.View,
    GroupListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Request codes that onActivityResult uses to tell the search result from the add-member
     * result.
     */
    companion object{
        val REQUEST_CODE_SEARCH=101;
        val REQUEST_CODE_ADD_RESULT=102;
    }

    /**
     * Both are assigned in initView. Reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: VipGroupByLetterAdapter
    lateinit var presenter: VipGroupByLetterPresenter

    /**
     * Built on first use. requireContext throws if the fragment is not attached at that moment.
     */
    val deletePopupWindow: DeletePopupWindow by lazy { DeletePopupWindow(requireContext()) }
    /**
     * The subscription is bound to the fragment lifecycle. Each AddVipEvent reloads the whole list
     * with an empty keyword.
     */
    fun addVipEvent(){
        RxBus.getDefault()
            .toDefaultFlowable(AddVipEvent::class.java, lifecycle, Consumer {
                presenter.getVipList("")
            })
    }

    /**
     * Same reload as addVipEvent, but triggered by RefreshVipBaseInfoEvent.
     */
    fun addEditVipBaseInfoEvent() {
        RxBus.getDefault()
            .toDefaultFlowable(RefreshVipBaseInfoEvent::class.java, lifecycle, Consumer {
                presenter.getVipList("")
            })
    }

    override fun getLayoutId(): Int =R.layout.lt_fragment_single_vip_group_by_letter

    override fun initView() {
        IntentUtils().statisticsCount(mContext!!,lifecycle,"app_workbench_yhgl")
        initListener()
        addVipEvent()
        addEditVipBaseInfoEvent()
        // Load-more is switched off, so only pull-to-refresh is active, and it just calls loadData
        // again.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {}
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        // The presenter has to exist before loadData at the end of initView, which calls
        // presenter.getVipList.
        presenter = VipGroupByLetterPresenter(this)
        // The adapter starts with an empty list and the empty-state text. Rows arrive later
        // through updateData.
        adapter = VipGroupByLetterAdapter(ArrayList<Any>(),"一个学员都没有哦，快去添加吧",true)
        adapter.itemClickListener = (object : VipGroupByLetterAdapter.ItemClickListener {
            override fun clickAddVip() {
                toAddVip()
            }

            override fun clickItemByAnim(item: SingleVipBean, pos: Int, view: View) {
                toVipDetail(item.id,view)
            }
            override fun clickRecentItemByAnim(item: SingleVipBean, view: View) {
                toVipDetail(item.id,view)
            }
            override fun clickTag(tagBean: SingleVipTagBean) {

            }
            override fun toVipGroup() {
                startActivity(LottoBuildIntentUtils.allVipGroupInfo(mContext!!,2))
            }
            override fun toIntentionVip() {
                IntentUtils().skipAnotherActivity(mContext!!, IntentionalVipListActivity::class.java)
            }
        })
        adapter.listener = (object : VipGroupByLetterAdapter.ItemLongClickListener{
            override fun longClick(view: View, item: SingleVipBean, pos: Int) {
                // The delete popup opens only when the stored user's versionType is not 3. The
                // popup remembers the row position for its delete callback.
                val query = DBManager.getInstance().queryUser()
                if (query.versionType != 3){
                    deletePopupWindow.currentPosition = pos
                    deletePopupWindow.showPopupWindowDown(view)
                }
            }
        })
        deletePopupWindow.setOnDeleteClickListener(object : DeletePopupWindow.OnDeleteClickListener{
            override fun onDeleteClick(position: Int) {
                val dataList = adapter.dataList
                // Positions at or past the current list size are ignored. Only member rows can be
                // deleted. Members with a non-empty wxUserId are refused with a toast, and any
                // other row type shows a data-error toast.
                if (dataList.size > position){
                    val data = dataList[position]
                    if (data is SingleVipBean){
                        val bean = data
                        if (bean.wxUserId.isNullOrEmpty()){
                            showDeleteDialog(position,bean)
                        }else{
                            ToastUtil.showText(activity,"该学员已绑定微信，无法删除！")
                        }
                    }else{
                        ToastUtil.showText(activity,"数据异常")
                    }

                }
            }
            override fun onCopyClick(position: Int) {
            }

        })
        view!!.findViewById<RecyclerView>(R.id.rv_viplist).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.rv_viplist).adapter = adapter
        // The decoration gets this fragment as its GroupListener and calls getGroupName per
        // position to draw the letter headers in the two theme colours.
        view!!.findViewById<RecyclerView>(R.id.rv_viplist).addItemDecoration(
            SectionDecoration(
                this,
                CommonUtil.getColorByTheme(requireContext(), R.attr.bg0),
                CommonUtil.getColorByTheme(requireContext(), R.attr.bg_99ffffff_99222333)
            )
        )
        loadData()
        AdvertisingUtils().showDialogByFragment(lifecycle,this,requireActivity())
    }

    private fun initListener() {
        view!!.findViewById<EditText>(R.id.view_search).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_add).setOnClickListener(this)
    }

    override fun onTouchingLetterChanged(s: String?) {

    }


    /**
     * Asks for the full list with an empty keyword; the results come back later through
     * showVipList and showSideLetter. On each call it also resets the side bar's normal and
     * selected letter colours, its touch listener and the overlay text view.
     */
    fun loadData() {
        presenter.getVipList("")
        view!!.findViewById<SideBar>(R.id.sidebar).setTxtNorColor(Color.parseColor("#5D5E69"))
        view!!.findViewById<SideBar>(R.id.sidebar).setTxtSelColor(Color.parseColor("#23CFE2"))
        view!!.findViewById<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener(this)
        view!!.findViewById<SideBar>(R.id.sidebar).setTextView(
            view!!.findViewById<TextView>(
                R.id.sidebar_text
            )
        )
    }

    /**
     * The presenter gets both the bean and its position, so it can report back through deleteItem
     * once the delete succeeds.
     */
    private fun showDeleteDialog(position: Int, bean: SingleVipBean){
        CommenDialog(context,"","是否删除该学员？",object : CommenDialog.CommenDialogCallBack{
            override fun confirm(dialog: CommenDialog) {
                adapter.dataList
                presenter.deleteVipBean(bean,position)
            }

            override fun cancel(dialog: CommenDialog) {
            }
        }).showDialog()
    }


    override fun showVipList(list: ArrayList<Any>) {
        // Ends the refresh animation as successful after a 260 ms delay, then replaces all adapter
        // rows.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(260, true)
        adapter.updateData(list)
    }

    override fun showSideLetter(letterStr: List<String>) {
        // The letters are copied into a new ArrayList before being handed to the side bar.
        view!!.findViewById<SideBar>(R.id.sidebar).setA_Z(ArrayList(letterStr))
    }

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showMessage(msgO: String) {
        if (msgO==null) showToast("") else showToast(msgO)
    }

    override fun showLoadingDialog(loading: Boolean) {
        if (loading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Returns the row's letterTitle for member rows. Other row types and an empty list return
     * null, so the decoration draws no letter header for them.
     */
    override fun getGroupName(position: Int): String? {
        val dataList = adapter.dataList
        if (dataList.isNullOrEmpty()||dataList[position] !is SingleVipBean) {
            return null
        }
        return (dataList[position] as SingleVipBean).letterTitle
    }

    override fun onTouchingUpLetter(s: String?) {
        moveToLetter(s)
    }

    /**
     * Scans the list in order for the first member row whose letterTitle equals the letter. For
     * rows [title, recent, A-member, B-member] and letter "B", the position is 3, and that row is
     * scrolled to the top with offset 0. An empty letter, an empty list or no match leaves the
     * scroll where it is.
     */
    fun moveToLetter(letter: String?) {
        val dataList = adapter.dataList
        if (TextUtils.isEmpty(letter) || dataList.isNullOrEmpty()) {
            return
        }
        var position = -1

        for (index in 0 until dataList.size) {
            val item = dataList[index]
            if (item !is SingleVipBean) continue
            if (TextUtils.equals(item.letterTitle,letter)) {
                position = index
                break
            }
        }

        if (position == -1) {
            return
        }


        (view!!.findViewById<RecyclerView>(R.id.rv_viplist).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            position,
            0
        )
    }


    /**
     * Compares the clicked id with the ids of the two views registered in initListener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            view!!.findViewById<ImageView>(R.id.iv_add).id -> {
                toAddVip()
            }

            view!!.findViewById<EditText>(R.id.view_search).id -> {
                // Opens search with a request code so onActivityResult can open the chosen member.
                // overridePendingTransition(0, 0) turns off the transition animation.
                startActivityForResult(LottoBuildIntentUtils.searchVip(mContext!!,0), REQUEST_CODE_SEARCH)
                mContext!!.overridePendingTransition(0, 0)
            }
        }
    }

    fun toAddVip(){
        DBManager.getInstance().queryUser()

        // A result of 0 opens the add-member screen with the entered mobile prefilled. Any other
        // result opens the detail screen of the returned memberId.
        AddPotentialDialog { mobile, result ->
            if (result.result == 0){
                //添加潜在用户
                val lottoAddVip =
                    BuildIntentUtils.buildLottoAddVip()
                lottoAddVip.putExtra("mobile", mobile)
                activity?.startActivityForResult(lottoAddVip, REQUEST_CODE_ADD_RESULT)
            }else{
                ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId",result.memberId).navigation()
            }


        }.show(childFragmentManager,"addPotential")
    }

    /**
     * Opens the member detail route by memberId.
     */
    fun toVipDetail(memberId: String, animView: View){
        ARouter.getInstance().build("/lotto_vip_detal/index").withString("memberId",memberId).navigation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are dropped. Both request codes read the "extra_member"
        // parcelable and open that member's detail. member!! throws if the extra is absent.
        if (resultCode != Activity.RESULT_OK)
            return
       if (requestCode == REQUEST_CODE_SEARCH){
           val member = data?.getParcelableExtra<SingleVipBean>("extra_member")
           ARouter.getInstance().build("/lotto_vip_detal/index").withString(
               "memberId",
               member!!.id
           ).navigation()
       }else if (requestCode == REQUEST_CODE_ADD_RESULT){
           val member = data?.getParcelableExtra<SingleVipBean>("extra_member")
           ARouter.getInstance().build("/lotto_vip_detal/index").withString(
               "memberId",
               member!!.id
           ).navigation()
       }
    }


    /**
     * Casts the row at itemPosition to VipListTitleTypeBean, which throws if it is another type.
     * It then redraws the whole list.
     */
    override fun updateIntentionNum(itemPosition: Int, title: String) {
        (adapter.dataList[itemPosition] as VipListTitleTypeBean).title = title
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces all adapter rows, as showVipList does.
     */
    override fun showVipGroupTitle(vipGroupTitleList: ArrayList<Any>) {
        adapter.updateData(vipGroupTitleList)
    }

    /**
     * Also replaces all adapter rows rather than adding to them.
     */
    override fun showRecenteList(recentList: ArrayList<Any>) {
        adapter.updateData(recentList)
    }

    /**
     * Removes the bean by equality and animates the removal at the given position. If that was not
     * the last row, the rows after it are rebound so their stored positions stay current. For
     * example, with 10 rows and a delete at position 3, the size becomes 9 and rows 3 to 8 are
     * notified.
     */
    override fun deleteItem(bean: SingleVipBean, position: Int) {
        val dataList = adapter.dataList
        dataList.remove(bean)
        adapter.notifyItemRemoved(position)
        if (position!=dataList.size){
            adapter.notifyItemRangeChanged(position,dataList.size - position)
        }

    }
}
