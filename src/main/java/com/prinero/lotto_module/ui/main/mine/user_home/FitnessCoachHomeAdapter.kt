/*
 * Renders a mixed list as one scrolling page made of a profile header row, moment rows and an
 * empty placeholder row. getItemViewType picks the row kind from the runtime class of each
 * element, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the element
 * back and passes it to that holder's bindView. Clicks inside rows are forwarded, together with
 * the position captured at bind time, to the optional Listener supplied by the host screen. Header
 * sizing uses windowWidth, which is read once from the display when the adapter is built, so
 * context must be an Activity. Moment images are filtered by mapFileBeanToUrl before reaching a
 * nine-grid adapter that shares one set of Glide request and crossfade options.
 */
package com.prinero.lotto_module.ui.main.mine.user_home

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.MomentTips1
import com.prinero.commonlib.widget.nigngridview.NineGridView
import com.prinero.commonlib.widget.nigngridview.NineImageAdapter
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CoachHomeEmptyBean
import com.prinero.lotto_module.bean.CoachHomeInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

/**
 * The list holds Any, so its contents are not type-checked; an element that is neither a
 * CoachHomeInfoBean nor a CoachHomeEmptyBean is treated as a moment row.
 */
class FitnessCoachHomeAdapter(val context: Context, var list: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The TYPE_ codes link getItemViewType to onCreateViewHolder. IMAGE_RATIO sets the height of
     * v_holder_1 as a fraction of the screen width.
     */
    companion object {
        const val TYPE_HEAD = 0
        const val TYPE_BODY = 1
        const val TYPE_EMPTY = 2
        const val IMAGE_RATIO = 0.8
    }

    /**
     * Swaps in the caller's list by reference, with no copy, and redraws every row without item
     * animations. Later changes the caller makes to list_ show up only on the next bind.
     */
    fun resetData(list_: ArrayList<Any>) {
        list = list_
        notifyDataSetChanged()
    }

    /**
     * Every click handler calls the listener through ?., so clicks do nothing until the host
     * assigns it.
     */
    var listener: Listener? = null

    /**
     * A single centre-crop option is reused by every NineImageAdapter that the moment rows create.
     */
    private var mRequestOptions: RequestOptions =
        RequestOptions().centerCrop()

    private var mDrawableTransitionOptions: DrawableTransitionOptions =
        DrawableTransitionOptions.withCrossFade()

    /**
     * Any viewType other than TYPE_HEAD or TYPE_EMPTY gets the moment layout, so an unknown code
     * still yields a valid holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var inflater = LayoutInflater.from(context)

        if (viewType == TYPE_HEAD) {
            var view = inflater.inflate(R.layout.lt_item_coach_home_head, parent, false)
            return CoachHomeHeadHolder(view)
        } else if (viewType == TYPE_EMPTY) {
            var view = inflater.inflate(R.layout.lt_item_coach_home_empty, parent, false)
            return CoachHomeEmptyHolder(view)
        } else {
            //  TYPE_BODY
            var view = inflater.inflate(R.layout.lt_item_coach_home_body, parent, false)
            return CoachHomeMomentHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The element is cast with as? to the bean that the holder expects. If the cast fails,
     * bindView is not called and the recycled row keeps what it showed before. Empty rows have
     * nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var item = list[position]
        if (item != null) {
            if (holder is CoachHomeHeadHolder) {
                (item as? CoachHomeInfoBean)?.run {
                    holder.bindView(this, position)
                }
            } else if (holder is CoachHomeEmptyHolder) {

            } else if (holder is CoachHomeMomentHolder) {
                (item as? FitnessMomentBean)?.run {
                    holder.bindView(this, position)
                }
            }
        }
    }

    /**
     * Checks run in this order: header bean, then empty bean, then everything else. For example, a
     * String element would be inflated as a moment row and then skipped in onBindViewHolder
     * because it is not a FitnessMomentBean.
     */
    override fun getItemViewType(position: Int): Int {
        var item = list[position]
        if (item is CoachHomeInfoBean) {
            return TYPE_HEAD
        } else if (item is CoachHomeEmptyBean) {
            return TYPE_EMPTY
        } else {
            return TYPE_BODY
        }
    }

    /**
     * Keeps the urls of files whose type is 0 or 1, in their original order. Types [0, 2, 1] give
     * the first and third urls. A null source gives an empty list, so the grid always receives a
     * non-null list.
     */
    private fun mapFileBeanToUrl(source: ArrayList<FileBean>?): ArrayList<String> {
        val list = ArrayList<String>()
        source?.run {
            this.forEach {
                if (it.type == 0 || it.type == 1) {
                    list.add(it.url)
                }
            }
        }
        return list

    }

    /**
     * Holds the profile header views. They are looked up once in init, and bindView refills them
     * on every bind.
     */
    inner class CoachHomeHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemView_: View = itemView
        val v_holder: ImageView
        val btn_attention: Button
        val tv_name1: TextView
        val card_avatar: CardView
        val iv_avatar: ImageOrTxtCircleView
        val iv_avatar_tips: ImageView
        val tv_coach_des: TextView
        val cl_attention: ConstraintLayout
        val tv_attention_value: TextView
        val tv_attention_label: TextView
        val cl_fans: ConstraintLayout
        val tv_fans_value: TextView
        val tv_fans_label: TextView
        val cl_point: ConstraintLayout
        val tv_point_value: TextView
        val tv_point_label: TextView
        val cl_album: ConstraintLayout
        val iv_album: ImageView
        val recycler_view: RecyclerView
        val tv_total_moment: TextView

        val v_1: View
        val v_holder_1: View

        init {
            v_holder = itemView.findViewById(R.id.v_holder)
            btn_attention = itemView.findViewById(R.id.btn_attention)
            tv_name1 = itemView.findViewById(R.id.tv_name)
            card_avatar = itemView.findViewById(R.id.card_avatar)
            iv_avatar = itemView.findViewById(R.id.iv_avatar)
            iv_avatar_tips = itemView.findViewById(R.id.iv_avatar_tips)
            tv_coach_des = itemView.findViewById(R.id.tv_coach_des)
            cl_attention = itemView.findViewById(R.id.cl_attention)
            tv_attention_value = itemView.findViewById(R.id.tv_attention_value)
            tv_attention_label = itemView.findViewById(R.id.tv_attention_label)
            cl_fans = itemView.findViewById(R.id.cl_fans)
            tv_fans_value = itemView.findViewById(R.id.tv_fans_value)
            tv_fans_label = itemView.findViewById(R.id.tv_fans_label)
            cl_point = itemView.findViewById(R.id.cl_point)
            tv_point_value = itemView.findViewById(R.id.tv_point_value)
            tv_point_label = itemView.findViewById(R.id.tv_point_label)
            cl_album = itemView.findViewById(R.id.cl_album)
            iv_album = itemView.findViewById(R.id.iv_album)
            recycler_view = itemView.findViewById(R.id.recycler_view)
            tv_total_moment = itemView.findViewById(R.id.tv_total_moment)

            v_1 = itemView.findViewById(R.id.v_1)
            v_holder_1 = itemView.findViewById(R.id.v_holder_1)

        }

        /**
         * Does nothing for a null bean. Otherwise it sizes the top views, fills the text, avatar,
         * counters and album strip, and wires every header click to the listener.
         */
        fun bindView(bean: CoachHomeInfoBean?, position: Int) {
            bean?.run {
                // v_holder is made square at the screen width. On a 1080 px wide screen it becomes
                // 1080×1080 and v_holder_1 becomes 1080×864, because 1080 × 0.8 = 864.
                v_holder.layoutParams.width = windowWidth
                v_holder.layoutParams.height = windowWidth

                v_holder_1.layoutParams.width = windowWidth
                v_holder_1.layoutParams.height = (windowWidth * IMAGE_RATIO).toInt()

                // With no bgUrl, no load is started, and v_holder keeps whatever it already shows.
                if (!this.bgUrl.isNullOrEmpty()) {
                    ImageLoader.setImageResource(this.bgUrl, context, v_holder)
                }

                // identType 0 shows the blue mark and 1 shows the yellow mark. Null or any other
                // value makes the mark INVISIBLE, which keeps its space so the avatar layout does
                // not shift.
                when (this.identType) {
                    0 -> {
                        iv_avatar_tips.visibility = View.VISIBLE
                        iv_avatar_tips.setImageResource(R.mipmap.lt_mark_blue)
                    }
                    1 -> {
                        iv_avatar_tips.visibility = View.VISIBLE
                        iv_avatar_tips.setImageResource(R.mipmap.lt_mark_yellow)
                    }
                    else -> {
                    // 透明
                        iv_avatar_tips.visibility = View.INVISIBLE
                    }
                }


                tv_name1.setText(this.name ?: "")

                // Users whose userType is 1 show their skills as the description line. All others,
                // including a null userType, show their signature.
                if (bean.userType == 1) {
                    tv_coach_des.setText(this.skilled ?: "")
                } else {
                    tv_coach_des.setText(this.signContent ?: "")
                }

                // Builds the avatar's text fallback from the last two characters of the name.
                // "Alexander" becomes "er", a name of one or two characters is used whole, and a
                // null name passes null.
                var showName = this.name
                this.name?.run {
                    if (!this.isNullOrEmpty()) {
                        if (this.length > 2) {
                            showName = this.substring(this.length - 2, this.length)
                        }
                    }
                }

                ImageLoader.loadCircleOrTxt(
                    context,
                    CommonUtil.getImageUrl(this.headUrl),
                    iv_avatar,
                    showName
                )

                // Null counters are shown as "0".
                tv_attention_value.setText((this.focusCount ?: 0).toString())
                tv_fans_value.setText((this.fansCount ?: 0).toString())
                tv_point_value.setText((this.likeCount ?: 0).toString())



                // The album divider, entry and strip are hidden when photoList is null or empty.
                // Otherwise each bind creates a new horizontal layout manager and a new
                // CoachHomeImageAdapter.
                if (this.photoList.isNullOrEmpty()) {
                    v_1.visibility = View.GONE
                    cl_album.visibility = View.GONE
                    recycler_view.visibility = View.GONE
                } else {
                    v_1.visibility = View.VISIBLE
                    cl_album.visibility = View.VISIBLE
                    recycler_view.visibility = View.VISIBLE
                    recycler_view.layoutManager =
                        LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    recycler_view.adapter = CoachHomeImageAdapter(context, this.photoList!!)
                }
                tv_total_moment.text = "全部动态(${(this.dynamicCount ?: 0)})"

                // For the user's own profile, the button becomes an edit button, and the follow
                // styling set below does not run.
                if (bean?.myself == true) {
                    btn_attention.visibility = View.VISIBLE
                    btn_attention.setText("编辑资料")
                    btn_attention.setOnClickListener {
                        listener?.toEditUserInfo(it, position)
                    }
                } else {

                    // Only the button's look depends on hasFocus, and null counts as not followed.
                    // Both states register the same addAttentionClick, so the listener decides
                    // whether to follow or unfollow.
                    if (bean?.hasFocus == true) {
                        //  已关注
                        btn_attention.setText("取消关注")
                        btn_attention.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                        btn_attention.setTextColor(
                            CommonUtil.getColorByTheme(
                                context,
                                R.attr.textColor2
                            )
                        )
                    } else {
                        // 未关注
                        btn_attention.setText("+ 关注")
                        btn_attention.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                        btn_attention.setTextColor(
                            CommonUtil.getColorByTheme(
                                context,
                                R.attr.textColor0
                            )
                        )
                    }

                    btn_attention.setOnClickListener {
                        listener?.addAttentionClick(it, position)
                    }
                }
                //我的页面--》修改背景
                v_holder_1.setOnClickListener {
                    if (bean?.myself == true) {
                        listener?.uploadBackground(it, position)
                    }
                }
                cl_attention.setOnClickListener {
                    listener?.toAttentionList(it, position)
                }
                cl_fans.setOnClickListener {
                    listener?.toFansList(it, position)
                }
                cl_album.setOnClickListener {
                    listener?.toPhotosList(it, position)
                }
            }
        }
    }

    /**
     * Shows the static empty layout; there is nothing to bind.
     */
    inner class CoachHomeEmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Holds one moment row. Its views are looked up once, and bindView sets text, avatar, badges,
     * like state, images and click handlers.
     */
    inner class CoachHomeMomentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val _itemView: View = itemView

        val avatar: ImageOrTxtCircleView
        val name: TextView
        val timeAndAdress: TextView

        val tvContent: TextView

        val gridView: NineGridView
        val moment_tip_1: MomentTips1
        val moment_tip_2: MomentTips1

        val llComment: LinearLayout
        val llLikes: LinearLayout

        val tvCommentNum: TextView
        val tvLikeNum: TextView

        val iv_likes_icon: ImageView

        val iv_more: ImageView

        val tv_tip_privacy: TextView

        init {
            avatar = itemView.findViewById(R.id.avatar)
            name = itemView.findViewById(R.id.tv_name1)
            timeAndAdress = itemView.findViewById(R.id.tv_time_address)

            tvContent = itemView.findViewById(R.id.tv_content)

            gridView = itemView.findViewById(R.id.nine_grid_view)
            moment_tip_1 = itemView.findViewById(R.id.moment_tip_1)
            moment_tip_2 = itemView.findViewById(R.id.moment_tip_2)

            llComment = itemView.findViewById(R.id.ll_comment)
            llLikes = itemView.findViewById(R.id.ll_likes)


            tvCommentNum = itemView.findViewById(R.id.tv_comment_num)
            tvLikeNum = itemView.findViewById(R.id.tv_likes_num)

            iv_likes_icon = itemView.findViewById(R.id.iv_likes_icon)
            iv_more = itemView.findViewById(R.id.iv_more)

            tv_tip_privacy = itemView.findViewById(R.id.tv_tip_privacy)
        }

        fun bindView(bean: FitnessMomentBean?, position: Int) {
            bean?.run {
                // Inside run, name resolves to the bean's name, so the qualifier is needed to
                // reach the holder's TextView.
                this@CoachHomeMomentHolder.name.setText(this.name)

                // Uses the same last-two-characters avatar fallback as the header.
                var showName = this.name
                this.name?.run {
                    if (!this.isNullOrEmpty()) {
                        if (this.length > 2) {
                            showName = this.substring(this.length - 2, this.length)
                        }
                    }
                }

                ImageLoader.loadCircleOrTxt(
                    context,
                    CommonUtil.getImageUrl(this.headUrl),
                    avatar,
                    showName
                )

                timeAndAdress.text = CommonUtil.mapTimeForMoment(this.createTime)

                tvContent.text = this.content

                // Null comment and like counts are shown as "0".
                tvCommentNum.text = (this.commentCount ?: 0).toString()
                tvLikeNum.text = (this.likeCount ?: 0).toString()

                // The clock-type badge is shown only when clockTypeStr has text; otherwise it is
                // GONE and takes no space.
                if (this.clockTypeStr.isNullOrEmpty()) {
                    moment_tip_1.visibility = View.GONE
                } else {
                    moment_tip_1.visibility = View.VISIBLE
                    moment_tip_1.setTipText(bean.clockTypeStr ?: "")
                }

                // A null hasLike counts as not liked. The tint is applied only to the not-liked
                // icon.
                if (this.hasLike == true) {
                    // 已点赞
                    iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
                } else {
                    // 未点赞
                    iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
                    iv_likes_icon.drawable.setTint(
                        CommonUtil.getColorByTheme(
                            context,
                            R.attr.textColor0
                        )
                    )
                }

                // 健身圈--》点赞
                llLikes.setOnClickListener {
                    listener?.likesClick(it, position)
                }

                _itemView.setOnClickListener {
                    listener?.momentItemClick(it, position)
                }

                //图片
                val list = mapFileBeanToUrl(this.fileList)
                gridView.adapter =
                    NineImageAdapter(
                        context,
                        mRequestOptions,
                        mDrawableTransitionOptions,
                        list
                    )
                // Reports the tapped image's index inside the grid as childPosition and the row's
                // position as parentPosition.
                gridView.setOnImageClickListener(object : NineGridView.OnImageClickListener {
                    override fun onImageClick(i: Int, v: View) {
                        listener?.iamgeClick(v, i, position)
                    }
                })

                // The more button appears only when canDel is true. In that case the privacy tip
                // shows only when open is 0. When canDel is false, both views are INVISIBLE.
                if (bean?.canDel == true) {
                    iv_more.visibility = View.VISIBLE
                    if (bean?.open == 0) {
                        tv_tip_privacy.visibility = View.VISIBLE
                    } else {
                        tv_tip_privacy.visibility = View.INVISIBLE
                    }
                } else {
                    tv_tip_privacy.visibility = View.INVISIBLE
                    iv_more.visibility = View.INVISIBLE
                }
                // 健身圈--》更多

                iv_more.setOnClickListener {
                    listener?.itemMoreClick(it, position, bean.open)
                }
            }
        }
    }

    /**
     * Casts context to Activity, which throws ClassCastException for any other Context. It returns
     * the default display's width in pixels.
     */
    private fun getWindowWidth(): Int {
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * This is computed once when the adapter is built, so a later change in screen width does not
     * reach the header until a new adapter is created.
     */
    private val windowWidth = getWindowWidth()

    /**
     * Each callback receives the clicked view and the position captured when the row was last
     * bound. The host uses that position to find the matching element in list.
     */
    interface Listener {
        // 编辑资料
        fun toEditUserInfo(v: View, position: Int)

        // 添加&取消关注
        fun addAttentionClick(v: View, position: Int)

        // 关注列表
        fun toAttentionList(v: View, position: Int)

        // 粉丝列表
        fun toFansList(v: View, position: Int)

        // 相册列表
        fun toPhotosList(v: View, position: Int)

        // 上传背景图片
        fun uploadBackground(v: View, position: Int)

        // 健身圈--》动态详情
       fun momentItemClick(v: View, position: Int)

        // 健身圈--》点赞
        fun likesClick(v: View, position: Int)

        // 健身圈--》更多
        fun itemMoreClick(v: View, position: Int, showLock: Int?)

        // 健身圈--》图片
        fun iamgeClick(v: View, childPosition: Int, parentPosition: Int)



    }
}
