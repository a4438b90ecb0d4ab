/*
 * Shows one menu's custom actions as a single list that mixes group rows (ActionCustomGroupItem)
 * and action rows (ActionItemBean), taken from presenter.actionListCustom. The adapter's listener
 * turns row events into selection toggles, detail or edit screens, deletions and drag-to-group
 * moves. Deletions and moves go to the presenter, which reports back through the show* callbacks;
 * those callbacks change presenter.actionListCustom and then notify the adapter. The host activity
 * supplies the selection limit, receives the selected list and handles the add/edit results.
 * setActionDetailData uses views and the adapter, so it must run only after onViewCreated.
 */
package com.prinero.lotto_module.ui.main.action.main1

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.add.ActionItemAddActivity
import com.prinero.lotto_module.ui.main.action.bean.ActionCustomGroupItem
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.action.bean.MenuBean1
import com.prinero.lotto_module.ui.main.action.detail.ActionDetailActivity
import com.prinero.lotto_module.ui.main.action.main1.helper.OnStartDragListener
import com.prinero.lotto_module.ui.main.action.main1.helper.SimpleItemTouchHelperCallback

class AcitonDetailCustomFragment1() : Fragment(), ActionContract1.ActionDetailView, OnStartDragListener {
    /**
     * Group whose contents are on screen, or null at the top level. It is passed to the add screen
     * so a new action can go into this group.
     */
    private var mActionGroupItem: ActionCustomGroupItem? = null
    /**
     * Holds the row picked in the delete dialog until showDeleteItemSucceed removes it. It is
     * never reset to null, so it keeps the last deleted item.
     */
    private var needDeletedAction: ActionItemBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onViewCreated reads presenter.actionListCustom. context!! throws if
        // the fragment is not attached.
        this.presenter = ActionDetailPresenter1(context!!, this)
    }

    lateinit var recyclerView: RecyclerView
    lateinit var btnAdd: ConstraintLayout
    lateinit var presenter: ActionDetailPresenter1
    lateinit var adapter: ActionDetailCustomAdapter1
    lateinit var emptyView: EmptyView
    lateinit var llHead: LinearLayout
    lateinit var tvText: TextView
    lateinit var seat: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_action_detail_customer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        btnAdd = view.findViewById(R.id.fab)
        emptyView = view.findViewById(R.id.empty_view)
        llHead = view.findViewById(R.id.ll_head)
        tvText = view.findViewById(R.id.tv_text)
        seat = view.findViewById(R.id.seat)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val actionListCustom = presenter.actionListCustom
        // The adapter is built from the presenter's list. Later changes go through
        // presenter.actionListCustom followed by a notify call or resetData.
        adapter = ActionDetailCustomAdapter1(actionListCustom, context!!, this)
        recyclerView.adapter = adapter
        adapter.setItemListener(object : ActionDetailCustomAdapter1.ActionDetailListener {
            override fun selected(v: View, pos: Int) {
                // Selection applies only inside ActionMainActivity1. Other hosts ignore the tap.
                if (activity is ActionMainActivity1) {
                    val canSelectedActionItem = (activity as ActionMainActivity1).getCanSelectedActionItem()
                    val any = presenter.actionListCustom[pos]
                    if (any is ActionItemBean) {
                        // At the limit only deselection is allowed. An unselected row with
                        // canSelectedActionItem false shows the limit toast and stays unselected.
                        // A selected row is always toggled off, even at the limit.
                        if (!canSelectedActionItem && !any.selected) {
                            ToastUtil.makeText(activity, "超出数量限制", Toast.LENGTH_SHORT).show()
                            return
                        } else {
                            any.selected = !any.selected
                            adapter.notifyDataSetChanged()
                            // The presenter updates its preselected list first, then the host gets
                            // the new list.
                            presenter.updatePreSelectedList(any)
                            (activity as ActionMainActivity1).updateSelectedList(presenter.preSelectedList)
                        }

                    }
                }


            }

            override fun deleteGroup(v: View, pos: Int) {
                CommenDialog(context, "是否确认删除分类？", "删除分类后，该分类下所有动作将删除",
                        object : CommenDialog.CommenDialogCallBack {
                            override fun confirm(dialog: CommenDialog) {
                                dialog.dismiss()
                                // Only the position is passed. The row is removed later, in
                                // showDeleteGroupSucceed.
                                presenter.deleteCustomGroup(pos)
                            }

                            override fun cancel(dialog: CommenDialog) {
                                dialog.dismiss()
                            }
                        }).show()

            }


            override fun toDetail(v: View, pos: Int) {
                val any = presenter.actionListCustom[pos]
                // Group rows have no detail screen, so only action rows open one.
                if (any is ActionItemBean) {
                    val intent = Intent(context, ActionDetailActivity::class.java)
                    intent.putExtra("actionId", any.id)
                    startActivity(intent)
                }
            }

            override fun delete(v: View, pos: Int) {
                CommenDialog(context, "温馨提示", "是否删除该动作", object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        dialog.dismiss()
                        val any = presenter.actionListCustom[pos]
                        if (any is ActionItemBean) {
                            needDeletedAction = any
                            // A row without an id cannot be deleted on the server side. The call
                            // shows a data-error toast and the presenter is not called.
                            if (needDeletedAction!!.id == null) {
                                ToastUtil.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show()
                                return
                            }
                            presenter.deleteItem(needDeletedAction!!.id!!)
                        }
                    }

                    override fun cancel(dialog: CommenDialog) {
                        dialog.dismiss()

                    }
                }).show()
            }

            override fun groupClick(v: View, pos: Int) {
                val any = presenter.actionListCustom[pos]

                // A tap on a group row asks the host to show that group's contents.
                if (any is ActionCustomGroupItem) {
                    if (activity is ActionMainActivity1) {
                        (activity as ActionMainActivity1).showCustomActionDetail(any)
                    }
                }


            }

            override fun editItem(v: View, pos: Int) {
                val any = presenter.actionListCustom[pos]
                if (any is ActionItemBean) {
                    val intent = Intent(requireContext(), ActionItemAddActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("action_imte", any)
                    bundle.putString("activity_title", "编辑动作")
                    intent.putExtra("action_imte", bundle)
                    // The request goes through the host activity, so the result is delivered to
                    // the activity, not this fragment. Add and edit share request code REQUEST_CODE_ADD.
                    activity?.startActivityForResult(intent, ActionMainActivity1.REQUEST_CODE_ADD)

                }

            }

            // The position-based drag callback is left empty. Moves are handled by the item-based
            // overload below.
            override fun itemMoveEnd(fromPosition: Int, toPosition: Int) {

            }

            override fun itemMoveEnd(fromItem: Any, toItem: Any?) {
                // Only action rows can be moved. Dragging a group row does nothing here.
                if (fromItem !is ActionItemBean) return
                if (toItem != null && toItem is ActionCustomGroupItem) {
                    CommenDialog(context!!, "", "是否将 ${fromItem.name} 归类到 ${toItem.name} 中", object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            // On success the presenter calls showMoveItemSucceed, which removes
                            // the row and updates the group's count.
                            presenter.moveItem_(fromItem, toItem)
                        }

                        override fun cancel(dialog: CommenDialog) {
                            // Cancel reloads the list from the presenter, which drops any order
                            // change made by the drag.
                            refreshFragment()
                        }
                    }).showDialog()

                } else {

                    // A drop with no target, or onto another action row, is sent to the presenter
                    // without asking the user.
                    presenter.moveItem_(fromItem, toItem)
                }
            }
        })
        btnAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, ActionItemAddActivity::class.java)
                val bundle = Bundle()
                // mActionGroupItem may be null at the top level. The add screen then gets an empty
                // group.
                bundle.putParcelable("action_group", mActionGroupItem)
                intent.putExtra("action_group", bundle)
                activity?.startActivityForResult(intent, ActionMainActivity1.REQUEST_CODE_ADD)
            }
        })
        llHead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The header row works as a back button and goes through the host's back handling.
                if (activity != null && activity is ActionMainActivity1) {
                    (activity as ActionMainActivity1).onBackPressed()
                }
            }
        })

        // Row drags start only through onStartDrag, which calls mItemTouchHelper.startDrag.
        val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(adapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(recyclerView)
    }

    lateinit var mItemTouchHelper: ItemTouchHelper


    /**
     * Reloads the list for one menu and, if given, one group. It clears the current rows, stores
     * the menu and the preselected list in the presenter, and sets the adapter's modes. The add
     * button is visible only in selection mode.
     */
    fun setActionDetailData(isSingleSelected: Boolean,
                            menuBean: MenuBean1,
                            selectedMode: Boolean,
                            preSelectedList: ArrayList<ActionItemBean>,
                            actionGroupItem: ActionCustomGroupItem? = null) {
        presenter.actionListCustom.clear()
        presenter.currentMenuBean = menuBean
        presenter.preSelectedList = preSelectedList
        adapter.seletedMode = selectedMode
        adapter.singleSelected = isSingleSelected
        btnAdd.visibility = if (selectedMode) View.VISIBLE else View.GONE
        // With no group, _customSortId is null, and the load passes that null on.
        presenter.getListData(true, menuBean.id, ActionDetailPresenter1.CUSTOM_TYPE, _customSortId = actionGroupItem?.customSortId)
        this.tvText.text = if (actionGroupItem == null) "返回上一级" else "返回上一级|${actionGroupItem.name}"

        // The back header is shown only inside a group, where it reads "返回上一级|<group name>".
        this.llHead.visibility = if (actionGroupItem == null) View.GONE else View.VISIBLE
        this.mActionGroupItem = actionGroupItem

    }

    /**
     * The plain action list is not used by this custom-list screen.
     */
    override fun showActionList(actionList: java.util.ArrayList<ActionItemBean>) {
    }

    override fun showCustomActionList(actionList: java.util.ArrayList<Any>) {
        adapter.resetData(actionList)
        // INVISIBLE, not GONE, so the empty view keeps its layout space while rows are shown.
        emptyView.visibility = if (actionList.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun showDeleteItemSucceed() {
        // Returns if no delete was started through the dialog.
        needDeletedAction ?: return
        // The item is deselected before updatePreSelectedList, so the presenter can drop it from
        // the preselected list. The host then receives the reduced list.
        needDeletedAction!!.selected = false
        presenter.actionListCustom.remove(needDeletedAction!!)
        adapter.notifyDataSetChanged()
        presenter.updatePreSelectedList(needDeletedAction!!)
        if (activity is ActionMainActivity1) {
            (activity as ActionMainActivity1).updateSelectedList(presenter.preSelectedList)
        }
    }

    override fun showAddItemSucceed(result: ActionItemBean) {
        // A new action goes before the first action row, so it follows all group rows. Example:
        // [G1, G2, A1] gives index 2 and becomes [G1, G2, new, A1]. An index of -1 means there are
        // no action rows, so the new action is appended.
        val firstActionItemBeanIndex = presenter.getFirstActionItemBeanIndex()
        if (firstActionItemBeanIndex == -1) {
            presenter.actionListCustom.add(result)
        } else {
            presenter.actionListCustom.add(firstActionItemBeanIndex, result)
        }
        adapter.notifyDataSetChanged()
    }

    override fun showDeleteGroupSucceed(actionCustomGroupItem: ActionCustomGroupItem) {
        // Only the group row is removed from this list.
        presenter.actionListCustom.remove(actionCustomGroupItem)
        adapter.notifyDataSetChanged()
    }

    override fun showMoveItemSucceed(startItem: ActionItemBean, endItem: Any?) {
        // Only a move into a group changes the list. The group's count goes up by one and the
        // moved action leaves the current view. Other targets get no update here.
        if (endItem is ActionCustomGroupItem) {
            endItem.actCount += 1
            presenter.actionListCustom.remove(startItem)
            adapter.notifyDataSetChanged()
            ToastUtil.showText(requireActivity(), "${startItem.name}已经成功加入${endItem.name}分类")
        }
    }

    fun refreshFragment() {
        // Nothing is loaded until setActionDetailData has stored a menu. The reload reuses the
        // presenter's current customSortId.
        if (presenter.currentMenuBean == null) return
        presenter.getListData(true, presenter.currentMenuBean!!.id, ActionDetailPresenter1.CUSTOM_TYPE, _customSortId = presenter.customSortId)
    }

    override val mLifecycle: Lifecycle get() {
        // Gives the presenter this fragment's lifecycle through the view contract.
        return lifecycle
    }

    override fun showLoadingView(b: Boolean) {
        // The loading indicator belongs to the host. It is shown or hidden only when the host is
        // an MvcBaseActivity.
        if(activity is MvcBaseActivity){
            if(b){
                (activity as MvcBaseActivity).showLoading()
            }else{
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }

    /**
     * This screen has no pull-to-refresh layout, so the callback does nothing.
     */
    override fun finishReFreshLayout(succeed: Boolean, refresh: Boolean) {

    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder ?: return
        // Rows cannot be reordered while selection mode is on.
        if (adapter.seletedMode) return
        // Only rows held in CustomTypeViewHolder1 can be dragged.
        if (viewHolder is CustomTypeViewHolder1) {
            mItemTouchHelper.startDrag(viewHolder)
        }

    }
}
