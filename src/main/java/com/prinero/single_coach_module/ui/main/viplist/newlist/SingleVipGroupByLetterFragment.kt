/*
 * Shows a letter-grouped list of members in a RecyclerView, with a side letter bar for jumping to
 * a group, pull-to-refresh, search, add and delete. initView assigns the lateinit presenter and
 * adapter, so it must run before loadData or any presenter or adapter use. The presenter answers
 * getVipList through the View callbacks (showVipList, showVipGroupTitle, showRecenteList,
 * showSideLetter), which feed the adapter and sidebar. Deleting goes from a long press to the
 * popup, then a confirm dialog, then presenter.deleteVipBean, and ends in deleteItem removing the
 * row. RxBus add and edit events re-request the list, and SectionDecoration asks getGroupName for
 * each row's header.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.BuildIntentUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.sidebar.GroupListener
import com.prinero.commonlib.widget.sidebar.SectionDecoration
import com.prinero.commonlib.widget.sidebar.SideBar
import com.prinero.pos.bean.SingleVipTagBean
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.bean.VipListTitleTypeBean
import com.prinero.single_coach_module.event.AddVipEvent
import com.prinero.single_coach_module.event.RefreshVipBaseInfoEvent
import com.prinero.single_coach_module.util.AdvertisingUtils
import com.prinero.single_coach_module.util.SingleBuildIntentUtils
import com.prinero.single_coach_module.widget.DeletePopupWindow
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_single_vip_group_by_letter.*

class SingleVipGroupByLetterFragment :MvcBaseFragment() ,
        View.OnClickListener, VipGroupByLetterContract.View,
        GroupListener, SideBar.OnTouchingLetterChangedListener{
    // Built on first use, so it needs an attached context because requireContext throws otherwise.
    // The long-click handler stores the row position in it, and onDeleteClick receives that
    // position back.
    val deletePopupWindow by lazy {
        DeletePopupWindow(requireContext())
    }

    companion object {
        /**
         * Passed to startActivityForResult for search and matched again in onActivityResult.
         */
        val REQUEST_CODE_SEARCH : Int = 10010
    }
    override fun getLayoutId() = R.layout.fragment_single_vip_group_by_letter

    private fun initListener(){
        view_search.setOnClickListener(this)
        iv_add.setOnClickListener(this)
    }

    override fun initView() {
        IntentUtils().statisticsCount(mContext!!,lifecycle,"app_workbench_yhgl")

        initListener()
        addVipEvent()
        addEditVipBaseInfoEvent()
        // Only pull-to-refresh is active, and it reloads the whole list, so onLoadMore below is
        // never reached.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })
        presenter = VipGroupByLetterPresenter(this)
        // The adapter starts with no rows; every later row comes through updateData from the
        // presenter callbacks.
        adapter = VipGroupByLetterAdapter(arrayListOf(),"一个学员都没有哦，快去添加吧",true)
        adapter.itemClickListener = object :VipGroupByLetterAdapter.ItemClickListener{
            override fun clickItemByAnim(item: SingleVipBean, pos: Int, view: View) {
                toVipDetail(item.id,view)
            }

            override fun toVipGroup() {
                startActivity(SingleBuildIntentUtils.allVipGroupInfo(mContext!!,2))
            }

            override fun toIntentionVip() {
                IntentUtils().skipAnotherActivity(mContext!!,IntentionalVipListActivity::class.java)
            }

            override fun clickRecentItemByAnim(item: SingleVipBean, view: View) {
                toVipDetail(item.id,view)
            }

            override fun clickAddVip() {
                toAddVip()
            }

            override fun clickTag(tagBean: SingleVipTagBean) {

            }
        }

        adapter.listener = object :VipGroupByLetterAdapter.ItemLongClickListener{
            override fun longClick(view: View, item: SingleVipBean, pos: Int) {
                val user = DBManager.getInstance().queryUser()
                // The popup opens only when the stored user's versionType is not 3; otherwise a
                // long press does nothing.
                if (user.versionType != 3){
                    deletePopupWindow.setCurrentPosition(pos)
                    deletePopupWindow.showPopupWindowDown(view)
                }
            }
        }

        /**
         * 删除用户
         */
        deletePopupWindow.setOnDeleteClickListener(object :DeletePopupWindow.OnDeleteClickListener{
            override fun onDeleteClick(position: Int) {
                val dataList = adapter.dataList
                // A position at or past the list size is ignored. Title rows (non-SingleVipBean)
                // show an error toast, and members whose wxUserId is set get a refusal toast
                // instead of the confirm dialog.
                if (dataList.size > position){
                    val obj = dataList[position]
                    if (obj is SingleVipBean){
                        if (obj.wxUserId.isNullOrEmpty()) {
                            showDeleteDialog(position, obj)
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
        rv_viplist.layoutManager = LinearLayoutManager(requireContext())
        rv_viplist.adapter = adapter
        // Header background and text colours come from theme attributes. SectionDecoration calls
        // getGroupName per position to decide where headers go.
        val spaceColor = CommonUtil.getColorByTheme(requireContext(),R.attr.bg0)
        val textColor = CommonUtil.getColorByTheme(requireContext(),R.attr.bg_99ffffff_99222333)
        val sectionDecoration = SectionDecoration(this,spaceColor,textColor)
        rv_viplist.addItemDecoration(sectionDecoration)


        // First load happens right after the adapter is attached; the advertising dialog is shown
        // afterwards.
        loadData()
        AdvertisingUtils().showDialogByFragment(lifecycle,this,requireActivity())

    }

    fun loadData(){
        // The list is always requested with an empty string. Sidebar colours, listener and popup
        // text view are set again on every refresh.
        presenter.getVipList("")
        with(sidebar){
            setTxtNorColor(Color.parseColor("#5D5E69"))
            setTxtSelColor(Color.parseColor("#23CFE2"))
            setOnTouchingLetterChangedListener(this@SingleVipGroupByLetterFragment)
            setTextView(sidebar_text)
        }

    }

    fun addEditVipBaseInfoEvent(){
        // The subscription is bound to this fragment's lifecycle; any base-info edit reloads the
        // full list.
        RxBus.getDefault().toDefaultFlowable(RefreshVipBaseInfoEvent::class.java,lifecycle,object :Consumer<RefreshVipBaseInfoEvent>{
            override fun accept(t: RefreshVipBaseInfoEvent?) {
                presenter.getVipList("")
            }
        })
    }
    override fun showVipList(list: ArrayList<Any>) {
        // Ends the refresh animation after a 260 ms delay with success; this also runs on the
        // first load, when no refresh is in progress.
        refresh_layout.finishRefresh(260,true)
        adapter.updateData(list)
    }

    // Uses the same adapter.updateData as showVipList, without touching the refresh state.
    override fun showVipGroupTitle(list : ArrayList<Any>){
        adapter.updateData(list)
    }

    override fun showRecenteList(list: ArrayList<Any>) {
        adapter.updateData(list)
    }

    // Assumes the row at itemPosition is a VipListTitleTypeBean; any other row type makes the cast
    // throw. The whole list is then rebound.
    override fun updateIntentionNum(itemPosition: Int, title: String) {
        (adapter.dataList[itemPosition] as VipListTitleTypeBean).setTitle(title)
        adapter.notifyDataSetChanged()
    }

    override fun showSideLetter(letterList: List<String>) {
        sidebar.setA_Z(ArrayList(letterList))
    }

    // Removes the row by identity, then rebinds the rows after it so their positions stay current.
    // Example: 10 rows, delete at 3, leaving 9; rows 3 to 8 (6 rows) are rebound. Deleting the
    // last row leaves position equal to size, so nothing more is rebound.
    override fun deleteItem(bean: SingleVipBean,position: Int) {
        val dataList = adapter.dataList

        dataList.remove(bean)

        adapter.notifyItemRemoved(position)
        if (position != dataList.size){
            adapter.notifyItemRangeChanged(position,dataList.size - position)
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        showToast(msg ?: "")
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show){
            showLoading()
        }else{
            hideLoading()
        }
    }

    // Only member rows have a group name; title rows return null. An empty list returns null
    // before indexing, but a position past the end is not checked.
    override fun getGroupName(position: Int): String? {

        val dataList = adapter.dataList
        if (dataList.isEmpty())
            return null
        when(val obj = dataList[position]){
            is SingleVipBean ->{
                return obj.letterTitle
            }
        }
        return null
    }

    // Letters passed over while dragging are ignored; scrolling happens only on release, in
    // onTouchingUpLetter.
    override fun onTouchingLetterChanged(s: String?) {
    }

    override fun onTouchingUpLetter(s: String?) {
        moveToLetter(s)
    }
    // Does a linear search for the first member whose letterTitle equals the letter, then puts it
    // at the top with offset 0. Example: rows [title, A-member, B-member] and letter B scroll to
    // index 2. An unknown letter leaves the list where it is.
    fun moveToLetter(letter : String?){
        val dataList = adapter.dataList
        if (TextUtils.isEmpty(letter) || dataList == null || dataList.isNullOrEmpty())
            return
        var moveIndex = -1
        // scroll to the first item of the touched letter
        for ((index, any) in dataList.withIndex()) {
            if (any is SingleVipBean && TextUtils.equals(any.letterTitle,letter)){
                moveIndex = index
                break
            }
        }
        if (moveIndex == -1)
            return
        val layoutManager = rv_viplist.layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(moveIndex,0)

    }

    lateinit var adapter: VipGroupByLetterAdapter
    lateinit var presenter: VipGroupByLetterPresenter
    override fun onClick(v: View) {
        // Matches on view ids, so each clickable view needs a distinct id.
        when(v.id){
            this@SingleVipGroupByLetterFragment.iv_add.id -> toAddVip()
            this@SingleVipGroupByLetterFragment.view_search.id ->{
                // The picked member comes back in onActivityResult. overridePendingTransition(0,0)
                // turns off the open animation.
                startActivityForResult(SingleBuildIntentUtils.searchVip(mContext!!,0), REQUEST_CODE_SEARCH)
                mContext!!.overridePendingTransition(0,0)
            }
        }
    }

    fun toAddVip(){
        val user = DBManager.getInstance().queryUser()
        // Users with extra role code 1 go to the single-coach add screen; all others go to the
        // ARouter route.
        if(user.returnExtraRoleCode() == 1)
            startActivity(BuildIntentUtils.buildSingleCoachAddVip(0))
        else
            ARouter.getInstance().build("/test/7").navigation()
    }
    fun addVipEvent(){
        RxBus.getDefault().toDefaultFlowable(AddVipEvent::class.java,lifecycle, object :Consumer<AddVipEvent>{
            override fun accept(t: AddVipEvent?) {
                presenter.getVipList("")
            }

        })
    }
    // Confirming only asks the presenter to delete; the row leaves the list when the presenter
    // calls deleteItem with the same bean and position.
    private fun showDeleteDialog(position: Int, bean: SingleVipBean) {
        CommenDialog(context, "", "是否删除该学员？", object : CommenDialog.CommenDialogCallBack {
            override fun confirm(dialog: CommenDialog) {
                adapter.dataList
                presenter.deleteVipBean(bean,position)
            }

            override fun cancel(dialog: CommenDialog) {
            }
        }).showDialog()
    }

    /**
     * 跳转学员详情
     * @param animView :共享动画布局内容
     */
    fun toVipDetail(memberId : String, animView: View) {
        // Shared-element transition keyed on animView's transition name; a view without one makes
        // the !! throw.
        val intent = SingleBuildIntentUtils.vipDetailIntent(mContext, memberId)
        val makeSceneTransitionAnimation = ActivityOptions.makeSceneTransitionAnimation(
            activity, Pair<View, String>(animView, ViewCompat.getTransitionName(animView)!!)
        )
        activity!!.startActivity(intent, makeSceneTransitionAnimation.toBundle())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK){
            return
        }
        when(requestCode){
            REQUEST_CODE_SEARCH ->{
                // The search screen must return the member under extra_member; its detail opens
                // without the shared-element animation.
                val member = data?.getParcelableExtra<SingleVipBean>("extra_member")
                startActivity(SingleBuildIntentUtils.vipDetailIntent(requireContext(),member!!.id))
            }
        }
    }
}
