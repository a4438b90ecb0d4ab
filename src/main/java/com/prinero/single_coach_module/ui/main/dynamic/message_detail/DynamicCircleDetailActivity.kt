/*
 * Shows the detail page of one dynamic post, identified by the clockId passed in the intent, and
 * lets the user like it, comment on it, reply to other people's comments, and delete or copy
 * comments. onCreate binds the views and wires all the listeners in initView, then asks
 * DynamicCircleDetailPresenter for the post. The presenter answers through showDetail, which
 * stores the bean in detailBean and fills the views. Every listener reads detailBean, isReply and
 * commentItemIndex at click time, so they do nothing useful until showDetail has run. The shared
 * index and reply flag carry the tapped comment from the comment list to the edit panel or the
 * delete popup.
 */
package com.prinero.single_coach_module.ui.main.dynamic.message_detail

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.DynamicCircleBean
import com.prinero.single_coach_module.ui.main.dynamic.DynamicUtil
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.single_coach_module.widget.CommentOrPraisePopupWindow
import com.prinero.single_coach_module.widget.CommentViewGroup
import com.prinero.single_coach_module.widget.DeletePopupWindow
import com.prinero.single_coach_module.widget.LikesWrapContainer
import com.prinero.single_coach_module.widget.NineGridView
import com.prinero.single_coach_module.widget.NineImageAdapter
import com.prinero.single_coach_module.widget.SimpleEditView

/**
 * 动态信息详情
 * 需要动态 id
 *
 */

