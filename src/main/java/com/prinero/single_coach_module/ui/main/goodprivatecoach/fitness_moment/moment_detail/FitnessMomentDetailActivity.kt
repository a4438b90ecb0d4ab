/*
 * Shows the detail screen for one fitness moment: author header, text, image grid, tags, like and
 * comment counts, liker avatars, a paged comment list and a comment editor. initView reads the
 * moment id, builds the presenter and both adapters, wires all click and scroll listeners,
 * registers a keyboard listener and asks the presenter for the detail. The presenter answers
 * through the FitnessMomentDetailConstract.View callbacks implemented here, which fill the views.
 * currentCommentPos and currentCommentChildPos pick the reply target while the editor is open, and
 * hideEditPanel resets them when the keyboard closes. Count, privacy and delete changes are also
 * posted on RxBus as MomentEvent objects.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.AddPointApi
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.MomentTips
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.nigngridview.NineGridView
import com.prinero.commonlib.widget.nigngridview.NineImageAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.MomentEvent
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity

/**
 * Passive view for FitnessMomentDetailPresenter: it forwards user actions to the presenter and
 * renders whatever the presenter hands back.
 */
class FitnessMomentDetailActivity : MvcBaseActivity(), FitnessMomentDetailConstract.View {
    lateinit var rootView: View
    /**
     * Empty when the launching intent carries no MOMENT_ID extra; the same value is passed to
     * every presenter request.
     */
    var momentId = ""
    lateinit var presenter: FitnessMomentDetailPresenter
    lateinit var adapter: FitnessMomentDetailAdapter
    lateinit var likeAdapter: FitnessMomentLikesAdapter

    /**
     * -1 means the next comment is a new top-level comment; otherwise it is an index into
     * presenter.commentList. The child index -1 means the reply targets the parent comment itself.
     */
    private var currentCommentPos = -1
    private var currentCommentChildPos = -1

    // 是否允许触发加载更多
    var loading = true

    companion object {
        const val MOMENT_ID = "moment_id"
    }

    /**
     * The activity's layout resource.
     */
    override fun getLayoutID() = R.layout.activity_fitness_moment_detail

    /**
     * Exposes the activity lifecycle through the base class's mLifecycle property.
     */
    override val mLifecycle get() = lifecycle

