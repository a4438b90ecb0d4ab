/*
 * Renders the detail screen for one fitness moment: the author header, text, media grid, tags,
 * like avatars and comment list, plus a bottom bar for commenting, liking, following, sharing and
 * deleting. The activity is the View side of FitnessMomentDetailPresenter: user actions call
 * presenter methods, and the presenter answers through the show* callbacks, several of which also
 * post a MomentEvent on RxBus. The reply target is held in currentCommentPos and
 * currentCommentChildPos from the moment the edit panel opens until send. A global layout listener
 * on the content view notices the soft keyboard closing and resets the panel and those positions.
 * initializeData must run before anything touches the presenter or adapters, and the listener is
 * removed in onDestroy.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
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
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.nigngridview.NineGridView
import com.prinero.commonlib.widget.nigngridview.NineImageAdapter
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.MomentEvent
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentDetailInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentCommentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.MomentSecondaryCommentBean
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import kotlinx.android.synthetic.main.lt_activity_fitness_moment_detail.*

class FitnessMomentDetailActivity : MvcBaseActivity(), FitnessMomentDetailConstract.View {

    lateinit var adapter: FitnessMomentDetailAdapter
    lateinit var likeAdapter: FitnessMomentLikesAdapter
    lateinit var presenter: FitnessMomentDetailPresenter
    lateinit var rootView: View
    // Taken from the MOMENT_ID extra, or empty when absent; it is sent with every presenter
    // request and put into the share URL.
    var momentId: String = ""
    // -1 means the next send posts a top-level comment; any other value is the index in
    // presenter.commentList being replied to, and it is reset to -1 by hideEditPanel.
    private var currentCommentPos = -1
    // Set only when replying to a secondary comment; the presenter receives it together with
    // currentCommentPos.
    private var currentCommentChildPos = -1
    // Paging gate: the scroll listener requests more only while this is true and clears it as it
    // fires, so repeated scroll events at the bottom do not send duplicate requests.
    var loading = true
    // Has no overrides, so it draws nothing and adds no item offsets.
    private val itemDecoration = object : RecyclerView.ItemDecoration() {}

    override fun getLayoutID(): Int = R.layout.lt_activity_fitness_moment_detail

    // Hands the activity's own lifecycle to the base class.
    override val mLifecycle: Lifecycle get() = lifecycle

    override fun initView(savedInstanceState: Bundle?) {

        //设置adjustResize，让布局向上移动，避免键盘挡住输入框
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Must come first, because the adapter wiring and the click handlers below use presenter,
        // adapter and likeAdapter.
        initializeData()
        // This content view's height is compared with the window root height in
        // globalLayoutListener to detect the keyboard.
        rootView = window.decorView.findViewById<View>(android.R.id.content)
        val titleBar = head as NewStyleNavigationBar
        titleBar.setTitle("动态详情")
        titleBar.setBackClickListener(this)
        //创建LayoutManager
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.layoutManager = layoutManager
        //设置adapter
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(itemDecoration)
        adapter.listener = object : FitnessMomentDetailAdapter.Listener {
            override fun commentItemClick(v: View, parentPosition: Int) {
                // The cast to a nullable type means an empty name is shown in the hint when the
                // entry is null.
                val bean =
                    presenter.commentList[parentPosition] as MomentCommentBean?
                et_comment.hint = "回复:${bean?.name ?: ""}"
                currentCommentPos = parentPosition
                //显示编辑框
                showEditPanel()
            }
 
            override fun commentReplyItemClick(v: View, parentPosition: Int, childPosition: Int) {
                val bean =
                    presenter.commentList[parentPosition] as MomentCommentBean?
                val replyList = bean?.replyList
                // When the parent has no replies, the tap does nothing and the edit panel stays
                // closed.
                if (!replyList.isNullOrEmpty()) {
                    val secCommentBean = replyList[childPosition] as MomentSecondaryCommentBean?
                    et_comment.hint = "回复:${secCommentBean?.name ?: ""}"
                    currentCommentPos = parentPosition
                    currentCommentChildPos = childPosition
                    //显示编辑框
                    showEditPanel()
                }
            }
        }
        //滚动加载
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls page. For example, with 10 items, seeing position 9
                // (totalItemCount - 1) triggers the next request with (false, false), while the
                // first load uses (false, true).
                if (dy > 0) {
                    val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount: Int = layoutManager.itemCount
                    if (loading) {
                        if (lastVisibleItem == totalItemCount - 1) {
                            loading = false
                            presenter.getMomentDetailInfo(momentId, false,false)
                        }
                    }
                }
            }
        })
        //点击评论按钮
        tv_comment.setOnClickListener {
            showEditPanel()
        }
        //点击确定按钮
        btn_comment.setOnClickListener {
            // Only an exactly empty string is rejected, so whitespace-only text is still sent.
            val comment = et_comment.text?.toString() ?: ""
            if (comment.isEmpty()) {
                showMessage("评论内容不能为空哦")
                return@setOnClickListener
            }
            // A non -1 parent position routes the text to replyComment; otherwise it becomes a new
            // comment on the moment.
            if (currentCommentPos != -1) {
                //回复二级评论
                presenter.replyComment(currentCommentPos, currentCommentChildPos, comment)
            } else {
                presenter.addComment(momentId, comment)
            }
            // Closing the keyboard lets globalLayoutListener see the height change and call
            // hideEditPanel, which clears the text and the reply positions.
            hideKeyBoard(btn_comment)
        }
        //点击赞
        cl_likes1.setOnClickListener {
            // Both the like area and the icon send the same praise request; the redrawn state
            // comes back through showMomentCommentAndLikes.
            presenter.praise(momentId)
        }
        iv_like_icon.setOnClickListener {
            presenter.praise(momentId)
        }
        //点击关注
        iv_watch.setOnClickListener {
            presenter.attention()
        }
        //头像点击跳转
        avatar.setOnClickListener {
            val intent = Intent(this, FitnessCoachHomeAcitivity::class.java)
            // userId is read from the presenter's cached detail, so it is null until the first
            // load has arrived.
            intent.putExtra("user_id",presenter.detailBean?.detailInfo?.userId)
            startActivity(intent)
        }
        //点赞头像列表
        recycler_view_like.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_like.adapter = likeAdapter
        //点击非编辑框区域
        view_mask.setOnClickListener {
            hideKeyBoard(cl_comment_edit)
        }
        iv_share.setOnClickListener {
            shareToWX()
        }
        //设置底部软键盘弹出监听
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        //请求数据
        presenter.getMomentDetailInfo(momentId, false,true)
    }

    private fun initializeData() {
        momentId = intent.getStringExtra(MOMENT_ID) ?: ""
        presenter = FitnessMomentDetailPresenter(this, this)
        adapter = FitnessMomentDetailAdapter(this, arrayListOf())
        likeAdapter = FitnessMomentLikesAdapter(this, arrayListOf())
    }

    override fun showAttentionSucceed(){
        iv_watch.visibility = View.INVISIBLE
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showMomentDetail(bean: FitnessMomentDetailInfoBean?) {
        if (bean == null) return
        tv_name.setText(bean.name)
        val name = bean.name
        // The avatar text fallback is the last two characters of the name, e.g. a three-character
        // name keeps its final two; names of two characters or fewer are used whole, and null
        // passes through.
        val small = if (!name.isNullOrEmpty() && name.length > 2) name.substring(name.length - 2) else name
        ImageLoader.loadCircleOrTxt(
            this, CommonUtil.getImageUrl(bean.headUrl),
            avatar, small
        )
        //时间，地点
        tv_time_address.setText(CommonUtil.mapTimeForMoment(bean.createTime))
        //没有关注显示，已经关注则为gone
        iv_watch.visibility = if (bean.hasFocus == true) View.GONE else View.VISIBLE
        tv_content.setText(bean.content)
        //是否是自己
        if (bean.canDel == true) {
            iv_watch.visibility = View.GONE
            tv_tip_privacy.visibility = if (bean.open == 0) View.VISIBLE else View.GONE
        } else {
            tv_tip_privacy.visibility = View.GONE
        }
        //单图/视频/多图显示
        val requestOptions = RequestOptions().centerCrop()
        val transitionOptions = DrawableTransitionOptions.withCrossFade()
        //设置adapter
        val finalList = mapFileBeanToUrl(bean.fileList)
        val nineImageAdapter = NineImageAdapter(
            this, requestOptions, transitionOptions,
            finalList
        )
        nine_grid_view.setAdapter(nineImageAdapter)
        nine_grid_view.setOnImageClickListener(object : NineGridView.OnImageClickListener {
            override fun onImageClick(pos: Int, v: View) {
                val intent = Intent(this@FitnessMomentDetailActivity, VActivity::class.java)
                // Only the images and videos (types 0 and 1) the grid shows, which pos indexes.
                intent.putParcelableArrayListExtra("files_data", bean.fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 })
                intent.putExtra("item_position", pos)
                startActivity(intent)
            }
        })
        moment_tip_1.setTipText(bean.clockTypeStr ?: "")
        moment_tip_2.setTipText(bean.cpArea ?: "")
        moment_tip_1.visibility = if (bean.clockTypeStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        moment_tip_2.visibility = if (bean.cpArea.isNullOrEmpty()) View.GONE else View.VISIBLE
        // identType 0 and 1 pick the badge colour; any other value, including null, hides the
        // badge but keeps its space.
        when (bean.identType) {
            0 -> {
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
            else -> {
                iv_certification.visibility = View.INVISIBLE
            }
        }
        // The owner gets the delete menu, while others get the share button, never both.
        if (bean.canDel == true) {
            iv_operate.visibility = View.VISIBLE
            iv_share.visibility = View.GONE
        } else {
            iv_share.visibility = View.VISIBLE
            iv_operate.visibility = View.GONE
        }
        // Re-registered on each call, replacing the previous listener; deletion runs only after
        // the positive button, and success arrives in showMomentDeleteSucceed.
        iv_operate.setOnClickListener { it ->
            val builder = AlertDialog.Builder(this)
            builder.setMessage("确定要删除吗?")
                .setNegativeButton(
                    "取消"
                ) { dialog, _ -> dialog.cancel() }
                .setPositiveButton("确认") { _, _ ->
                    presenter.deleteMomentItem(momentId)
                }.create().show()
        }

    }

    // Null counts display as "0"; both the normal bar and the compact bar are updated together.
    override fun showMomentCommentAndLikes(detailBean: FitnessMomentDetailInfoBean) {
        //普通模式
        tv_comment_num.text = (detailBean.commentCount ?: 0).toString()
        tv_likes_num.text = (detailBean.likeCount ?: 0).toString()
        //极简模式
        tv_comment_num1.text = (detailBean.commentCount ?: 0).toString()
        tv_likes_num1.text = (detailBean.likeCount ?: 0).toString()

        if (detailBean.hasLike == true) {
            iv_like_icon.setImageResource(R.drawable.ic_moment_list_good)
            iv_like_icon1.setImageResource(R.drawable.ic_moment_list_good)
        } else {
            iv_like_icon.setImageResource(R.drawable.ic_moment_detail_list_good)
            iv_like_icon1.setImageResource(R.drawable.ic_moment_detail_list_good)
        }
        val likeHeadUrlList = detailBean.likeHeadUrlList
        // With no liker avatars, the whole like row is hidden, and the adapter keeps its old data
        // because resetData is skipped.
        if (likeHeadUrlList.isNullOrEmpty()) {
            recycler_view_like.visibility = View.GONE
            tv_likes_num.visibility = View.GONE
            iv_like_icon.visibility = View.GONE
            v_h1.visibility = View.GONE
        } else {
            recycler_view_like.visibility = View.VISIBLE
            tv_likes_num.visibility = View.VISIBLE
            iv_like_icon.visibility = View.VISIBLE
            v_h1.visibility = View.VISIBLE
        }
        if (!likeHeadUrlList.isNullOrEmpty()) {
            likeAdapter.resetData(likeHeadUrlList)
        }
    }

    // An empty list swaps the comment list for the empty-state text, but the adapter is still
    // given the empty list.
    override fun showComment(commentList: ArrayList<MomentCommentBean>) {
        if (commentList.isEmpty()) {
            recycler_view.visibility = View.GONE
            tv_empty_comment.visibility = View.VISIBLE
        } else {
            recycler_view.visibility = View.VISIBLE
            tv_empty_comment.visibility = View.GONE
        }
        adapter.setParentList(commentList, false)
    }

    override fun showAddCommentNum(clockId: String?, addNum: Int) {
        // Posts code 103 with the moment id and the comment count change.
        RxBus.getDefault().post(MomentEvent(clockId, 103, addNum))
    }

    override fun showPriseNum(clockId: String?, likesNum: Int?) {
        RxBus.getDefault().post(MomentEvent(clockId, 102, likesNum))
    }

    // The event is posted before finish, so it goes out even though this screen closes.
    override fun showMomentDeleteSucceed(clockId: String?) {
        RxBus.getDefault().post(MomentEvent(clockId, 100))
        finish()
    }

    // Posts code 101 with the new open value, and shows the privacy tip locally only when the
    // value is 0.
    override fun showMomentPrivacy(clockId: String?, openValue: Int) {
        RxBus.getDefault().post(MomentEvent(clockId, 101, openValue))
        if (openValue == 0) {
            tv_tip_privacy.visibility = View.VISIBLE
        } else {
            tv_tip_privacy.visibility = View.GONE
        }
    }

    // A reply only re-binds the adapter from the list it already has, while a new top-level
    // comment reloads the moment through the two-argument getMomentDetailInfo.
    override fun showAddCommentSucceed(isReply: Boolean, currentCommentPos: Int) {
        if (isReply) {
            adapter.notifyParentDataSetChanged(false)
        } else {
            presenter.getMomentDetailInfo(momentId, true)
        }
    }

    // Swaps the comment card for the input row and shows the mask; focus is forced before the
    // keyboard opens so the text lands in et_comment.
    fun showEditPanel() {
        card_comment.visibility = View.INVISIBLE
        cl_comment_edit.visibility = View.VISIBLE
        view_mask.visibility = View.VISIBLE
        et_comment.isFocusable = true
        et_comment.isFocusableInTouchMode = true
        et_comment.requestFocus()
        showKeyBoard(et_comment)
    }

    // Clearing both positions here means the next send defaults to a top-level comment; the hint
    // returns to the default prompt.
    fun hideEditPanel() {
        et_comment.text.clear()
        et_comment.hint = "我来神回复…"
        currentCommentPos = -1
        currentCommentChildPos = -1
        card_comment.visibility = View.VISIBLE
        cl_comment_edit.visibility = View.INVISIBLE
        view_mask.visibility = View.INVISIBLE
    }

    // Collects the url of each type 0 or 1 file and skips other types; a null source gives an
    // empty list.
    private fun mapFileBeanToUrl(sourceList: java.util.ArrayList<FileBean>?): ArrayList<String> {
        val finalList = arrayListOf<String>()
        if (sourceList != null) {
            for (bean in sourceList) {
                when (bean.type) {
                    0 -> {
                        finalList.add(bean.url)
                    }
                    1 -> {
                        finalList.add(bean.url)
                    }
                }
            }
        }
        return finalList
    }

    // Tracks the last detected keyboard state so hideEditPanel runs only on the change from shown
    // to hidden, not on every layout pass.
    private var mKeyboardUp = false

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            // The gap between the window root height and the content height is compared with
            // action bar plus status bar height. For example, with root 2000 and bar 150, content
            // 1900 gives 100 (hidden) while content 1100 gives 900 (shown).
            override fun onGlobalLayout() {
                val bar =
                    ImmersionBar.getActionBarHeight(this@FitnessMomentDetailActivity) + statusBarHeight
                val rootViewTop = rootView.rootView.height
                val rootViewYTop = rootViewTop - rootView.height
                if (rootViewYTop > bar) {
                    if (!mKeyboardUp) {
                        mKeyboardUp = true
                    }
                } else {
                    Log.e("keyboard", "keyboard is hidden")
                    if (mKeyboardUp) {
                        Log.e("keyboard", "mKeyboardUp mKeyboardUp")
                        mKeyboardUp = false
                        hideEditPanel()
                    }
                }
            }
        }

    private fun shareToWX() {
        presenter.shareMoment(momentId)
    }

    // Detaches the listener before teardown, otherwise it could call hideEditPanel on a destroyed
    // activity.
    override fun onDestroy() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }

    // Opens the share popup and fills in any empty field: a missing thumbnail uses the bundled
    // share_img_cmini image and passes null as the thumb path, a missing title becomes the author
    // name followed by "分享的动态", and a missing description uses the moment text.
    override fun shareToWXShowPopupWindow(loaclThumb: String?, title: String?, des: String?) {
        //弹出好友、朋友圈分享框
        val share = SharePopupWindow(this)
        var finalLoaclThumb = loaclThumb
        var finalTitle = title
        var finalDes = des
        // The link is the H5 base URL from preferences with the moment id appended as clockId.
        var url = SharePreferenceUtil.getH5Url() + "h5app/#/games/moments/detail?clockId=" + momentId + "&target=momentDetail"
        if (TextUtils.isEmpty(finalLoaclThumb)) {
            share.setLoaclThumb(R.mipmap.share_img_cmini)
            finalLoaclThumb = null
        }
        if (TextUtils.isEmpty(finalTitle)) {
            val name = presenter.detailBean?.detailInfo?.name ?: ""
            finalTitle = "${name}分享的动态"
        }
        if (TextUtils.isEmpty(finalDes)) {
            val content = presenter.detailBean?.detailInfo?.content ?: ""
            finalDes = content
        }
        share.setData(url, finalTitle, finalLoaclThumb, finalDes)
        // When sharing starts, AddPointApi.addPoint is called with the FORWARD_SHARE_DYNAMIC key,
        // bound to this activity's lifecycle.
        share.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
            override fun shareStart(media: SHARE_MEDIA?) {
                //点击分享开启增加积分
                AddPointApi.addPoint(
                    "FORWARD_SHARE_DYNAMIC",
                    lifecycle
                )
            }
        })
        share.show(0x209, 0x20a)
    }


    companion object {
        /**
         * Intent extra key under which callers pass the moment id; read in initializeData.
         */
        const val MOMENT_ID = "moment_id"

    }
}
