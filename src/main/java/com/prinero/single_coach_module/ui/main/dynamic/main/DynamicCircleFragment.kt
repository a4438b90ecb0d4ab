/*
 * Shows a scrollable feed of posts, each a DynamicCircleBean, with pull-to-refresh and load-more,
 * and sends every load, like, comment, reply and delete to DynamicCirclePresenter. Results come
 * back through the DynamicCircleContract.View callbacks at the bottom. Adapter click callbacks
 * store the tapped post and comment in mParentPos, mChildPos, currentBean and isReply. The edit
 * panel, delete popup and keyboard handler read that state later, so a tap must come before any
 * commit. Positions index presenter.list directly, and on the main feed index 0 may hold a
 * DynamicUnReadMessageBean header. When neither mainDynamic nor a wxUserId is given, the invite
 * empty state is shown and the presenter is not called.
 */
package com.prinero.single_coach_module.ui.main.dynamic.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.event.DynamicPushEvent
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.widget.EmptyView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.DynamicCircleBean
import com.prinero.single_coach_module.bean.DynamicUnReadMessageBean
import com.prinero.single_coach_module.ui.main.dynamic.message_list.DynamicCircleMessagesActivity
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.single_coach_module.widget.DeletePopupWindow
import com.prinero.single_coach_module.widget.EditPanelView
import io.reactivex.functions.Consumer

/**
 *社区动态
 * */

