/*
 * Feeds a RecyclerView with the dynamic circle, where each entry of list is either an
 * unread-message bar or a post, and getItemViewType picks the holder by the entry's class. Binding
 * a post loads the avatar and the type icon with Glide, and fills the nine-picture grid, the
 * likers' heads and the comments. It wires their taps to the DynamicCircleListener along with the
 * post's bind-time position. One CommentOrPraisePopupWindow is shared by all rows: the comment
 * icon sets its label and position before showing it, and its callbacks go to the same listener.
 * While no listener is set, taps do nothing.
 */
package com.prinero.single_coach_module.ui.main.dynamic.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.DynamicCircleBean
import com.prinero.single_coach_module.bean.DynamicUnReadMessageBean
import com.prinero.single_coach_module.ui.main.dynamic.DynamicUtil
import com.prinero.single_coach_module.widget.CommentOrPraisePopupWindow
import com.prinero.single_coach_module.widget.CommentViewGroup
import com.prinero.single_coach_module.widget.LikesWrapContainer
import com.prinero.single_coach_module.widget.NineGridView
import com.prinero.single_coach_module.widget.NineImageAdapter

/**
 * The dynamic circle feed. list holds DynamicCircleBean posts, possibly headed by one
 * DynamicUnReadMessageBean (the unread-message bar). Every position handed to the listener is an
 * index into that same list.
 */