class DynamicCircleDetailActivity :
        AppCompatActivity(), DynamicCircleDetailContract.View {

    //对应功能请求类
    private lateinit var presenter: DynamicCircleDetailPresenter

    //评论/点赞弹窗
    private lateinit var mCommentOrPraisePopupWindow: CommentOrPraisePopupWindow

    /**
     * Popup with delete and copy actions for a single comment; the delete entry is shown only for
     * the user's own comments.
     */
    private lateinit var deletePopupWindow: DeletePopupWindow

    /*********************************************************************/
    //顶部图片 + 文字 + 内容
    private lateinit var memberAvatar: ImageView
    private lateinit var memberName: TextView
    private lateinit var tipType: TextView
    private lateinit var tipImg: ImageView
    private lateinit var tvContent: TextView
    private lateinit var tvAddress: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvFans: TextView

    private lateinit var nineGridView: NineGridView

    private lateinit var likeContainer: LikesWrapContainer

    private lateinit var commentView: CommentViewGroup

    //评论/点赞按钮
    private lateinit var ivCommentLogo: ImageView

    //评论布局
    private lateinit var simpleEdit: SimpleEditView

    /**
     * Decides what commitMessage sends: true replies to the comment at commentItemIndex, false
     * adds a new top-level comment to the post.
     */
    private var isReply: Boolean = false

    //返回键
    private lateinit var ivBack: ImageView

    //点赞/评论布局
    private lateinit var llLikes: LinearLayout

    private lateinit var llComments: LinearLayout

    //图片 options
    private lateinit var mRequestOptions: RequestOptions

    private lateinit var mDrawableTransitionOptions: DrawableTransitionOptions

    /*********************************************************************/
    //需要的数据
    /*********************************************************************/
    private var detailBean: DynamicCircleBean? = null

    //复制需要
    private lateinit var cmb: ClipboardManager

    /**
     * 记录评论点击位置
     */
    private var commentItemIndex = -1

    //我的 userID
    private lateinit var userId: String

    // 头像 options
    private lateinit var requestOptionsCircle: RequestOptions

    /*********************************************************************/
    //生命周期方法
    /*********************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*******沉浸式状态栏********/
        DynamicUtil.setStatusBarColor(Color.WHITE, window)
        setContentView(R.layout.activity_dynamic_detail)

        // The stored user id is compared with each comment's commentMemberId to tell the user's
        // own comments from others'.
        userId = SharePreferenceUtil.getUserId()

        // The activity is passed twice: once as the Android context and once as the contract view
        // that receives showDetail.
        presenter = DynamicCircleDetailPresenter(this, this)
        deletePopupWindow = DeletePopupWindow(this)

        cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Views and listeners must be set up before the request starts, because showDetail writes
        // into these lateinit views.
        initView()

        // Without the extra, only a toast is shown and no request is made, so detailBean stays
        // null and the page stays empty.
        if (intent.hasExtra(CLOCKID)) {
            clockId = intent.getStringExtra(CLOCKID)!!
            presenter.getDynamicDetail(clockId)
        } else {
            ToastUtil.makeText(this, "获取 clockId 失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 从 intent 获取的动态 id
     */
    private var clockId = ""

    /**
     * Intent extra key that callers use to pass the post id into this screen.
     */
    companion object {
        const val CLOCKID = "clockId"
    }

    /**
     * Binds every view and registers the click, long-click, popup and edit-panel listeners; no
     * listener acts on data until showDetail sets detailBean.
     */
    private fun initView() {
        memberAvatar = findViewById(R.id.member_avatar)
        memberName = findViewById(R.id.member_name)
        tipType = findViewById(R.id.tip_type)
        tvFans = findViewById(R.id.tv_fans)
        tipImg = findViewById(R.id.tip_img)
        tvContent = findViewById(R.id.content)
        nineGridView = findViewById(R.id.nine_grid_view)
        tvAddress = findViewById(R.id.tv_address)
        tvTime = findViewById(R.id.tv_time)
        ivCommentLogo = findViewById(R.id.iv_comment_logo)
        likeContainer = findViewById(R.id.like_container)
        commentView = findViewById(R.id.comment_view)

        llLikes = findViewById(R.id.ll_likes)
        llComments = findViewById(R.id.ll_comment)

        simpleEdit = findViewById(R.id.simple_edit)
        simpleEdit.setActivityContext(this)
        ivBack = findViewById(R.id.iv_back)

        //评论/点赞窗口弹出
        mCommentOrPraisePopupWindow = CommentOrPraisePopupWindow(this)

        // Grid images are center-cropped and fade in; the avatar gets a circular crop and shows a
        // placeholder while it loads.
        mRequestOptions = RequestOptions().centerCrop()
        mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
        requestOptionsCircle = RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.head_placeholder)

        //图片点击监听
        nineGridView.setOnImageClickListener { position, _ ->
            detailBean?.photoUrlList?.let {
                // The full photo list and the tapped position are passed on, so the viewer opens
                // on the tapped image.
                PinchImageActivity.toPinchImageActivity(this, it, position)
            }
        }

        //点击某条评论
        commentView.setListener(object : CommentViewGroup.CommentItemListener {
            // A long press always opens the popup, so copy stays available, but delete is visible
            // only when the comment was written by the current user.
            override fun itemLongClick(childPos: Int, v: View) {
                commentItemIndex = childPos
                deletePopupWindow.setCurrentPosition(0)
                if (detailBean?.commentList?.get(childPos)?.commentMemberId == userId) {
                    deletePopupWindow.setDeleteVisiable(View.VISIBLE)
                } else {
                    deletePopupWindow.setDeleteVisiable(View.GONE)
                }
                deletePopupWindow.showPopupWindow(v)
            }

            // A tap on the user's own comment opens the delete/copy popup, while a tap on anyone
            // else's comment opens the edit panel in reply mode with that commenter's name as the
            // hint.
            override fun itemClick(childPos: Int, v: View) {
                commentItemIndex = childPos
                if (detailBean?.commentList?.get(childPos)?.commentMemberId == userId) {
                    deletePopupWindow.setCurrentPosition(0)
                    deletePopupWindow.setDeleteVisiable(View.VISIBLE)
                    deletePopupWindow.showPopupWindow(v)
                } else {
                    //回复别人评论
                    isReply = true
                    simpleEdit.showPanel()
                    simpleEdit.setEditHintText(
                            detailBean?.commentList?.get(childPos)?.name)
                }
            }
        })

        //评论点赞
        ivCommentLogo.setOnClickListener { v ->
            mCommentOrPraisePopupWindow.setLikeString(
                    if (detailBean?.hasLike == true) "取消赞" else "赞"
            )
            // The popup's label reads "取消赞" only when hasLike is exactly true; a null hasLike is
            // treated as not liked and shows "赞".
            mCommentOrPraisePopupWindow.setCurrentPosition(0)
            mCommentOrPraisePopupWindow.showPopupWindow(v)
        }

        mCommentOrPraisePopupWindow.setOnPraiseOrCommentClickListener(
                object : CommentOrPraisePopupWindow.OnPraiseOrCommentClickListener {
                    // Clears the reply state, so the next commit posts a new comment on the post
                    // rather than a reply to the last tapped comment.
                    override fun onCommentClick(position: Int) {
                        // 评论
                        isReply = false
                        commentItemIndex = -1
                        simpleEdit.showPanel()
                        simpleEdit.setEditHintText(detailBean?.name)
                    }

                    // Sends the post's clockId, or an empty string if no detail has been loaded
                    // yet, and leaves the request to the presenter.
                    override fun onPraiseClick(position: Int) {
                        // 点赞
                        presenter.addLikes(
                                detailBean?.clockId ?: ""
                        )
                    }
                })

        //输入法内容确定发布
        simpleEdit.setEditPanelListenter(object : SimpleEditView.EditPanelListener {
            override fun commitMessage(mesagge: String?) {
                // isReply was set by the most recent comment tap or by the comment button, and it
                // picks which presenter request receives the typed text.
                if (isReply) {//回复他人评论
                    presenter.replyComment(
                            detailBean?.commentList?.get(commentItemIndex)?.commentId ?: "",
                            mesagge!!)
                } else {//添加评论
                    presenter.addComment(detailBean?.clockId ?: "", mesagge!!)
                }
            }
        })

        //删除复制
        deletePopupWindow.setOnDeleteClickListener(object : DeletePopupWindow.OnDeleteClickListener {
            override fun onDeleteClick(position: Int) {
                val commentId = detailBean?.commentList?.get(commentItemIndex)?.commentId
                // The delete request is skipped when the comment has no id; a null or empty id is
                // never sent.
                if (!commentId.isNullOrEmpty()) {
                    presenter.deleteReply(commentId)
                }
            }

            override fun onCopyClick(position: Int) {
                // Puts the chosen comment's text on the system clipboard.
                cmb.text = detailBean?.commentList?.get(commentItemIndex)?.content
            }
        })

        ivBack.setOnClickListener { finish() }
    }

    /*********************************************************************/
    //回调
    /*********************************************************************/

    override val mLifecycle: Lifecycle get() {
        // Exposes the activity's own Lifecycle through the contract's mLifecycle property.
        return lifecycle
    }

    // 显示动态详情
    @SuppressLint("SetTextI18n")
    override fun showDetail(bean: DynamicCircleBean) {
        // The bean is stored first because every listener set up in initView reads it later.
        detailBean = bean
        Glide.with(this).load(bean.headUrl)
                .apply(requestOptionsCircle)
                .transition(mDrawableTransitionOptions)
                .into(memberAvatar)
        // A null name is shown as a single space instead of empty text.
        memberName.text = bean.name ?: " "
        tipType.text = bean.clockTypeStr
        tvContent.text = bean.content
        tvAddress.text = bean.site
        // Prefixing the empty string turns the result of getFormatDay into a String before it is
        // set as text.
        tvTime.text = "" + DynamicUtil.getFormatDay(bean.createTime)
        likeContainer.setDatas(bean.likeHeadUrlList)
        nineGridView.setAdapter(
                NineImageAdapter(
                        this, mRequestOptions, mDrawableTransitionOptions,
                        bean.photoUrlList
                )
        )
        // A null comment list is replaced with an empty list, so the comment view always receives
        // a non-null list.
        commentView.setDatas(bean.commentList ?: arrayListOf())

        // Each section is hidden when its list is either null or empty; for example, a post with
        // no likes but two comments shows only the comment section.
        llLikes.visibility =
                if (bean.likeHeadUrlList == null || bean.likeHeadUrlList?.size == 0) View.GONE else View.VISIBLE
        llComments.visibility =
                if (bean.commentList == null || bean.commentList?.size == 0) View.GONE else View.VISIBLE

        // A clockType of 0 shows the sport icon, and any other value, including 1, shows the food
        // icon.
        if (bean.clockType == 0) {
            Glide.with(this).load(R.mipmap.sport).into(tipImg)
        } else {
            Glide.with(this).load(R.mipmap.food).into(tipImg)
        }

        // The fans label is visible only when isFans is exactly true; null and false both hide it.
        tvFans.visibility = if (bean.isFans == true)
            View.VISIBLE
        else
            View.GONE

    }
}
