/*
 * Renders a coach's home page in a RecyclerView from one mixed list holding a profile header, an
 * empty-state placeholder and moment posts. getItemViewType picks a view type from each element's
 * runtime class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * element back and passes it to that holder's bindView. The holders share the adapter's Glide
 * options and the window width measured at construction. Every click goes to the one optional
 * Listener along with the row's adapter position, which the host uses to look up the element in
 * list.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home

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
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.MomentTips1
import com.prinero.commonlib.widget.nigngridview.NineGridView
import com.prinero.commonlib.widget.nigngridview.NineImageAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CoachHomeEmptyBean
import com.prinero.single_coach_module.bean.CoachHomeInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

/**
 * des 健身教练主页适配器
 */
class FitnessCoachHomeAdapter(
    val context: Context,
    var list: ArrayList<Any>
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * View types 0, 1 and 2 are what getItemViewType returns and onCreateViewHolder checks.
     * IMAGE_RATIO sets the height of the header's lower backdrop as a share of the window width:
     * 1080 px wide gives (1080 * 0.8).toInt() = 864 px.
     */
    companion object {
        const val IMAGE_RATIO = 0.8
        const val TYPE_BODY = 1
        const val TYPE_HEAD = 0
        const val TYPE_EMPTY = 2

    }

    /**
     * Built once in init and handed to every NineImageAdapter the moment rows create, so all grid
     * images load with centre crop and a cross-fade.
     */
    private var mRequestOptions: RequestOptions
    private var mDrawableTransitionOptions: DrawableTransitionOptions
    /**
     * Property initializers run during construction, so the Activity's display is measured once
     * here and never again. A later rotation or resize does not update this value.
     */
    private val windowWidth = getWindowWidth()
    /**
     * When no listener is set, every click handler below does nothing.
     */
    var listener: Listener? = null

    /**
     * Stores the given list itself rather than a copy, then redraws every row.
     */
    fun resetData(list_: ArrayList<Any>) {
        this.list = list_
        notifyDataSetChanged()
    }


    init {
        mRequestOptions = RequestOptions().centerCrop()
        mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
    }

    /**
     * Any view type other than head or empty falls through to the moment layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_HEAD) {
            val view = inflater.inflate(R.layout.item_coach_home_head, parent, false)
            CoachHomeHeadHolder(view)
        } else if (viewType == TYPE_EMPTY) {
            val view = inflater.inflate(R.layout.item_coach_home_empty, parent, false)
            CoachHomeEmptyHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_coach_home_body, parent, false)
            CoachHomeMomentHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each element is cast with as? to the type its holder expects; on a mismatch bindView gets
     * null and returns at once. The empty row has nothing to bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        item?.run {
            when (holder) {
                is CoachHomeHeadHolder -> {
                    holder.bindView(item as? CoachHomeInfoBean, position)
                }
                is CoachHomeEmptyHolder -> {
                }
                is CoachHomeMomentHolder -> {
                    holder.bindView(item as? FitnessMomentBean, position)
                }
            }
        }
    }

    /**
     * Only the header and empty beans are matched explicitly; every other element, whatever its
     * class, is treated as a moment row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is CoachHomeInfoBean -> {
                TYPE_HEAD
            }
            is CoachHomeEmptyBean -> {
                TYPE_EMPTY
            }
            else -> {
                TYPE_BODY
            }
        }
    }

    /**
     * Keeps the url of entries whose type is 0 (image) or 1 (video cover), in list order, and
     * drops all other types. A null list gives an empty result. For example, entry types [0, 2, 1]
     * give two URLs.
     */
    private fun mapFileBeanToUrl(fileList: ArrayList<FileBean>?): ArrayList<String> {
        val result = ArrayList<String>()
        if (fileList != null) {
            for (bean in fileList) {
                if (bean.type == 0) {//图片
                    result.add(bean.url)
                } else if (bean.type == 1) { //视频封面
                    result.add(bean.url)
                }
            }
        }

        return result
    }

    /**
     * Binds the profile header: backdrop, avatar, name and bio, follow counts, photo album strip
     * and the edit or follow button.
     */
    inner class CoachHomeHeadHolder(itemView: View) : ViewHolder(itemView) {
        val itemView_: View = itemView
        val v_holder: ImageView = itemView.findViewById(R.id.v_holder) //头像位置的占位(背景)
        val btn_attention: Button = itemView.findViewById(R.id.btn_attention)
        val tv_name1: TextView = itemView.findViewById(R.id.tv_name)
        val card_avatar: CardView = itemView.findViewById(R.id.card_avatar)
        val iv_avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_avatar)
        val iv_avatar_tips: ImageView = itemView.findViewById(R.id.iv_avatar_tips)
        val tv_coach_des: TextView = itemView.findViewById(R.id.tv_coach_des)
        val cl_attention: ConstraintLayout = itemView.findViewById(R.id.cl_attention)
        val tv_attention_value: TextView = itemView.findViewById(R.id.tv_attention_value)
        val tv_attention_label: TextView = itemView.findViewById(R.id.tv_attention_label)
        val cl_fans: ConstraintLayout = itemView.findViewById(R.id.cl_fans)
        val tv_fans_value: TextView = itemView.findViewById(R.id.tv_fans_value)
        val tv_fans_label: TextView = itemView.findViewById(R.id.tv_fans_label)
        val cl_point: ConstraintLayout = itemView.findViewById(R.id.cl_point)
        val tv_point_value: TextView = itemView.findViewById(R.id.tv_point_value)
        val tv_point_label: TextView = itemView.findViewById(R.id.tv_point_label)

        // 我的相册
        val cl_album: ConstraintLayout = itemView.findViewById(R.id.cl_album)
        val iv_album: ImageView = itemView.findViewById(R.id.iv_album)
        val recycler_view: RecyclerView = itemView.findViewById(R.id.recycler_view)
        val tv_total_moment: TextView = itemView.findViewById(R.id.tv_total_moment)
        val v_1: View = itemView.findViewById(R.id.v_1)
        val v_holder_1: View = itemView.findViewById(R.id.v_holder_1)

        fun bindView(
            bean: CoachHomeInfoBean?,
            position: Int
        ) {

            // A null bean leaves the recycled view showing whatever it showed before.
            val coachInfoBean = bean ?: return

            // The top backdrop is a square whose side is the window width.
            v_holder.layoutParams.width = windowWidth
            v_holder.layoutParams.height = windowWidth

            v_holder_1.layoutParams.width = windowWidth
            // For a 1080 px window this is 864 px.
            v_holder_1.layoutParams.height =
                (windowWidth * IMAGE_RATIO).toInt()

            // With no bgUrl nothing is loaded, so the view keeps its previous image.
            if (bean.bgUrl.isNullOrEmpty().not()) {
                ImageLoader.setImageResource(bean.bgUrl, context, v_holder)
            }

            // identType 0 shows the blue mark and 1 the yellow mark. Any other value, null
            // included, hides the mark with INVISIBLE, which still keeps its space in the layout.
            when (bean.identType) {
                0 -> {
                    iv_avatar_tips.visibility = View.VISIBLE
                    iv_avatar_tips.setImageResource(R.mipmap.mark_blue)
                }
                1 -> {
                    iv_avatar_tips.visibility = View.VISIBLE
                    iv_avatar_tips.setImageResource(R.mipmap.mark_yellow)
                }
                else -> {
                    iv_avatar_tips.visibility = View.INVISIBLE
                }
            }

            tv_name1.text = bean.name ?: ""

            // userType 1 shows the skilled text. Every other value, null included, shows the
            // signature.
            if (bean.userType == 1) {
                tv_coach_des.text = bean.skilled ?: ""
            } else {
                tv_coach_des.text = bean.signContent ?: ""
            }

            // Keeps the last two characters of the name, so "Alexander" gives "er". Null, empty,
            // and one- or two-character names are passed through unchanged.
            val nickName = if (bean.name.isNullOrEmpty() || bean.name!!.length <= 2) {
                bean.name
            } else {
                bean.name!!.substring(bean.name!!.length - 2, bean.name!!.length)
            }

            ImageLoader.loadCircleOrTxt(
                context,
                CommonUtil.getImageUrl(bean.headUrl),
                iv_avatar,
                nickName
            )

            // A null count is shown as 0.
            tv_attention_value.text = ( bean.focusCount ?: 0).toString()
            tv_fans_value.text = ( bean.fansCount ?: 0).toString()
            tv_point_value.text = ( bean.likeCount ?: 0).toString()

            // The album divider, row and strip are hidden when photoList is null or empty.
            // Otherwise a new horizontal layout manager and image adapter are set on every bind.
            if (coachInfoBean.photoList.isNullOrEmpty()) {
                v_1.visibility = View.GONE
                cl_album.visibility = View.GONE
                recycler_view.visibility = View.GONE
            } else {
                v_1.visibility = View.VISIBLE
                cl_album.visibility = View.VISIBLE
                recycler_view.visibility = View.VISIBLE
                recycler_view.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                recycler_view.adapter =
                    CoachHomeImageAdapter(context, bean.photoList!!)
            }

            // A null dynamicCount is shown as 0.
            tv_total_moment.text = "全部动态(${bean.dynamicCount ?: 0})"

            // Branch order matters. myself is checked first, so your own profile always shows the
            // edit button, even when hasFocus is true. Both follow branches call
            // addAttentionClick, so the host must check hasFocus itself to decide between follow
            // and unfollow.
            when {
                bean.myself == true -> {//进入编辑
                    btn_attention.visibility = View.VISIBLE
                    btn_attention.text = "编辑资料"
                    btn_attention.setOnClickListener {
                        listener?.toEditUserInfo(it, position)
                    }
                }
                bean.hasFocus == true -> {//取消关注
                    btn_attention.text = "取消关注"
                    btn_attention.setBackgroundResource(R.drawable.shape_simecircle_stroke_gray)
                    btn_attention.setTextColor(
                        CommonUtil.getColorByTheme(
                            context,
                            R.attr.textColor2
                        )
                    )
                    btn_attention.setOnClickListener {
                        listener?.addAttentionClick(it, position)
                    }
                }
                else -> {//加入关注
                    btn_attention.text = "+ 关注"
                    btn_attention.setBackgroundResource(R.drawable.selector_btn_commen_arc)
                    btn_attention.setTextColor(
                        CommonUtil.getColorByTheme(
                            context,
                            R.attr.textColor0
                        )
                    )
                    btn_attention.setOnClickListener {
                        listener?.addAttentionClick(it, position)
                    }
                }
            }



            // The listener is set on every bind, but it only forwards the upload request when the
            // profile is the user's own.
            v_holder_1.setOnClickListener {
                if (bean.myself == true) {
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

    /**
     * Binds one moment post: author, time, text, clock tag, like state, image grid and the
     * owner-only menu.
     */
    inner class CoachHomeMomentHolder(itemView: View) :
        ViewHolder(itemView) {

        val _itemView: View = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val name: TextView = itemView.findViewById(R.id.tv_name1)
        val timeAndAdress: TextView = itemView.findViewById(R.id.tv_time_address)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val gridView: NineGridView = itemView.findViewById(R.id.nine_grid_view)
        val moment_tip_1: MomentTips1 = itemView.findViewById(R.id.moment_tip_1)
        val moment_tip_2: MomentTips1 = itemView.findViewById(R.id.moment_tip_2)
        val llComment: LinearLayout = itemView.findViewById(R.id.ll_comment)
        val llLikes: LinearLayout = itemView.findViewById(R.id.ll_likes)
        val tvCommentNum: TextView = itemView.findViewById(R.id.tv_comment_num)
        val tvLikeNum: TextView = itemView.findViewById(R.id.tv_likes_num)
        val iv_likes_icon: ImageView = itemView.findViewById(R.id.iv_likes_icon)

        val iv_more: ImageView = itemView.findViewById(R.id.iv_more)
        val tv_tip_privacy: TextView = itemView.findViewById(R.id.tv_tip_privacy)


        fun bindView(
            bean: FitnessMomentBean?,
            position: Int
        ) {
            // Shadows the nullable parameter; after this line bean is non-null.
            val bean = bean ?: return
            name.text = bean.name
            // Same nickname rule as the header: the last two characters of names longer than two.
            val nickName = if (bean.name.isNullOrEmpty() || bean.name!!.length <= 2) {
                bean.name
            } else {
                bean.name!!.substring(bean.name!!.length - 2, bean.name!!.length)
            }
            ImageLoader.loadCircleOrTxt(
                context,
                CommonUtil.getImageUrl(bean.headUrl),
                avatar,
                nickName
            )

            // The raw createTime goes through CommonUtil.mapTimeForMoment before it is displayed.
            timeAndAdress.text = CommonUtil.mapTimeForMoment(bean.createTime)
            tvContent.text = bean.content
            tvCommentNum.text = ( bean.commentCount ?: 0).toString()
            tvLikeNum.text = ( bean.likeCount ?: 0).toString()
            // The clock tag is removed from the layout entirely (GONE) unless clockTypeStr has
            // text.
            if (bean.clockTypeStr.isNullOrEmpty()) {
                moment_tip_1.visibility = View.GONE
            } else {
                moment_tip_1.visibility = View.VISIBLE
                moment_tip_1.setTipText(bean.clockTypeStr ?: "")
            }

            // Only true counts as liked; false and null both show the not-liked icon, and only
            // that icon is tinted with the theme's textColor0.
            if (bean.hasLike == true) {//已点赞
                iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
            } else {//还没点赞
                iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
                iv_likes_icon.drawable.setTint(
                    CommonUtil.getColorByTheme(
                        context,
                        R.attr.textColor0
                    )
                )
            }
            // The position captured at bind time is the one sent, so the host indexes list with
            // it.
            llLikes.setOnClickListener { listener?.likesClick(it, position) }
            _itemView.setOnClickListener { listener?.momentItemClick(it, position) }

            //九宫格图片的处理
            val imagUrls = mapFileBeanToUrl(bean.fileList)

            //设置图片
            gridView.adapter =
                NineImageAdapter(
                    context,
                    mRequestOptions,
                    mDrawableTransitionOptions,
                    imagUrls
                )

            // Sends both the image's index within this post's URL list and the row position.
            gridView.setOnImageClickListener(object : NineGridView.OnImageClickListener {
                override fun onImageClick(
                    imagePosition: Int,
                    imageView: View
                ) {
                    listener?.iamgeClick(imageView, imagePosition, position)
                }
            })

            // The more button appears only when canDel is true. The privacy tip then shows only
            // when open is 0. With canDel false or null, both are hidden but keep their space.
            if (bean.canDel == true) {
                iv_more.visibility = View.VISIBLE
                if (bean.open == 0) {
                    tv_tip_privacy.visibility = View.VISIBLE
                } else {
                    tv_tip_privacy.visibility = View.INVISIBLE
                }
            } else {
                tv_tip_privacy.visibility = View.INVISIBLE
                iv_more.visibility = View.INVISIBLE
            }

            // Forwards bean.open, which may be null, as the listener's showLock argument.
            iv_more.setOnClickListener {
                listener?.itemMoreClick(it, position, bean.open)
            }
        }
    }


    /**
     * The empty-state row has no views to bind.
     */
    inner class CoachHomeEmptyHolder(itemView: View) : ViewHolder(itemView)


   /**
    * Casts context to Activity, so constructing the adapter with any other Context throws
    * ClassCastException. The returned value is the default display's width in pixels.
    */
   private fun getWindowWidth(): Int {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * Callbacks for the host. Each position is the adapter position of the row in list at the time
     * it was bound.
     */
    interface Listener {
        fun likesClick(v: View, position: Int)//点赞
        fun momentItemClick(v: View, position: Int)//去动态详情界面
        /**
         * showLock carries the moment's open value from bindView.
         */
        fun itemMoreClick(v: View, position: Int, showLock: Int?)
        /**
         * childPosition indexes the URL list built by mapFileBeanToUrl, not fileList, because
         * entries of other types are dropped. parentPosition is the row.
         */
        fun iamgeClick(v: View, childPosition: Int, parentPosition: Int)


        /**
         * These are the header's callbacks: editing, the follow and fan lists, backdrop upload and
         * follow toggling.
         */
        fun toEditUserInfo(v: View, position: Int)
        fun toAttentionList(v: View, position: Int)
        fun toFansList(v: View, position: Int)
        fun uploadBackground(v: View, position: Int)
        fun addAttentionClick(v: View, position: Int)

        /**
         * Fired from the album row, which is visible only when photoList has entries.
         */
        fun toPhotosList(v: View, position: Int)
    }


}