    override fun initView(savedInstanceState: Bundle?) {
        // ADJUST_RESIZE makes the content view shrink when the keyboard opens, which is the height
        // gap globalLayoutListener measures; STATE_HIDDEN keeps the keyboard closed when the
        // screen first opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Must run before the adapters are attached below, since presenter, adapter and
        // likeAdapter are lateinit and reading them earlier throws.
        initializeData()
        // The content view whose height is compared against the window root in
        // globalLayoutListener.
        rootView = this.window.decorView.findViewById<View>(android.R.id.content)

        val head = findViewById<NewStyleNavigationBar>(R.id.head)
        head.setTitle("动态详情")
        head.setBackClickListener(this)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(itemDecoration)

        adapter.listener = object : FitnessMomentDetailAdapter.Listener {
            override fun commentItemClick(v: View, parentPosition: Int) {
                // Tapping a top-level comment makes it the reply target and shows its name in the
                // hint; the child index keeps its previous value, which is -1 after hideEditPanel.
                val item = presenter.commentList[parentPosition] as MomentCommentBean?
                findViewById<EditText>(R.id.et_comment).hint = "回复:${item?.name ?: ""}"
                currentCommentPos = parentPosition
                showEditPanel()
            }

            override fun commentReplyItemClick(v: View, parentPosition: Int, childPosition: Int) {
                val item = presenter.commentList[parentPosition] as MomentCommentBean?
                val replyList = item?.replyList
                // With no replies there is nothing to target, so the tap leaves the editor closed
                // and the target unchanged.
                if (replyList.isNullOrEmpty()) {
                    return
                }
                // childPosition is used as an index into replyList without a range check.
                val secondaryItem = item!!.replyList!![childPosition] as MomentSecondaryCommentBean?
                findViewById<EditText>(R.id.et_comment).hint = "回复:${secondaryItem?.name ?: ""}"
                currentCommentPos = parentPosition
                currentCommentChildPos = childPosition
                showEditPanel()
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // Paging fires when the last visible position is the final item; e.g. with 10
                    // items it fires once index 9 shows. Clearing loading first stops further
                    // scroll callbacks from sending more requests while the flag stays false.
                    if (loading && visibleItemCount == totalItemCount - 1) {
                        loading = false
                        // 去加载更多
                        presenter.getMomentDetailInfo(momentId, false, false)
                    }
                }
            }
        })

        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            showEditPanel()
        }
        findViewById<TextView>(R.id.iv_watch).setOnClickListener {
            presenter.attention()
        }
        findViewById<ImageOrTxtCircleView>(R.id.avatar).setOnClickListener {
            // 到私教主页
            val intent = Intent(this@FitnessMomentDetailActivity, FitnessCoachHomeAcitivity::class.java)
            // The user id comes from the loaded detail, so before the detail arrives the extra is
            // null.
            intent.putExtra("user_id", presenter.detailBean?.detailInfo?.userId)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btn_comment).setOnClickListener {
            val commentStr = findViewById<EditText>(R.id.et_comment).text?.toString() ?: ""
            // Only an exact empty string is rejected; text of spaces alone is sent.
            if (commentStr.isEmpty()) {
                showMessage("评论内容不能为空哦")
                return@setOnClickListener
            }

            // The target chosen by the comment taps decides between a new comment and a reply; a
            // reply to a parent comment passes a child index of -1.
            if (currentCommentPos == -1) {
                presenter.addComment(momentId, commentStr)
            } else {
                presenter.replyComment(currentCommentPos, currentCommentChildPos, commentStr)
            }
            // Closing the keyboard lets globalLayoutListener call hideEditPanel, which clears the
            // text and resets the reply target.
            hideKeyBoard(findViewById<Button>(R.id.btn_comment))
        }

        // The like row and the like icon both send the same praise request.
        findViewById<ConstraintLayout>(R.id.cl_likes1).setOnClickListener {
            presenter.praise(momentId)
        }
        findViewById<ImageView>(R.id.iv_like_icon).setOnClickListener {
            presenter.praise(momentId)
        }
        findViewById<RecyclerView>(R.id.recycler_view_like).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.recycler_view_like).adapter = likeAdapter
        // Tapping the dimmed mask closes the keyboard, and the panel then closes through the
        // keyboard listener.
        findViewById<View>(R.id.view_mask).setOnClickListener {
            hideKeyBoard(findViewById<CardView>(R.id.cl_comment_edit))
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            shareToWX()
        }
        // 注册软键盘弹出监听
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        // 获取动态详情
        presenter.getMomentDetailInfo(momentId, isInitialize = true)
    }

    private fun initializeData() {
        // A missing extra becomes an empty id rather than null.
        momentId = intent.getStringExtra(MOMENT_ID) ?: ""
        // Both adapters start with empty lists and are filled by the presenter callbacks.
        presenter = FitnessMomentDetailPresenter(this, this)
        adapter = FitnessMomentDetailAdapter(this, arrayListOf())
        likeAdapter = FitnessMomentLikesAdapter(this, arrayListOf())
    }

    override fun showAttentionSucceed() {
        // INVISIBLE keeps the follow button's layout space, so the header does not shift after
        // following.
        findViewById<TextView>(R.id.iv_watch).visibility = View.INVISIBLE
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun showMomentDetail(bean: FitnessMomentDetailInfoBean?) {
        // A null detail leaves the screen as it is.
        bean ?: return
        // 设置用户信息和时间
        findViewById<TextView>(R.id.tv_name).text = bean.name
        // The avatar text fallback uses the last two characters of the name, e.g. "abcd" gives
        // "cd"; names of two characters or fewer, and null, are used as they are.
        val shortName = if (bean.name.isNullOrEmpty() || bean.name!!.length <= 2) bean.name else bean.name!!.substring(bean.name!!.length - 2, bean.name!!.length)

        ImageLoader.loadCircleOrTxt(this, CommonUtil.getImageUrl(bean.headUrl), findViewById<ImageOrTxtCircleView>(R.id.avatar), shortName)
        findViewById<TextView>(R.id.tv_time_address).text = CommonUtil.mapTimeForMoment(bean.createTime)

        // 设置是否已关注【自己发的动态和关注过该用户的动态不显示关注】
        findViewById<TextView>(R.id.iv_watch).visibility = if (bean.hasFocus == true) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_content).text = bean.content

        // For the viewer's own moment the follow button is hidden whatever hasFocus says, and the
        // privacy tag shows only when open is exactly 0.
        if (bean.canDel == true) {
            // 自己的动态不显示关注
            findViewById<TextView>(R.id.iv_watch).visibility = View.GONE

            // 是否显示隐私标识【灰色】
            if (bean.open == null || bean.open != 0) {
                findViewById<TextView>(R.id.tv_tip_privacy).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_tip_privacy).visibility = View.VISIBLE
            }

        } else {
            findViewById<TextView>(R.id.tv_tip_privacy).visibility = View.GONE
        }

        // 设置宫格图
        val requestOptions = RequestOptions().centerCrop()
        val transitionOptions = DrawableTransitionOptions.withCrossFade()
        // The grid gets only files of type 0 or 1, in their original order.
        val nineImageAdapter = NineImageAdapter(this@FitnessMomentDetailActivity, requestOptions, transitionOptions, mapFileBeanToUrl(bean.fileList))
        findViewById<NineGridView>(R.id.nine_grid_view).adapter = nineImageAdapter
        findViewById<NineGridView>(R.id.nine_grid_view).onImageClickListener = object : NineGridView.OnImageClickListener {
            override fun onImageClick(position: Int, iv: View) {
                var intent = Intent(this@FitnessMomentDetailActivity, VActivity::class.java)
                // The viewer gets the images and videos (types 0 and 1) the grid shows and the
                // tapped grid position.
                intent.putParcelableArrayListExtra("files_data", bean.fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 })
                // The viewer list uses the same type filter as the grid, so the tapped grid
                // position indexes the same file in that list.
                intent.putExtra("item_position", position)
                startActivity(intent)
            }
        }

        findViewById<MomentTips>(R.id.moment_tip_1).setTipText(bean.clockTypeStr ?: "")
        findViewById<MomentTips>(R.id.moment_tip_2).setTipText(bean.cpArea ?: "")
        // Each tag is hidden when its text is null or empty, so an empty tag never shows.
        findViewById<MomentTips>(R.id.moment_tip_1).visibility = if (bean.clockTypeStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<MomentTips>(R.id.moment_tip_2).visibility = if (bean.cpArea.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 用户身份标识
        when (bean.identType) {
            -1 -> {
                findViewById<ImageView>(R.id.iv_certification).visibility = View.INVISIBLE
            }
            // identType 0 shows the blue mark and 1 the yellow one; -1, null and any other value
            // hide it with INVISIBLE, which keeps its space.
            0 -> {
                findViewById<ImageView>(R.id.iv_certification).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_certification).setImageResource(R.mipmap.mark_blue)
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_certification).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_certification).setImageResource(R.mipmap.mark_yellow)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_certification).visibility = View.INVISIBLE
            }
        }

        // 显示更多或分享
        if (bean.canDel == true) {
            // The viewer's own moment offers the more-operations button, anyone else's the share
            // button, never both.
            findViewById<ImageView>(R.id.iv_operate).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_operate).visibility = View.GONE

        }

        // The listener is replaced on each detail load, so the popup always gets the latest bean.
        findViewById<ImageView>(R.id.iv_operate).setOnClickListener {
            // 更多操作
            FitnessMomentOperatePopuWindow(this, bean).show()
        }

    }

    override fun showMomentCommentAndLikes(detailBean: FitnessMomentDetailInfoBean) {
        // 设置评论、点赞数量；是否点赞
        findViewById<TextView>(R.id.tv_comment_num).text = (detailBean.commentCount ?: 0).toString()
        findViewById<TextView>(R.id.tv_likes_num).text = (detailBean.likeCount ?: 0).toString()
        findViewById<TextView>(R.id.tv_comment_num1).text = (detailBean.commentCount ?: 0).toString()
        findViewById<TextView>(R.id.tv_likes_num1).text = (detailBean.likeCount ?: 0).toString()
        if (detailBean.hasLike == true) {
            findViewById<ImageView>(R.id.iv_like_icon).setImageResource(R.drawable.ic_moment_list_good)
            findViewById<ImageView>(R.id.iv_like_icon1).setImageResource(R.drawable.ic_moment_list_good)
        } else {
            findViewById<ImageView>(R.id.iv_like_icon).setImageResource(R.drawable.ic_moment_detail_list_good)
            findViewById<ImageView>(R.id.iv_like_icon1).setImageResource(R.drawable.ic_moment_detail_list_good)
        }

        // 显示点赞人头像
        if (detailBean.likeHeadUrlList.isNullOrEmpty()) {
            // With no likers the whole like row, its count, its icon and the divider are hidden.
            findViewById<RecyclerView>(R.id.recycler_view_like).visibility = View.GONE
            findViewById<TextView>(R.id.tv_likes_num).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_like_icon).visibility = View.GONE
            findViewById<View>(R.id.v_h1).visibility = View.GONE

        } else {
            findViewById<RecyclerView>(R.id.recycler_view_like).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_likes_num).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_like_icon).visibility = View.VISIBLE
            findViewById<View>(R.id.v_h1).visibility = View.VISIBLE
        }
        // The like adapter is updated only when there are likers, so after the likers drop to none
        // it keeps its old avatars behind the hidden row.
        if (!detailBean.likeHeadUrlList.isNullOrEmpty()) {
            likeAdapter.resetData(detailBean.likeHeadUrlList!!)
        }
    }

    override fun showComment(commentList: ArrayList<MomentCommentBean>) {
        // An empty list swaps the comment list for the empty-comment text.
        if (commentList.isEmpty()) {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            findViewById<TextView>(R.id.tv_empty_comment).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_empty_comment).visibility = View.GONE
        }
        adapter.setParentList(commentList, false)
    }

    override fun showAddCommentNum(clockId: String?, currentCommentCount: Int) {
        // 同步list上cell的评论数量
        RxBus.getDefault().post(MomentEvent(clockId, 103, currentCommentCount))
    }

    override fun showPriseNum(clockId: String?, likeCount: Int?) {
        // 同步list上cell的点赞数量
        RxBus.getDefault().post(MomentEvent(clockId, 102, likeCount))
    }

    override fun showMomentDeleteSucceed(clockId: String) {
        // 1、通知列表删除
        RxBus.getDefault().post(MomentEvent(clockId, 100))
        // 2. finish
        finish()
    }

    override fun showMomentPrivacy(clockId: String, openValue: Int) {
        RxBus.getDefault().post(MomentEvent(clockId, 101, openValue))
        // 显示灰色标签；用成功后的openValue来判断
        if (openValue == 0) {
            findViewById<TextView>(R.id.tv_tip_privacy).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_tip_privacy).visibility = View.GONE
        }
    }

    override fun showAddCommentSucceed(isReply: Boolean, currentCommentPos: Int) {
        // A reply only refreshes the adapter's existing data; a new top-level comment reloads the
        // detail with isRefresh = true.
        if (isReply) {
            // A reply only refreshes the data the adapter already holds, with false as the same
            // flag setParentList gets.
            adapter.notifyParentDataSetChanged(false)
        } else {
            // 重新获取评论
            presenter.getMomentDetailInfo(momentId, isRefresh = true)
        }
    }


    /**
     * -----------------------评论编辑框展示、隐藏--------------------------------
     */
    fun showEditPanel() {
        // 显示编辑框，自动弹出键盘
        findViewById<CardView>(R.id.card_comment).visibility = View.INVISIBLE
        // The static comment bar is hidden with INVISIBLE while the editor card and the mask take
        // its place.
        findViewById<CardView>(R.id.cl_comment_edit).visibility = View.VISIBLE
        findViewById<View>(R.id.view_mask).visibility = View.VISIBLE
        // Focus is granted and requested before showKeyBoard so that the keyboard has a target.
        findViewById<EditText>(R.id.et_comment).isFocusable = true
        findViewById<EditText>(R.id.et_comment).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.et_comment).requestFocus()
        showKeyBoard(findViewById<EditText>(R.id.et_comment))
    }

    fun hideEditPanel() {
        // 清空数据
        findViewById<EditText>(R.id.et_comment).text.clear()
        findViewById<EditText>(R.id.et_comment).hint = "我来神回复…"
        currentCommentPos = -1
        currentCommentChildPos = -1

        // 隐藏编辑框
        findViewById<CardView>(R.id.card_comment).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cl_comment_edit).visibility = View.INVISIBLE
        findViewById<View>(R.id.view_mask).visibility = View.INVISIBLE
    }

    // region -------------------------------功能
    private fun mapFileBeanToUrl(list: ArrayList<FileBean>?): ArrayList<String> {
        // Keeps the URLs of type 0 and type 1 files in order and skips the rest; e.g. types [0, 2,
        // 1] give two URLs. A null list gives an empty list.
        var resultList = arrayListOf<String>()
        list?.let {
            it.forEach { item ->
                if (item.type == 0) {
                    resultList.add(item.url)
                } else if (item.type == 1) {
                    resultList.add(item.url)
                }
            }
        }
        return resultList
    }

    fun shareToWX() {
        // Only asks the presenter for share data; the popup itself is built in
        // shareToWXShowPopupWindow.
        presenter.shareMoment(momentId)
    }

    /**
     * loaclThumbArg：缩略图
     * titleArg：标题
     * desArg：内容
     */
    override fun shareToWXShowPopupWindow(loaclThumbArg: String?, titleArg: String?, desArg: String?) {
        val popupWindow = SharePopupWindow(this)
        val mapUrl = SharePreferenceUtil.getH5Url()
        // The share link is the stored H5 base URL plus a fixed detail path, with the moment id as
        // clockId.
        val url = mapUrl + "h5app/#/games/moments/detail?clockId=" + this.momentId + "&target=momentDetail"
        var loaclThumb = loaclThumbArg
        // Without a thumbnail path a bundled image is used, and the path is passed on as null.
        if (TextUtils.isEmpty(loaclThumb)) {
            popupWindow?.setLoaclThumb(R.mipmap.share_img_cmini)
            loaclThumb = null
        }
        var title = titleArg
        if (TextUtils.isEmpty(title)) {
            // Fallback title is the author's name plus a fixed suffix; with no loaded name only
            // the suffix remains.
            title = (presenter.detailBean?.detailInfo?.name ?: "") + "分享的动态"
        }

        var des = desArg
        if (TextUtils.isEmpty(des)) {
            // Fallback description is the moment content, or an empty string if the detail is not
            // loaded.
            des = presenter.detailBean?.detailInfo?.content ?: ""
        }

        popupWindow?.setData(url, title, loaclThumb, des)
        popupWindow?.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
            override fun shareStart(share_media: SHARE_MEDIA?) {
                // Records the share action with AddPointApi when the share starts.
                AddPointApi.addPoint("FORWARD_SHARE_DYNAMIC", lifecycle)
            }
        })
        popupWindow?.show(521, 522)
    }
    // endregion

    // region -------------------------------监听软键盘
    private var mKeyboardUp = false

    /**
     * Infers the keyboard state from layout changes, relying on the ADJUST_RESIZE mode set in
     * initView.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The gap is the window root height minus the content height. With an offset of 150
            // and a root of 2000, content at 1900 gives a gap of 100, so the keyboard counts as
            // hidden; content at 1100 gives 900, so it counts as up.
            val keyboardOffset = ImmersionBar.getActionBarHeight(this@FitnessMomentDetailActivity) + getStatusBarHeight()
            val rootHeight = rootView.rootView.height
            val height = rootView.height
            val gap = rootHeight - height
            if (gap > keyboardOffset) {
                // mKeyboardUp records only transitions, so repeated layout passes with the
                // keyboard open do nothing.
                if (!mKeyboardUp) {
                    mKeyboardUp = true
                    // 软键盘拉起
                }
            } else {
                Log.e("keyboard", "keyboard is hidden")
                // The panel is hidden only on the change from up to down, so layout passes while
                // it is already closed do not clear the text again.
                if (mKeyboardUp) {
                    Log.e("keyboard", "mKeyboardUp mKeyboardUp")
                    mKeyboardUp = false
                    // 软键盘关闭
                    hideEditPanel()
                }
            }
        }
    }

    // endregion

    override fun onDestroy() {
        // Removes the listener that initView registered on the same rootView before the base class
        // is torn down.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }

    /**
     * Adds no offsets or drawing; it is attached to the comment list in initView.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
    }
}
