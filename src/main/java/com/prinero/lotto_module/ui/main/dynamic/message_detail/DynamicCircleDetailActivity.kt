/*
 * Shows one post in detail: onCreate reads a clockId from the launching intent, asks
 * DynamicCircleDetailPresenter for the post, and the presenter calls back showDetail to fill the
 * views. Taps on the comment icon, on comment rows and in the two popups are turned into presenter
 * calls (like, add comment, reply, delete) or a clipboard copy. The handlers share detailBean,
 * commentItemIndex and isReply. A tap sets commentItemIndex and isReply, and a later commit or
 * popup action reads them. initView must run before showDetail, because it binds every lateinit
 * view and Glide option that showDetail uses.
 */
package com.prinero.lotto_module.ui.main.dynamic.message_detail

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.DynamicCircleBean
import com.prinero.lotto_module.ui.main.dynamic.DynamicUtil
import com.prinero.lotto_module.ui.main.mine.certification.PinchImageActivity
import com.prinero.lotto_module.widget.CommentOrPraisePopupWindow
import com.prinero.lotto_module.widget.CommentViewGroup
import com.prinero.lotto_module.widget.DeletePopupWindow
import com.prinero.lotto_module.widget.LikesWrapContainer
import com.prinero.lotto_module.widget.NineGridView
import com.prinero.lotto_module.widget.NineImageAdapter
import com.prinero.lotto_module.widget.SimpleEditView

class DynamicCircleDetailActivity : AppCompatActivity(), DynamicCircleDetailContract.View {

    private lateinit var mRequestOptions: RequestOptions
    private lateinit var mDrawableTransitionOptions: DrawableTransitionOptions
    private lateinit var requestOptionsCircle: RequestOptions

    /**
     * Stays empty unless the intent carries the CLOCKID extra.
     */
    private var clockId = ""

    companion object {
        /**
         * Intent extra key that callers use to pass the id of the post to show.
         */
        const val CLOCKID = "clockId"
    }

    /**
     * Index into detailBean.commentList of the comment last tapped or long-pressed, and -1 after
     * the comment-icon path. The reply, delete and copy handlers call get(commentItemIndex), so
     * they rely on a comment tap having set it first.
     */
    private var commentItemIndex = -1

    /**
     * Null until the presenter calls showDetail. The handlers use safe calls, so taps before then
     * do nothing or send an empty id.
     */
    private var detailBean: DynamicCircleBean? = null

    private lateinit var presenter: DynamicCircleDetailPresenter

    private lateinit var userId: String

    private lateinit var deletePopupWindow: DeletePopupWindow

    /**
     * 判断是不是回复评论
     * false 表示是新评论
     * true 表示回复
     */
    private var isReply = false


    /**
     * deletePopupWindow is assigned before initView because initView registers a listener on it,
     * and reading a lateinit field before assignment throws. presenter and cmb are only read later
     * inside click handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DynamicUtil.setStatusBarColor(Color.WHITE, window)
        setContentView(R.layout.lt_activity_dynamic_detail)

        // Compared with each comment's commentMemberId to decide whether the current user may
        // delete that comment.
        userId = SharePreferenceUtil.getUserId()

        presenter = DynamicCircleDetailPresenter(this, this)
        deletePopupWindow = DeletePopupWindow(this)

        cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        initView()

        // Without the extra no request is made, and the page stays empty after the toast.
        if (intent.hasExtra(CLOCKID)) {
            clockId = intent.getStringExtra(CLOCKID)
            presenter.getDynamicDetail(clockId)
        } else ToastUtil.makeText(this, "获取 clockId 失败", Toast.LENGTH_SHORT).show()
    }

    private lateinit var memberAvatar: ImageView
    private lateinit var memberName: TextView
    private lateinit var tipType: TextView
    private lateinit var tvFans: TextView
    private lateinit var tipImg: ImageView
    private lateinit var tvContent: TextView
    private lateinit var nineGridView: NineGridView
    private lateinit var tvAddress: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivCommentLogo: ImageView
    private lateinit var likeContainer: LikesWrapContainer
    private lateinit var commentView: CommentViewGroup
    private lateinit var llLikes: LinearLayout
    private lateinit var llComments: LinearLayout
    private lateinit var simpleEdit: SimpleEditView
    private lateinit var ivBack: ImageView

    /**
     * 复制
     */
    private lateinit var cmb: ClipboardManager

