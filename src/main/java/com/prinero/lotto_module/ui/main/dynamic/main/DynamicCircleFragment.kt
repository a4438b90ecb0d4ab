/*
 * A fragment that shows a feed of posts in a RecyclerView, led by an unread-messages header on the
 * main feed, with pull-to-refresh, load-more, likes, comments, replies and a long-press copy or
 * delete menu on comments. The rows live in presenter.list. Taps in the adapter record a selection
 * in mParentPos, mChildPos, currentBean and isReply. The edit panel and the delete popup read that
 * selection later when the user sends text or picks an action. The presenter reports back through
 * the View methods showData, updataData, showMessage and finishReFreshLayout. The arguments choose
 * between the main feed and one member's feed, which wxUserId names.
 */
package com.prinero.lotto_module.ui.main.dynamic.main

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.DynamicCircleBean
import com.prinero.lotto_module.bean.DynamicCircleCommentBean
import com.prinero.lotto_module.bean.DynamicUnReadMessageBean
import com.prinero.lotto_module.ui.main.dynamic.message_list.DynamicCircleMessagesActivity
import com.prinero.lotto_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.lotto_module.ui.main.mine.invitatestuent.InvitateStudentActivity
import com.prinero.lotto_module.widget.DeletePopupWindow
import com.prinero.lotto_module.widget.EditPanelView

import io.reactivex.functions.Consumer

/** 动态fragment */

class DynamicCircleFragment : Fragment(), DynamicCircleContract.View {

	private lateinit var refreshLayout: SmartRefreshLayout
	private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView
	private lateinit var presenter: DynamicCirclePresenter
	private lateinit var emptyView: EmptyView
	private lateinit var editPanel: EditPanelView
	private lateinit var dynamicCircleAdapter: DynamicCircleAdapter
	private lateinit var deletePopupWindow: DeletePopupWindow
	private lateinit var cmb: ClipboardManager

	/**
	 * True when the edit panel was opened by tapping a comment, so a send replies to the comment
	 * at mChildPos instead of adding a top-level comment.
	 */
	var isReply = false
	/**
	 * -1 means nothing is selected, and commitMessage sends nothing while this is -1.
	 */
	var mParentPos = -1
	/**
	 * Stays -1 after commentAddClick, because a top-level comment has no child row.
	 */
	var mChildPos = -1
	/**
	 * The presenter.list item at mParentPos, captured at tap time so later callbacks use the same
	 * item.
	 */
	var currentBean: Any? = null

	private lateinit var handler: Handler
	private lateinit var lin_empty : LinearLayout

	/** 是否自动弹出键盘回复评论 */
	private var editAnimation = false
	private lateinit var userId: String
	/**
	 * True loads the main feed and listens for push events. False shows a single member's feed,
	 * which needs wxUserId.
	 */
	private var mainDynamic = false
	private var wxUserId: String = ""
	/**
	 * Set when the image viewer is opened, so the next onResume skips one reload.
	 */
	private var isFromImageActivity = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// context!! throws if the fragment is not yet attached, so these objects can only be built
		// once it is attached.
		presenter = DynamicCirclePresenter(context!!, this)
		deletePopupWindow = DeletePopupWindow(context!!)
		cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		mainDynamic = arguments?.getBoolean(MAIN_DYNAMIC, false) ?: false
		editAnimation = arguments?.getBoolean(EDIT_ANIMATION, false) ?: false
		wxUserId = arguments?.getString(WXID, "") ?: ""
		handler = Handler()
		// Compared with each comment's commentMemberId to decide whether the popup offers delete.
		userId = SharePreferenceUtil.getUserId()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		val view = inflater.inflate(R.layout.lt_fragment_dynamic_circle, container, false)

		refreshLayout = view.findViewById(R.id.refreshLayout)
		recyclerView = view.findViewById(R.id.recyclerView)
		emptyView = view.findViewById(R.id.empty_view)
		lin_empty = view.findViewById(R.id.lin_empty_replace)
		editPanel = view.findViewById(R.id.edit_panel)

		editPanel.setActivityContext(activity!!)
		editPanel.setFlagAutoAnimation(editAnimation)

		recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		dynamicCircleAdapter = DynamicCircleAdapter(context!!, arrayListOf())
		recyclerView.adapter = dynamicCircleAdapter
		(recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

		// Every callback indexes presenter.list directly with parentPos, so these positions must
		// match the list the presenter holds.
		dynamicCircleAdapter.setDynamicCircleListener(object : DynamicCircleAdapter.DynamicCircleListener {

			// 放大显示图片
			override fun imageClick(childPos: Int, parentPos: Int, view: View) {
				// Only post rows carry photos, so taps on any other row type do nothing.
				val bean = presenter.list[parentPos]
				if (bean is DynamicCircleBean) {
					bean.photoUrlList?.let {
						PinchImageActivity.toPinchImageActivity(activity as Activity, it, childPos)
						isFromImageActivity = true
					}
				}
			}

			// 长按删除、复制评论
			override fun commentLongClick(childPos: Int, parentPos: Int, view: View) {
				// The selection is stored before the popup opens, because onDeleteClick and
				// onCopyClick receive only the parent position and find the comment through
				// mChildPos.
				mChildPos = childPos
				mParentPos = parentPos
				currentBean = presenter.list[parentPos]

				if (currentBean is DynamicCircleBean) {
					val bean: DynamicCircleBean = currentBean as DynamicCircleBean
					val commentBean: DynamicCircleCommentBean? = bean.commentList?.get(childPos)
					// Delete appears only on the user's own comments. A null comment or null
					// member id never equals userId, so the popup then offers only copy.
					if (commentBean?.commentMemberId == userId) {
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

			// 点击回复用户
			override fun commentReplyClick(childPos: Int, parentPos: Int, view: View) {
				isReply = true
				mChildPos = childPos
				mParentPos = parentPos
				currentBean = presenter.list[parentPos]

				if (currentBean is DynamicCircleBean) {
					val bean: DynamicCircleBean = currentBean as DynamicCircleBean
					val commentBean: DynamicCircleCommentBean? = bean.commentList?.get(childPos)
					val name = commentBean?.name
					// Tapping your own comment opens the delete or copy popup instead of the reply
					// editor, although isReply stays true.
					if (commentBean?.commentMemberId == userId) {
						deletePopupWindow.setCurrentPosition(parentPos)
						deletePopupWindow.setDeleteVisiable(View.VISIBLE)
						deletePopupWindow.showPopupWindow(view)
					} else {
						editPanel.showEditPanel()
						editPanel.setEditHintText(name)
					}
				}
			}

			// 添加评论
			override fun commentAddClick(parentPos: Int) {
				// Clears any reply state, so the next send adds a top-level comment to the post.
				isReply = false
				mChildPos = -1
				mParentPos = parentPos
				editPanel.showEditPanel()
				currentBean = presenter.list[parentPos]

				if (currentBean is DynamicCircleBean) {
					val bean = currentBean as DynamicCircleBean
					editPanel.setEditHintText(bean.name)
				}
			}

			// 点赞
			override fun likesClick(parentPos: Int) {
				currentBean = presenter.list[parentPos]

				if (currentBean is DynamicCircleBean) {
					val bean = currentBean as DynamicCircleBean
					// A post without clockId is sent with an empty id.
					presenter.addLikes(parentPos, bean.clockId ?: "")
				}
			}

			override fun messageClick(parentPos: Int) {
				val intent = Intent(context, DynamicCircleMessagesActivity::class.java)

				startActivity(intent)
			}
		})

		view.findViewById<TextView>(R.id.tv_share_mycard).setOnClickListener { startActivity(Intent(context, InvitateStudentActivity::class.java)) }

		editPanel.setEditPanelListenter(object : EditPanelView.EditPanelListener {

			override fun commitMessage(mesagge: String?) {
				// Empty text or no selection does nothing, and the panel stays open.
				if (mParentPos != -1 && !TextUtils.isEmpty(mesagge)) {
					// If the selected row is not a post, nothing is sent, but the panel is still
					// dismissed below.
					when (currentBean is DynamicCircleBean) {
						true -> {
							if (isReply) {
								//回复评论
								val bean: DynamicCircleBean = currentBean as DynamicCircleBean
								val commentId: String? = bean.commentList?.get(mChildPos)?.commentId
								presenter.replyComment(mParentPos, commentId ?: "", mesagge!!)
							} else {
								//发表评论
								val bean: DynamicCircleBean = currentBean as DynamicCircleBean
								presenter.addComment(mParentPos, bean.clockId ?: "", mesagge!!)
							}
						}
						false -> {}
					}
					editPanel.dismiss()
				}
			}

			override fun softKeyBoardShow(mDisplayHeight: Int, keyboardHeight: Int) {
				try {
					// findViewByPosition returns null for a row that is not laid out, including
					// position -1, so the method stops there.
					val view = recyclerView.layoutManager?.findViewByPosition(mParentPos) ?: return

					// The row's last child is measured 210 ms after the keyboard callback fires.
					handler.postDelayed({
						val vg = view as ViewGroup
						val lastChild = vg.getChildAt(vg.childCount - 1)
						val location = IntArray(2)

						lastChild!!.getLocationOnScreen(location)

						var scrollHeight: Int

						// This brings the bottom of the row to mDisplayHeight. For example, with a
						// display height of 1200 and a last child at y=1300 that is 100 tall,
						// scrollHeight is -200, and smoothScrollBy(0, 200) lifts the content by
						// 200.
						scrollHeight = mDisplayHeight - location[1] - lastChild.height
						recyclerView.smoothScrollBy(0, -scrollHeight)
					}, 210)
				} catch (ignored: Exception) {
				}
			}
		})

		deletePopupWindow.setOnDeleteClickListener(object : DeletePopupWindow.OnDeleteClickListener {

			// position is the parentPos the popup received. The delete request goes out only when
			// the selected comment has a non-empty id.
			override fun onDeleteClick(position: Int) {
				if (currentBean is DynamicCircleBean) {
					val bean: DynamicCircleBean = currentBean as DynamicCircleBean
					val commentId: String? = bean.commentList?.get(mChildPos)?.commentId
					if (!commentId.isNullOrEmpty())
						presenter.deleteReply(position, commentId)
				}
			}

			override fun onCopyClick(position: Int) {
				if (currentBean is DynamicCircleBean) {
					val bean: DynamicCircleBean = currentBean as DynamicCircleBean
					val content: String? = bean.commentList?.get(mChildPos)?.content
					// Copies the selected comment's text. A missing comment or content puts null
					// on the clipboard.
					cmb.text = content
				}
			}
		})

		// Refresh and load-more share the same guard: a member feed without wxUserId shows the
		// empty state instead of loading.
		refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

			override fun onLoadMore(refreshLayout: RefreshLayout) {
				// A member's feed without wxUserId fetches nothing. The empty state is shown and
				// the loader finished so the indicator stops. The main feed needs no id.
				if (!mainDynamic && wxUserId.isEmpty()) {
					emptyView.setMsg("暂无动态。邀请学员使用示例应用，自主约课、查看\n学员训练动态，监督会员训练打卡。")
					lin_empty.visibility = View.VISIBLE
					refreshLayout.finishLoadMore()
				} else {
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

		// Only the main feed subscribes, because only it shows the unread-messages header.
		if (mainDynamic) {
			jpushListener()
		}

		return view
	}

	private fun jpushListener() {
		// Each DynamicPushEvent posted on the bus triggers a new fetch of unread messages.
		RxBus.getDefault().toDefaultFlowable(DynamicPushEvent::class.java, lifecycle, Consumer<DynamicPushEvent> {
			presenter.getMessageList()
		})
	}

	/**
	 * The feed reloads from the first page on every resume, except the one that follows closing
	 * the image viewer. The flag is then cleared, so the next resume loads again.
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
		// The empty-state layout is hidden whenever data arrives, even when the list is empty.
		dynamicCircleAdapter.resetData(list)
		lin_empty.visibility = View.GONE
	}

	override fun showShield() {
		emptyView.setMsg("该学员已屏蔽动态")
		lin_empty.visibility = View.VISIBLE
		// The share button is hidden so a blocked feed offers no invite action.
		requireView().findViewById<TextView>(R.id.tv_share_mycard).visibility = View.GONE
	}

	override fun updataData(postion: Int) {
		// Change animations are switched off on the RecyclerView, so a like or comment rebinds
		// this row without a crossfade.
		dynamicCircleAdapter.updateItemChanged(postion)
	}

	override fun getTopMessage() {
		if(mainDynamic){
			presenter.getMessageList()
		}
	}

	override fun showMessage(bean: DynamicUnReadMessageBean?) {
		// Index 0 is where the header sits. When it already holds one and bean is non-null, only
		// newNum is copied in place. Otherwise bean, or a default header built from an empty list
		// and 1, is inserted at the front.
		val bean2 = if (presenter.list.size > 0) presenter.list[0] else null
		if(bean2 is DynamicUnReadMessageBean && bean != null) {
			(presenter.list[0] as DynamicUnReadMessageBean).newNum = bean.newNum
		} else {
			presenter.list.add(0, bean ?: DynamicUnReadMessageBean(arrayListOf(), 1))
		}
		// A full refresh is used because an insert at index 0 shifts every row position.
		dynamicCircleAdapter.notifyDataSetChanged()
	}

	override fun finishReFreshLayout(succeed: Boolean, isRefresh: Boolean?) {
		// isRefresh!! throws on null, so the presenter must always say which indicator to stop.
		if (isRefresh!!) {
			refreshLayout.finishRefresh(succeed)
		} else {
			refreshLayout.finishLoadMore(succeed)
		}
	}

	/**
	 * Gives the presenter this fragment's lifecycle.
	 */
	override val mLifecycle: Lifecycle get() {
		return lifecycle
	}

	companion object {
		/**
		 * Argument keys read in onCreate. Callers must use these same constants when building the
		 * arguments Bundle.
		 */
		const val MAIN_DYNAMIC = "mainDynamic"
		const val EDIT_ANIMATION = "editAnimation"
		const val WXID = "wxUseId"
	}
}