class DynamicCircleAdapter(val context: Context, var list: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set through setDynamicCircleListener; every call goes through ?., so taps made before it is
     * set are dropped.
     */
    private var listener: DynamicCircleListener? = null
    /**
     * These options are built once and reused by every row: centre-crop for grid pictures, a
     * cross-fade on load, and a circle crop with a placeholder for avatars.
     */
    private val requestOptions = RequestOptions().centerCrop()
    private val transitionOptions = DrawableTransitionOptions.withCrossFade()
    private val requestOptionsCircle = RequestOptions.circleCropTransform().placeholder(R.mipmap.head_placeholder)
    /**
     * Created with the adapter from its context and kept for the adapter's whole life.
     */
    private val commentOrPraisePopupWindow = CommentOrPraisePopupWindow(context)

    init {
        // The popup is shared by all rows; setCurrentPosition tells it which post it was opened for.
        commentOrPraisePopupWindow.setOnPraiseOrCommentClickListener(object : CommentOrPraisePopupWindow.OnPraiseOrCommentClickListener {
            override fun onCommentClick(position: Int) {
                listener?.commentAddClick(position)
            }

            override fun onPraiseClick(position: Int) {
                listener?.likesClick(position)
            }
        })
    }

    fun setDynamicCircleListener(listener: DynamicCircleListener) {
        this.listener = listener
    }

    /**
     * Keeps the passed list itself, so later changes to it show after a notify.
     */
    fun resetData(_list: ArrayList<Any>) {
        list = _list
        notifyDataSetChanged()
    }

    /**
     * Lets the caller redraw one entry after editing that entry in place in list.
     */
    fun updateItemChanged(position: Int) {
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int {
        // Any entry that is not the message bean counts as a post; onBindViewHolder fills only
        // DynamicCircleBean, so an entry of another class gets an unfilled post row.
        return if (list[position] is DynamicUnReadMessageBean) TYPE_MESSAGE else TYPE_DYNAMIC
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_MESSAGE) {
            MessageHolder(inflater.inflate(R.layout.item_dynamic_circle_message, parent, false))
        } else {
            DynamicHolder(inflater.inflate(R.layout.item_dynamic_circle, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The position is captured at bind time into click lambdas, so after entries are added or
     * removed the adapter must be notified for callbacks to carry current indices.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        if (holder is MessageHolder && bean is DynamicUnReadMessageBean) {
            // Example: newNum 3 shows "3条新消息".
            holder.tvMessageNum.text = "${bean.newNum}条新消息"
            holder.itemView.setOnClickListener { listener?.messageClick(position) }
        } else if (holder is DynamicHolder && bean is DynamicCircleBean) {
            holder.bind(bean, position)
        }
    }

    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessageNum: TextView = itemView.findViewById(R.id.tv_message_num)
    }

    inner class DynamicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val memberAvatar: ImageView = itemView.findViewById(R.id.member_avatar)
        private val memberName: TextView = itemView.findViewById(R.id.member_name)
        private val tipImg: ImageView = itemView.findViewById(R.id.tip_img)
        private val tipType: TextView = itemView.findViewById(R.id.tip_type)
        private val tvFans: TextView = itemView.findViewById(R.id.tv_fans)
        private val tvContent: TextView = itemView.findViewById(R.id.content)
        private val nineGridView: NineGridView = itemView.findViewById(R.id.nine_grid_view)
        private val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val ivCommentLogo: ImageView = itemView.findViewById(R.id.iv_comment_logo)
        private val llLikes: LinearLayout = itemView.findViewById(R.id.ll_likes)
        private val likeContainer: LikesWrapContainer = itemView.findViewById(R.id.like_container)
        private val llComments: LinearLayout = itemView.findViewById(R.id.ll_comment)
        private val commentView: CommentViewGroup = itemView.findViewById(R.id.comment_view)

        fun bind(bean: DynamicCircleBean, parentPos: Int) {
            Glide.with(context)
                    .load(bean.headUrl)
                    .apply(requestOptionsCircle)
                    .transition(transitionOptions)
                    .into(memberAvatar)
            // A null name shows a single space instead of the text null.
            memberName.text = bean.name ?: " "
            tipType.text = bean.clockTypeStr
            // clockType 0 is a sport check-in, anything else a meal.
            Glide.with(context)
                    .load(if (bean.clockType == 0) R.mipmap.sport else R.mipmap.food)
                    .into(tipImg)
            // isFans is nullable; only true shows the fans label, and false or null hide it.
            tvFans.visibility = if (bean.isFans == true) View.VISIBLE else View.GONE
            tvContent.text = bean.content
            tvAddress.text = bean.site
            tvTime.text = DynamicUtil.getFormatDay(bean.createTime)

            // A fresh grid adapter is made on every bind, because the holder is reused for other
            // posts.
            nineGridView.setAdapter(NineImageAdapter(context, requestOptions, transitionOptions, bean.photoUrlList))
            nineGridView.setOnImageClickListener(object : NineGridView.OnImageClickListener {
                override fun onImageClick(position: Int, view: View) {
                    // position is the picture's index inside this post, and parentPos is the
                    // post's index in list.
                    listener?.imageClick(position, parentPos, view)
                }
            })

            likeContainer.setDatas(bean.likeHeadUrlList)
            // The likes row is hidden for a null or empty list of heads; the container is still
            // handed that list first.
            llLikes.visibility = if (bean.likeHeadUrlList.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Null comments are passed as an empty list, and the next line then hides the whole
            // comment row.
            commentView.setDatas(bean.commentList ?: ArrayList())
            llComments.visibility = if (bean.commentList.isNullOrEmpty()) View.GONE else View.VISIBLE
            commentView.setListener(object : CommentViewGroup.CommentItemListener {
                override fun itemLongClick(childPos: Int, v: View) {
                    listener?.commentLongClick(childPos, parentPos, v)
                }

                override fun itemClick(childPos: Int, v: View) {
                    listener?.commentReplyClick(childPos, parentPos, v)
                }
            })

            ivCommentLogo.setOnClickListener {
                // 点击评论图标显示 赞和评论 弹窗，已点赞则显示取消赞
                commentOrPraisePopupWindow.setLikeString(if (bean.hasLike == true) "取消赞" else "赞")
                // The shared popup reports this position back through onCommentClick or
                // onPraiseClick, so it has to be set before each show.
                commentOrPraisePopupWindow.setCurrentPosition(parentPos)
                commentOrPraisePopupWindow.showPopupWindow(it)
            }
        }
    }

    /**
     * Taps inside the feed. parentPos is the post's index in the list, childPos the picture's or
     * the comment's index inside the post.
     */
    interface DynamicCircleListener {
        fun imageClick(childPos: Int, parentPos: Int, view: View)
        fun commentLongClick(childPos: Int, parentPos: Int, view: View)
        fun commentReplyClick(childPos: Int, parentPos: Int, view: View)
        fun commentAddClick(parentPos: Int)
        fun likesClick(parentPos: Int)
        fun messageClick(parentPos: Int)
    }

    companion object {
        /**
         * These are the values getItemViewType returns and onCreateViewHolder checks; only
         * TYPE_MESSAGE is tested, and anything else builds a post holder.
         */
        const val TYPE_MESSAGE = 0
        const val TYPE_DYNAMIC = 1
    }
}