    private lateinit var mCommentOrPraisePopupWindow: CommentOrPraisePopupWindow

    /**
     * Binds the views, builds the Glide options and wires every listener. It does not load any
     * data.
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

        mCommentOrPraisePopupWindow = CommentOrPraisePopupWindow(this)


        // The centerCrop and cross-fade options are handed to NineImageAdapter in showDetail. The
        // circle-crop option with a placeholder is used for the author avatar.
        mRequestOptions = RequestOptions().centerCrop()
        mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()

        requestOptionsCircle = RequestOptions.circleCropTransform().placeholder(R.mipmap.lt_head_placeholder)

        nineGridView.setOnImageClickListener(object : NineGridView.OnImageClickListener {
            override fun onImageClick(position: Int, view: View) {
                // Opens the full-screen viewer on the full photo list at the tapped index. Nothing
                // happens before detailBean arrives.
                detailBean?.photoUrlList?.let {
                    PinchImageActivity.toPinchImageActivity(this@DynamicCircleDetailActivity, it, position)
                }
            }
        })

        commentView.setListener(object : CommentViewGroup.CommentItemListener {
            // A long press always shows the popup with copy. The delete entry is visible only when
            // the comment was written by userId.
            override fun itemLongClick(childPos: Int, v: View) {
                commentItemIndex = childPos
                // The page holds a single post, so the popup position is always 0.
                deletePopupWindow.setCurrentPosition(0)
                if (detailBean?.commentList?.get(childPos)?.commentMemberId == userId)
                    deletePopupWindow.setDeleteVisiable(View.VISIBLE)
                else deletePopupWindow.setDeleteVisiable(View.GONE)
                deletePopupWindow.showPopupWindow(v)
            }

            // A tap on your own comment opens the delete popup. A tap on someone else's comment
            // sets isReply and opens the input panel, with that commenter's name as the hint.
            override fun itemClick(childPos: Int, v: View) {
                commentItemIndex = childPos
                if (detailBean?.commentList?.get(childPos)?.commentMemberId == userId) {
                    deletePopupWindow.setCurrentPosition(0)
                    deletePopupWindow.setDeleteVisiable(View.VISIBLE)
                    deletePopupWindow.showPopupWindow(v)
                } else {
                    isReply = true
                    simpleEdit.showPanel()
                    simpleEdit.setEditHintText(detailBean?.commentList?.get(childPos)?.name)
                }
            }
        })

        // The label follows the current like state. For example, when hasLike is true the popup
        // shows 取消赞, and when hasLike is false or null it shows 赞.
        ivCommentLogo.setOnClickListener {
            // 点击评论图标显示 赞和评论 弹窗
            // 判断是否已经点赞，有则显示取消赞
            val string = if (detailBean?.hasLike == true) "取消赞" else "赞"
            mCommentOrPraisePopupWindow.setLikeString(string)
            mCommentOrPraisePopupWindow.setCurrentPosition(0)
            mCommentOrPraisePopupWindow.showPopupWindow(it)
        }
        mCommentOrPraisePopupWindow.setOnPraiseOrCommentClickListener(object : CommentOrPraisePopupWindow.OnPraiseOrCommentClickListener {
            // Resets both reply flags so the next commit becomes a top-level comment on the post.
            // The hint is the post author's name.
            override fun onCommentClick(position: Int) {
                isReply = false // 评论
                commentItemIndex = -1
                simpleEdit.showPanel()
                simpleEdit.setEditHintText(detailBean?.name)
            }

            // The same call is made for both like and unlike. Only the clockId is sent, and "" is
            // sent when no detail has loaded.
            override fun onPraiseClick(position: Int) {
                // 赞
                presenter.addLikes(detailBean?.clockId ?: "")
            }
        })

        simpleEdit.setEditPanelListenter(object : SimpleEditView.EditPanelListener {
            override fun commitMessage(mesagge: String?) {
                // Chooses between replying to the comment at commentItemIndex (by its commentId)
                // and commenting on the post (by its clockId). A missing id becomes "". The
                // message must not be null, because of the !! operator.
                if (isReply) {
                    // 回复评论
                    presenter.replyComment(detailBean?.commentList?.get(commentItemIndex)?.commentId
                            ?: "", mesagge!!)
                } else if (!isReply) {
                    // 新增评论
                    presenter.addComment(detailBean?.clockId ?: "", mesagge!!)
                }
            }
        })

        deletePopupWindow.setOnDeleteClickListener(object : DeletePopupWindow.OnDeleteClickListener {
            // Sends the delete only when the selected comment has a non-empty commentId.
            override fun onDeleteClick(position: Int) {
                detailBean?.commentList?.get(commentItemIndex)?.commentId?.let {
                    if (it.isNotEmpty())
                        presenter.deleteReply(it)
                }
            }

            // Copies the selected comment's text to the system clipboard.
            override fun onCopyClick(position: Int) {
                cmb.setText(detailBean?.commentList?.get(commentItemIndex)?.content)
            }

        })

        ivBack.setOnClickListener {
            this.finish()
        }
    }

    /**
     * Supplies the activity's own lifecycle to the presenter through the View contract.
     */
    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    /**
     * Called by the presenter with the loaded post. It stores the bean first so that later taps
     * see it, then redraws every section from it.
     */
    override fun showDetail(bean: DynamicCircleBean) {
        detailBean = bean

        with(this@DynamicCircleDetailActivity) {
            Glide.with(this)
                    .load(bean.headUrl)
                    .apply(requestOptionsCircle)
                    .transition(mDrawableTransitionOptions)
                    .into(memberAvatar)
        }
        // Shows a single space when the author name is null.
        memberName.text = bean.name ?: " "
        tipType.text = bean.clockTypeStr
        tvContent.text = bean.content
        tvAddress.text = bean.site
        // The creation time is formatted by DynamicUtil.getFormatDay before display.
        tvTime.text = "" + DynamicUtil.getFormatDay(bean.createTime)
        // 赞页面构造
        likeContainer.setDatas(bean.likeHeadUrlList) // 赞头像集合
        // 赞页面构造完毕

        // 图片
        nineGridView.adapter = NineImageAdapter(this, mRequestOptions, mDrawableTransitionOptions, bean.photoUrlList) // 九宫格图片

        // 评论成员集合
        commentView.setDatas(bean.commentList ?: ArrayList())
        // 评论成员集合完毕

        llLikes.visibility = if (bean.likeHeadUrlList == null || (bean.likeHeadUrlList?.size
                        ?: 0 == 0)) View.GONE else View.VISIBLE
        // Each section is hidden when its list is null or empty, because `size ?: 0 == 0` groups
        // as `(size ?: 0) == 0`. For example, an empty like list gives 0 == 0, so llLikes is GONE,
        // and a comment list of 3 gives false, so llComments is VISIBLE.
        llComments.visibility = if (bean.commentList == null || (bean.commentList?.size
                        ?: 0 == 0)) View.GONE else View.VISIBLE


        with(this@DynamicCircleDetailActivity) {
            // A clockType of 0 shows the sport icon, and every other value shows the food icon.
            when (bean.clockType == 0) {
                true -> {
                    Glide.with(this)
                            .load(R.mipmap.lt_sport)
                            .into(tipImg)
                }
                false -> {
                    Glide.with(this)
                            .load(R.mipmap.lt_food)
                            .into(tipImg)
                }
            }
        }
        // The fans badge shows only when isFans is exactly true. Both null and false hide it.
        tvFans.visibility = if (bean.isFans == true) View.VISIBLE else View.GONE

    }
}