class DynamicCircleFragment : Fragment(), DynamicCircleContract.View {
    /**
     * Used only to delay the scroll that runs after the soft keyboard opens.
     */
    lateinit var handler: Handler
    /**
     * True when the edit panel was opened from an existing comment, so commitMessage replies to
     * commentList[mChildPos]. False means a new comment on the post itself.
     */
    var isReply = false
    lateinit var presenter: DynamicCirclePresenter
    lateinit var editPanel: EditPanelView
    private lateinit var deletePopupWindow: DeletePopupWindow
    private lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: EmptyView
    private lateinit var lin_empty: LinearLayout
    private lateinit var dynamicCircleAdapter: DynamicCircleAdapter
    /**
     * Tapped post, comment index and post index, written by the adapter callbacks and read later
     * by the edit panel and popup. -1 means nothing is selected, and commitMessage ignores input
     * while mParentPos is -1.
     */
    var currentBean: Any? = null
    var mChildPos = -1
    var mParentPos = -1
    /**
     * When true, the fragment listens for push events and keeps the unread-message header at index
     * 0 of the list.
     */
    private var mainDynamic = false
    private var wxUserId = ""
    private var editAnimation = false
    private lateinit var userId: String
    private lateinit var cmb: ClipboardManager
    //是否从图片浏览页面过来
    private var isFromImageActivity = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // context!! requires the fragment to be attached when onCreate runs.
        presenter = DynamicCirclePresenter(context!!, this)
        deletePopupWindow = DeletePopupWindow(context!!)
        cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
        // Missing arguments fall back to false, and to "" for the user id. An empty wxUserId on a
        // member's feed shows the invite message instead of loading.
        mainDynamic = arguments?.getBoolean(MAIN_DYNAMIC, false) ?: false
        editAnimation = arguments?.getBoolean(EDIT_ANIMATION, false) ?: false
        wxUserId = if (arguments != null) arguments!!.getString(WXID, "") else ""
        // Handler() binds to the looper of the current thread, which for onCreate is the main
        // thread.
        handler = Handler()
        // Compared with each comment's commentMemberId to decide whether the popup offers delete.
        userId = SharePreferenceUtil.getUserId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_dynamic_circle, container, false)
        refreshLayout = root.findViewById(R.id.refreshLayout)
        recyclerView = root.findViewById(R.id.recyclerView)
        emptyView = root.findViewById(R.id.empty_view)
        lin_empty = root.findViewById(R.id.lin_empty_replace)
        editPanel = root.findViewById(R.id.edit_panel)
        editPanel.setActivityContext(activity as Activity)
        editPanel.setFlagAutoAnimation(editAnimation)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        dynamicCircleAdapter = DynamicCircleAdapter(context!!, ArrayList())
        recyclerView.adapter = dynamicCircleAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        dynamicCircleAdapter.setDynamicCircleListener(object : DynamicCircleAdapter.DynamicCircleListener {
            override fun imageClick(childPos: Int, parentPos: Int, view: View) {
                // parentPos indexes presenter.list directly, so adapter positions must match that
                // list, including any header at index 0.
                val any = presenter.list[parentPos]
                if (any is DynamicCircleBean) {
                    val photoUrlList = any.photoUrlList
                    if (photoUrlList != null) {
                        PinchImageActivity.toPinchImageActivity(activity, photoUrlList, childPos)
                        // Makes the next onResume skip its reload, so the feed stays as it was
                        // when the viewer closes.
                        isFromImageActivity = true
                    }
                }
            }

            // The popup offers delete only when the comment belongs to the current user, and copy
            // in every case. It stores the post position, and the comment itself is found again
            // later through mChildPos.
            override fun commentLongClick(childPos: Int, parentPos: Int, view: View) {
                mChildPos = childPos
                mParentPos = parentPos
                currentBean = presenter.list[parentPos]
                if (currentBean is DynamicCircleBean) {
                    val bean1 = (currentBean as DynamicCircleBean).commentList?.get(childPos)
                    //评论长按点击
                    if (bean1?.commentMemberId == userId) {
                        deletePopupWindow.setCurrentPosition(parentPos)
                        deletePopupWindow.setDeleteVisiable(View.VISIBLE)
                        deletePopupWindow.showPopupWindow(view)
                    } else {
                        deletePopupWindow.setCurrentPosition(parentPos)
                        deletePopupWindow.setDeleteVisiable(View.GONE)
                        deletePopupWindow.showPopupWindow(view)
                    }
                }
            }

            // Tapping your own comment opens the delete/copy popup instead of the reply box.
            // isReply stays true either way, but only the edit panel reads it.
            override fun commentReplyClick(childPos: Int, parentPos: Int, view: View) {
                isReply = true
                mChildPos = childPos
                mParentPos = parentPos
                currentBean = presenter.list[parentPos]
                if (currentBean is DynamicCircleBean) {
                    val bean = (currentBean as DynamicCircleBean).commentList?.get(childPos)
                    val replyName = bean?.name
                    if (bean?.commentMemberId == userId) {
                        deletePopupWindow.setCurrentPosition(parentPos)
                        deletePopupWindow.setDeleteVisiable(View.VISIBLE)
                        deletePopupWindow.showPopupWindow(view)
                    } else {
                        //补充回复
                        editPanel.showEditPanel()
                        editPanel.setEditHintText(replyName)
                    }
                }
            }

            // Clearing isReply and mChildPos sends the next commit down the addComment path
            // instead of replying.
            override fun commentAddClick(parentPos: Int) {
                isReply = false
                mChildPos = -1
                mParentPos = parentPos
                editPanel.showEditPanel()
                currentBean = presenter.list[parentPos]
                if (currentBean is DynamicCircleBean) {
                    editPanel.setEditHintText((currentBean as DynamicCircleBean).name)
                }
            }

            override fun likesClick(parentPos: Int) {
                currentBean = presenter.list[parentPos]
                // A missing clockId is passed on as an empty string.
                if (currentBean is DynamicCircleBean) presenter.addLikes(parentPos,
                    (currentBean as DynamicCircleBean).clockId ?: "")
            }

            override fun messageClick(parentPos: Int) {
                val intent = Intent(context, DynamicCircleMessagesActivity::class.java)
                startActivity(intent)
            }
        })
        root.findViewById<TextView>(R.id.tv_share_mycard).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(context, InvitateStudentActivity::class.java))
            }
        })
        editPanel.setEditPanelListenter(object : EditPanelView.EditPanelListener {
            // Empty input, or no selected post, leaves the panel open and sends nothing. Example:
            // after commentAddClick(3), committing "hi" calls addComment(3, clockId, "hi") and
            // then dismisses the panel.
            override fun commitMessage(mesagge: String?) {
                if (mParentPos != -1 && !TextUtils.isEmpty(mesagge)) {
                    if (currentBean is DynamicCircleBean) {
                        if (isReply) {
                            val bean = (currentBean as DynamicCircleBean).commentList?.get(mChildPos)
                            val commentId = bean?.commentId ?: ""
                            presenter.replyComment(mParentPos, commentId, mesagge!!)
                        } else {
                            val clockId = (currentBean as DynamicCircleBean).clockId
                            presenter.addComment(mParentPos, clockId ?: "", mesagge!!)
                        }
                    }
                    editPanel.dismiss()
                }
            }

            // Scrolls so the bottom of the selected row's input area lands at mDisplayHeight.
            // Example: mDisplayHeight 1000, input top 1100, height 100 gives contentDis -200, so
            // smoothScrollBy(0, 200) moves the row up by 200.
            override fun softKeyBoardShow(mDisplayHeight: Int, keyboardHeight: Int) {
                try {
                    val layoutManager = recyclerView.layoutManager
                    // Gives up when the selected row is not laid out, for example when it is
                    // scrolled off screen.
                    val childAt = layoutManager?.findViewByPosition(mParentPos) ?: return
                    handler.postDelayed({
                        //输入框高度
                        val viewGroup = childAt as ViewGroup
                        // Relies on the last child of the row being its input area.
                        val inputContent = viewGroup.getChildAt(viewGroup.childCount - 1)!!
                        val loc = IntArray(2)
                        inputContent.getLocationOnScreen(loc)
                        val contentDis = mDisplayHeight - loc[1] - inputContent.getHeight()
                        recyclerView.smoothScrollBy(0, -contentDis)
                    }, 210)
                } catch (e: Exception) {
                }
            }
        })
        deletePopupWindow.setOnDeleteClickListener(object : DeletePopupWindow.OnDeleteClickListener {
            // position is the post index given by setCurrentPosition. The comment comes from
            // currentBean at mChildPos, and a blank commentId skips the request.
            override fun onDeleteClick(position: Int) {
                if (currentBean is DynamicCircleBean) {
                    val bean = (currentBean as DynamicCircleBean).commentList?.get(mChildPos)
                    val commentId = bean?.commentId
                    //删除
                    if (!commentId.isNullOrEmpty()) {
                        presenter.deleteReply(position, commentId)
                    }
                }
            }

            override fun onCopyClick(position: Int) {
                //复制评论内容到剪切板
                if (currentBean is DynamicCircleBean) {
                    val content = (currentBean as DynamicCircleBean).commentList?.get(mChildPos)?.content
                    cmb.text = content
                }
            }
        }
        )
        // Both handlers repeat the empty-state check. They finish the loading indicator themselves
        // because no request is made that would end in finishReFreshLayout.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //上拉加载
                if (!mainDynamic && wxUserId.isEmpty()) {
                    emptyView.setMsg("暂无动态。邀请学员使用示例应用，自主约课、查看\n学员训练动态，监督会员训练打卡。")
                    lin_empty.visibility = View.VISIBLE
                    refreshLayout.finishLoadMore()
                } else {
                    // The first argument is false for load-more here and true in onRefresh and
                    // onResume.
                    presenter.getListData(false, mainDynamic, wxUserId)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (!mainDynamic && wxUserId.isEmpty()) {
                    emptyView.setMsg("暂无动态。邀请学员使用示例应用，自主约课、查看\n学员训练动态，监督会员训练打卡。")
                    lin_empty.visibility = View.VISIBLE
                    refreshLayout.finishRefresh()
                } else {
                    presenter.getListData(true, mainDynamic, wxUserId)
                }
            }
        })
        // Push updates are wired only for the main feed.
        if (mainDynamic) jpushListener()
        return root
    }

    /**
     * The subscription is tied to this fragment's lifecycle. Each DynamicPushEvent fetches the
     * unread messages again, and they arrive in showMessage.
     */
    private fun jpushListener() {
        RxBus.getDefault().toDefaultFlowable(DynamicPushEvent::class.java,
            lifecycle, Consumer<DynamicPushEvent> {
                presenter.getMessageList()
            })
    }

    /**
     * Reloads the first page on every resume except the one right after the image viewer. The flag
     * is then cleared, so only that one resume is skipped.
     */
    override fun onResume() {
        super.onResume()
        if (!isFromImageActivity) {
            if (!mainDynamic && wxUserId.isEmpty()) {
                emptyView.setMsg("暂无动态。邀请学员使用示例应用，自主约课、查看\n学员训练动态，监督会员训练打卡。")
                lin_empty.visibility = View.VISIBLE
            } else {
                presenter.getListData(true, mainDynamic, wxUserId)
            }
        }
        isFromImageActivity = false
    }

    override fun showData(list: ArrayList<Any>) {
        // Replaces the adapter's whole contents and hides the empty overlay.
        dynamicCircleAdapter.resetData(list)
        lin_empty.visibility = View.GONE
    }

    override fun showShield() {
        emptyView.setMsg("该学员已屏蔽动态")
        lin_empty.visibility = View.VISIBLE
        // view!! requires the view to exist, and hiding the invite button leaves only the blocked
        // message.
        view!!.findViewById<TextView>(R.id.tv_share_mycard).visibility = View.GONE //"邀请学员"隐藏
    }

    override fun updataData(postion: Int) {
        // Redraws a single row, for example after a like or a comment on that post.
        dynamicCircleAdapter.updateItemChanged(postion)
    }

    override fun getTopMessage() {
        // The unread-message header exists only on the main feed, so other feeds skip the request.
        if (mainDynamic) {
            presenter.getMessageList()
        }
    }

    /**
     * If a header is already at index 0, only its newNum is updated, and a null bean leaves it
     * unchanged. Otherwise the bean, or a placeholder when it is null, is inserted at 0, which
     * shifts every post position down by one.
     */
    override fun showMessage(bean: DynamicUnReadMessageBean?) {
        // Index 0 of the list is reserved for the unread-message header.
        var any: Any? = null
        if (presenter.list.size > 0) {
            any = presenter.list[0]
        }
        if (any != null && any is DynamicUnReadMessageBean) {
            if (bean != null) (presenter.list[0] as DynamicUnReadMessageBean).newNum = bean.newNum;
        } else {
            bean?.let {
                presenter.list.add(0, it)
            } ?: presenter.list.add(0, DynamicUnReadMessageBean(ArrayList(), 1))
        }


        dynamicCircleAdapter.notifyDataSetChanged()
    }

    override fun finishReFreshLayout(succeed: Boolean, isRefresh: Boolean?) {
        // isRefresh!! requires the caller to pass a non-null value.
        if (isRefresh!!) {
            refreshLayout.finishRefresh(succeed)
        } else {
            refreshLayout.finishLoadMore(succeed)
        }
    }

    override fun getMLifecycle(): Lifecycle {
        // Supplies the fragment's lifecycle through the contract method.
        return lifecycle
    }

    /**
     * Argument keys read in onCreate. The value of WXID is used exactly as written.
     */
    companion object {
        const val MAIN_DYNAMIC = "mainDynamic"
        const val WXID = "wxUseId"
        const val EDIT_ANIMATION = "editAnimation"

    }
}
