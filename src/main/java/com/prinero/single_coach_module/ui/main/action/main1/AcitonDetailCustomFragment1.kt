/*
 * Shows one menu's custom list, which mixes action items and group entries, and lets the user
 * select, edit, open, delete, drag into a group and add actions. The fragment is the view for
 * ActionDetailPresenter1. setActionDetailData clears presenter.actionListCustom and asks the
 * presenter to load it. The presenter answers through the show... callbacks, which edit that same
 * list, handed to the adapter at creation, and then call notifyDataSetChanged. The host
 * ActionMainActivity1 receives selection changes, back presses, group drill-down and add or edit
 * results through REQUEST_CODE_ADD. The presenter is built in onCreate and the views in
 * onViewCreated, so setActionDetailData is only usable after both.
 */
package com.prinero.single_coach_module.ui.main.action.main1

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.add.ActionItemAddActivity
import com.prinero.single_coach_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.action.bean.MenuBean1
import com.prinero.single_coach_module.ui.main.action.detail.ActionDetailActivity
import com.prinero.single_coach_module.ui.main.action.main1.helper.OnStartDragListener
import com.prinero.single_coach_module.ui.main.action.main1.helper.SimpleItemTouchHelperCallback

/**
 * Implements the presenter's view contract and OnStartDragListener, so the adapter can ask this
 * fragment to start a drag on a row.
 */
class AcitonDetailCustomFragment1 : Fragment(),ActionContract1.ActionDetailView, OnStartDragListener {

    lateinit var presenter:ActionDetailPresenter1
    lateinit var recyclerView:RecyclerView
    lateinit var adapter:ActionDetailCustomAdapter1
    lateinit var btnAdd:ConstraintLayout
    lateinit var emptyView:EmptyView
    lateinit var llHead:LinearLayout
    lateinit var tvText:TextView
    lateinit var seat:View
    /**
     * Group whose contents are shown, or null at the top level; the add button passes it on so a
     * new action is created inside it.
     */
    private var mActionGroupItem:ActionCustomGroupItem?=null
    /**
     * Action whose delete request is pending; showDeleteItemSucceed reads it to know which row to
     * remove.
     */
    var needDeletedAction:ActionItemBean?=null
    /**
     * Drag helper created in onViewCreated; onStartDrag uses it, so drags cannot start before the
     * view exists.
     */
    lateinit var mItemTouchHelper: ItemTouchHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onViewCreated, because the adapter is built from
        // presenter.actionListCustom.
        presenter = ActionDetailPresenter1(context!!,this)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_action_detail_customer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)
        btnAdd = view.findViewById(R.id.fab)
        emptyView = view.findViewById(R.id.empty_view)
        llHead = view.findViewById(R.id.ll_head)
        tvText = view.findViewById(R.id.tv_text)
        seat = view.findViewById(R.id.seat)

        //初始化recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL,false)

        // Items are later added and removed through presenter.actionListCustom, followed by
        // notifyDataSetChanged on this adapter.
        adapter = ActionDetailCustomAdapter1(presenter.actionListCustom,context!!,this)
        recyclerView.adapter = adapter


        // Every callback below looks up the row by adapter position in presenter.actionListCustom
        // and acts only if it has the expected type.
        adapter.itemListener = object:ActionDetailCustomAdapter1.ActionDetailListener {
            override fun selected(v: View, pos: Int) {
                val actionMain = activity
                if (actionMain is ActionMainActivity1) {
                    //选项是否可以被选择
                    val itemSelectedEnable = actionMain.getCanSelectedActionItem()
                    val item = presenter.actionListCustom[pos]
                    if (item is ActionItemBean) {
                        // Deselecting is always allowed, but selecting needs the host's
                        // permission. For example, at the limit a tap on a selected item still
                        // clears it, while a tap on an unselected one only shows the toast.
                        if (itemSelectedEnable || item.selected) {
                            item.selected = !(item.selected)
                            adapter.notifyDataSetChanged()
                            // The presenter updates preSelectedList from the toggled item first,
                            // and the host is then given the updated list.
                            presenter.updatePreSelectedList(item)
                            actionMain.updateSelectedList(presenter.preSelectedList)
                        } else {
                            ToastUtil.makeText(activity,"超出数量限制", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            override fun itemMoveEnd(fromPosition: Int, toPosition: Int) {

            }

            // Ignores drags of anything but an action. Dropping on a group needs a confirmation;
            // cancelling reloads the list through refreshFragment. A drop on anything else,
            // including null, goes straight to the presenter.
            override fun itemMoveEnd(fromItem: Any, toItem: Any?) {
                if(fromItem !is ActionItemBean) return
                //如果toItem 是分类列表对象，需要弹窗提示拖到分类中
                if(toItem!=null && toItem is ActionCustomGroupItem){
                    CommenDialog(context!!,"","是否将 "+fromItem.name+" 归类到 "+toItem.name+" 中",object:CommenDialog.CommenDialogCallBack{
                        override fun confirm(dialog: CommenDialog) {
                            presenter.moveItem_(fromItem, toItem)
                        }

                        override fun cancel(dialog: CommenDialog) {
                            refreshFragment()
                        }

                    }).showDialog()
                    return
                }
                presenter.moveItem_(fromItem, toItem)
            }

            // Opens the add screen in edit mode. The action is wrapped in a Bundle stored as an
            // extra under the same "action_imte" key.
            override fun editItem(v: View, pos: Int) {
                val item = presenter.actionListCustom[pos]
                if (item is ActionItemBean) {
                    val intent = Intent(requireContext(), ActionItemAddActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("action_imte", item)
                    bundle.putString("activity_title", "编辑动作")
                    intent.putExtra("action_imte", bundle)
                    // The activity starts this, not the fragment, so REQUEST_CODE_ADD comes back
                    // to the activity. The add button uses the same code.
                    activity?.startActivityForResult(intent, ActionMainActivity1.REQUEST_CODE_ADD)
                }
            }

            // Only the action id is passed, and the fragment itself starts the screen without
            // waiting for a result.
            override fun toDetail(v: View, pos: Int) {
                val item = presenter.actionListCustom[pos]
                if (item is ActionItemBean) {
                    val intent = Intent(context, ActionDetailActivity::class.java)
                    intent.putExtra("actionId", item.id)
                    startActivity(intent)

                }
            }

            // Opening a group is left to the host activity; this fragment only reports which group
            // was tapped.
            override fun groupClick(v: View, pos: Int) {
                val groupItem = presenter.actionListCustom[pos]
                if (groupItem is ActionCustomGroupItem&&activity is ActionMainActivity1) {
                    (activity as ActionMainActivity1).showCustomActionDetail(groupItem)
                }
            }

            // pos is captured at tap time and the row is read again only after the user confirms.
            override fun delete(v: View, pos: Int) {
                CommenDialog(context,"温馨提示","是否删除该动作",object:CommenDialog.CommenDialogCallBack{
                    override fun confirm(dialog: CommenDialog) {
                        dialog.dismiss()
                        val item = presenter.actionListCustom[pos]
                        if (item is ActionItemBean) {
                            needDeletedAction = item
                            // needDeletedAction is already set, but without an id no request is
                            // sent, so showDeleteItemSucceed is not reached from here.
                            if (item.id==null) {
                                ToastUtil.makeText(activity,"数据异常",Toast.LENGTH_SHORT).show()
                                return
                            }
                            presenter.deleteItem(item.id!!)
                        }
                    }

                    override fun cancel(dialog: CommenDialog) {
                        dialog.dismiss()
                    }

                }).show()

            }

            // The presenter receives a position, not the group object; showDeleteGroupSucceed
            // later removes the group by object.
            override fun deleteGroup(v: View, pos: Int) {
                CommenDialog(context,"是否确认删除分类？","删除分类后，该分类下所有动作将删除",object:CommenDialog.CommenDialogCallBack{
                    override fun confirm(dialog: CommenDialog) {
                        dialog.dismiss()
                        presenter.deleteCustomGroup(pos)
                    }

                    override fun cancel(dialog: CommenDialog) {
                        dialog.dismiss()
                    }

                }).show()

            }

        }

        //设置添加按钮的监听
        btnAdd.setOnClickListener(object:View.OnClickListener{
            // mActionGroupItem may be null here, and the Bundle then carries a null "action_group"
            // entry.
            override fun onClick(view: View?) {
                val intent = Intent(context,ActionItemAddActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("action_group",mActionGroupItem)
                intent.putExtra("action_group",bundle)
                activity?.startActivityForResult(intent,ActionMainActivity1.REQUEST_CODE_ADD)
            }

        })

        llHead.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                val parentActivity = activity
                // The header row works as a back button, and only inside ActionMainActivity1.
                if (parentActivity != null && parentActivity is ActionMainActivity1) {
                    parentActivity.onBackPressed()
                }
            }

        })

        // The callback wraps the adapter; drags start through onStartDrag and are not started by
        // the touch helper's own logic.
        val callback = SimpleItemTouchHelperCallback(adapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Needs onViewCreated to have run, since it writes to adapter, btnAdd, llHead and tvText. A
     * null actionGroupItem means the top level of the menu.
     */
    fun setActionDetailData(menuBean:MenuBean1,selectedMode:Boolean,preSelectedList:ArrayList<ActionItemBean>,actionGroupItem:ActionCustomGroupItem?=null){
        //要先清空原始数据
        presenter.actionListCustom.clear()

        // Stored so refreshFragment can load the same menu again later.
        presenter.currentMenuBean = menuBean
        //进入详情前已经选择的动作
        presenter.preSelectedList = preSelectedList
        //是否是选择模式
        adapter.seletedMode = selectedMode

        // The add button is shown only in selection mode.
        btnAdd.visibility = if (selectedMode) View.VISIBLE else View.GONE
        // A group's customSortId limits the load to that group; null loads the menu's top level.
        presenter.getListData(
            true,menuBean.id,
            ActionDetailPresenter1.CUSTOM_TYPE ,actionGroupItem?.customSortId)
        // The header row exists only inside a group, and its text appends the group name after
        // "|".
        llHead.visibility = if (actionGroupItem==null) View.GONE else View.VISIBLE

        tvText.text = if (actionGroupItem==null) "返回上一级" else "返回上一级|"+actionGroupItem.name

        // This is set after the load request, but only the add button reads it; refreshFragment
        // uses presenter.customSortId.
        mActionGroupItem = actionGroupItem
    }

    override fun showActionList( actionList: ArrayList<ActionItemBean>) {

    }

    override fun showCustomActionList(actionList: ArrayList<Any>) {

        // Replaces the adapter's contents. INVISIBLE, unlike GONE, keeps the list's space in the
        // layout when it has rows.
        adapter.resetData(actionList)
        emptyView.visibility = if (actionList.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun finishReFreshLayout(succeed: Boolean, refresh: Boolean) {
    }

    /**
     * The selected flag is cleared before updatePreSelectedList runs, so the deleted action is
     * handled as unselected and the host receives the list that results.
     */
    override fun showDeleteItemSucceed() {
        if (needDeletedAction==null) return
        needDeletedAction?.selected = false
        presenter.actionListCustom.remove(needDeletedAction!!)

        adapter.notifyDataSetChanged()

        presenter.updatePreSelectedList(needDeletedAction!!)

        if (activity is ActionMainActivity1) {
            (activity as ActionMainActivity1).updateSelectedList(presenter.preSelectedList)
        }
    }

    override fun showAddItemSucceed(result:ActionItemBean) {
        // The new action goes at the index the presenter returns. With -1, as for an empty list,
        // it is appended at the end.
        val firstActionItemBeanIndex = presenter.getFirstActionItemBeanIndex()
        if (firstActionItemBeanIndex==-1) presenter.actionListCustom.add(result)
        else presenter.actionListCustom.add(firstActionItemBeanIndex, result)

        adapter.notifyDataSetChanged()
    }

    fun refreshFragment(){
        // Does nothing until setActionDetailData has set a menu.
        if(presenter.currentMenuBean == null) return
        presenter.getListData(true, presenter.currentMenuBean!!.id,
            ActionDetailPresenter1.CUSTOM_TYPE, presenter.customSortId)
    }

    /**
     * Gives the presenter this fragment's lifecycle, not the activity's.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showLoadingView(isShow:Boolean){
        val parentActivity = activity
        // The loading indicator is shown only when the host is an MvcBaseActivity; otherwise the
        // call is ignored.
        if (parentActivity!=null&&parentActivity is MvcBaseActivity) {
            if (isShow) parentActivity.showLoading()
            else parentActivity.hideLoading()
        }
    }

    /**
     * Removes the group row by object, so a position shifted since the request does not matter.
     */
    override fun showDeleteGroupSucceed(actionCustomGroupItem: ActionCustomGroupItem) {
        presenter.actionListCustom.remove(actionCustomGroupItem)
        adapter.notifyDataSetChanged()
    }

    override fun showMoveItemSucceed(startItem: ActionItemBean, endItem: Any) {
        // Only moves into a group change the list here. The group's count is raised locally (for
        // example 3 to 4) and the action row is removed, without a reload.
        if(endItem is ActionCustomGroupItem){
            endItem.actCount = endItem.actCount+1
            presenter.actionListCustom.remove(startItem)
            adapter.notifyDataSetChanged()
            ToastUtil.showText(requireActivity(),startItem.name+"已经成功加入"+endItem.name+"分类")
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?){
        // A null holder is ignored. Dragging is allowed only outside selection mode and only for
        // CustomTypeViewHolder1 rows.
        if(viewHolder==null) return
        if(!adapter.seletedMode&&viewHolder is CustomTypeViewHolder1) mItemTouchHelper.startDrag(viewHolder)
    }

}
