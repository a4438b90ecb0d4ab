/*
 * Shows one category of message in a RecyclerView, with the category fixed for the whole adapter
 * by itemType rather than chosen per row. Types 1, 2 and 3 bind SingleMessageBean rows from
 * msgList into the shared item_single_message layout through GeneraViewHolder, while type 4 binds
 * MomentMessageBean rows from momentList into item_moment_message through CommunityViewHolder. The
 * update methods swap a whole list and redraw every row. onCreateViewHolder stores the parent's
 * context, which the community holder later uses for image loading, so a holder must be created
 * before it is bound. Row taps go to clickListener with the link type, link URL and data string.
 */
package com.prinero.single_coach_module.ui.main.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DateUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.BorderImageView
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.ShapeView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleMessageBean
import com.prinero.single_coach_module.ui.main.message.moment_message.bean.MomentMessageBean

/**
 * itemType decides which list is counted and which layout is inflated; clickListener receives
 * (linkType, linkUrl, data), where a null linkUrl or data is passed on as an empty string.
 */
class MessageAdapter(
    var msgList: ArrayList<SingleMessageBean>? = ArrayList(),
    var momentList: ArrayList<MomentMessageBean>? = ArrayList<MomentMessageBean>(),
    var itemType: Int,
    var clickListener: (Int?, String, String) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values are compared with itemType in every override; by number they run SYSTEM 1,
     * OPERATE 2, COURSE 3, COMMUNITY 4, which is not the order declared here.
     */
    val ITEM_TYPE_SYSTEM = 1
    val ITEM_TYPE_OPERATE = 2
    val ITEM_TYPE_COMMUNITY = 4
    val ITEM_TYPE_COURSE = 3
    /**
     * Assigned in onCreateViewHolder from the parent view and read by CommunityViewHolder.bind for
     * ImageLoader; RecyclerView creates a holder before binding it, so the field is set by then.
     */
    lateinit var context: Context

    /**
     * Replaces the list reference and redraws every row, since no diff is computed; this list is
     * only shown when itemType is 1, 2 or 3.
     */
    fun updateMsgData(list: ArrayList<SingleMessageBean>) {
        msgList = list
        notifyDataSetChanged()
    }

    /**
     * Same whole-list swap for moment rows, which are counted when itemType is 4 or any value
     * other than 1, 2 and 3.
     */
    fun updateMomentData(list: ArrayList<MomentMessageBean>) {
        momentList = list
        notifyDataSetChanged()
    }

    /**
     * Serves system, operate and course rows; only the operate category shows a title and a link
     * line, while the others show just content, time and read state.
     */
    inner class GeneraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var lin_item: LinearLayout = view.findViewById(R.id.lin_item)
        var tv_tiltle: TextView = view.findViewById(R.id.tv_tiltle)
        var tv_content: TextView = view.findViewById(R.id.tv_content)
        var tv_linkurl: TextView = view.findViewById(R.id.tv_linkurl)
        var tv_create_time: TextView = view.findViewById(R.id.tv_create_time)
        fun bind(messageBean: SingleMessageBean) {
            // Sets the default visibility for the category; for operate rows the link line is
            // narrowed again further down.
            if (itemType == ITEM_TYPE_OPERATE) {
                tv_tiltle.visibility = View.VISIBLE
                tv_linkurl.visibility = View.VISIBLE
            } else {
                tv_tiltle.visibility = View.GONE
                tv_linkurl.visibility = View.GONE
            }
            tv_content.text = messageBean.content
            tv_create_time?.text = DateUtil.parseLongDateToTimeString(messageBean.createTime)
            if (itemType == ITEM_TYPE_OPERATE) {
                //运营消息，增加链接以及跳转逻辑
                tv_tiltle?.text = messageBean.title
                // A linkType of 1 shows the fixed label instead of the raw URL; any other
                // linkType, including null, shows the URL itself.
                tv_linkurl?.text = if (messageBean.linkType == 1) "点击前往" else messageBean.linkUrl
                // This overrides the VISIBLE set above, so an operate row whose linkUrl is null or
                // empty hides the link line whatever its linkType.
                tv_linkurl.visibility = if (messageBean.linkUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // The listener is replaced on every bind, so a recycled row reports the bean it
            // currently shows rather than an earlier one.
            lin_item.setOnClickListener {
                clickListener(
                    messageBean.linkType,
                    messageBean.linkUrl ?: "",
                    messageBean.data ?: ""
                )
            }
            // An isRead of 0 shows the row fully opaque and 1 dims it to half; any other value
            // leaves the alpha this holder had from its previous row.
            when (messageBean.isRead) {
                0 -> lin_item.alpha = 1.0f
                1 -> lin_item.alpha = 0.5f
            }
        }
    }

    /**
     * Binds one moment message row: the sender's avatar and name, the reply text, an optional
     * preview of the moment, the time, and a certification badge.
     */
    inner class CommunityViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageOrTxtCircleView = view.findViewById(R.id.avatar)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_reply_content: TextView = view.findViewById(R.id.tv_reply_content)
        val cl_moment: ShapeView = view.findViewById(R.id.cl_moment)
        val iv_moment_message: BorderImageView = view.findViewById(R.id.iv_moment_message)
        val tv_moment_content: TextView = view.findViewById(R.id.tv_moment_content)
        val iv_certification: ImageView = view.findViewById(R.id.iv_certification)//是否认证用户

        fun bind(bean: MomentMessageBean) {
            tv_name.text = bean.name
            val name = bean.name
            // The avatar's fallback text is the last two characters of the name, so a
            // five-character name yields its 4th and 5th characters; names of two or fewer
            // characters are used whole, and a null name gives an empty string.
            val nameTxt = if (name != null) {
                if (name.length > 2) {
                    name.substring(name.length - 2, name.length)
                } else {
                    bean.name ?: ""
                }
            } else {
                ""
            }
            ImageLoader.loadCircleOrTxt(
                context,
                CommonUtil.getImageUrl(bean.headUrl),
                avatar,
                nameTxt
            )
            //回复的文字
            tv_reply_content.text = bean.msgStr
            //动态的内容
            if (bean.dynamicContent.isNullOrEmpty() && bean.dynamicCover.isNullOrEmpty()) {
                //内容为空则隐藏
                cl_moment.visibility = View.GONE
            } else {
                //有内容
                cl_moment.visibility = View.VISIBLE
                // The preview box is shown when either text or a cover exists, and the image
                // inside it is hidden when there is no cover, so a text-only moment keeps the box
                // without a picture.
                if (bean.dynamicCover.isNullOrEmpty()) {
                    //无图
                    iv_moment_message.visibility = View.GONE
                } else {
                    iv_moment_message.visibility = View.VISIBLE
                    ImageLoader.loadImageSkipMemoryCach(
                        context,
                        CommonUtil.getImageUrl(bean.dynamicCover),
                        iv_moment_message
                    )
                }
                tv_moment_content.text = bean.dynamicContent//设置文字
            }
            // createTime is shown exactly as it arrives, unlike GeneraViewHolder, which formats
            // its time through DateUtil.
            tv_time.text = bean.createTime
            // An identType of 0 shows the blue mark and 1 the yellow mark; null, -1 and any other
            // value hide it with INVISIBLE, which keeps its space in the layout where GONE would
            // not.
            when {
                bean.identType == null -> iv_certification.visibility = View.INVISIBLE
                bean.identType == -1 -> iv_certification.visibility = View.INVISIBLE
                bean.identType == 0 -> {
                    iv_certification.visibility = View.VISIBLE
                    iv_certification.setImageResource(R.mipmap.mark_blue)
                }
                bean.identType == 1 -> {
                    iv_certification.visibility = View.VISIBLE
                    iv_certification.setImageResource(R.mipmap.mark_yellow)
                }
                else -> iv_certification.visibility = View.INVISIBLE
            }

        }
    }

    /**
     * Every branch ignores viewType and switches on itemType instead, which getItemViewType
     * returns anyway; the first three types share one layout, and an unknown type falls back to
     * the moment layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        when (itemType) {
            ITEM_TYPE_SYSTEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_single_message, parent, false)
                return GeneraViewHolder(view)
            }
            ITEM_TYPE_OPERATE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_single_message, parent, false)
                return GeneraViewHolder(view)
            }
            ITEM_TYPE_COURSE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_single_message, parent, false)
                return GeneraViewHolder(view)
            }
            ITEM_TYPE_COMMUNITY -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_moment_message, parent, false)
                return CommunityViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_moment_message, parent, false)
                return CommunityViewHolder(view)
            }
        }

    }

    /**
     * Every row reports the adapter-wide category, so one adapter never mixes holder kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    /**
     * ListUtils.getListSize is given a list that may be null; unknown categories count momentList,
     * just as the community type does.
     */
    override fun getItemCount(): Int {
        return when (itemType) {
            ITEM_TYPE_SYSTEM -> ListUtils.getListSize(msgList)
            ITEM_TYPE_OPERATE -> ListUtils.getListSize(msgList)
            ITEM_TYPE_COURSE -> ListUtils.getListSize(msgList)

            ITEM_TYPE_COMMUNITY -> ListUtils.getListSize(momentList)
            else -> {
                ListUtils.getListSize(momentList)
            }
        }
    }

    /**
     * The casts hold because onCreateViewHolder built the matching holder for the same itemType;
     * the !! requires that the active list was not set to null through its public var, and a null
     * element is not bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (itemType) {
            ITEM_TYPE_SYSTEM,
            ITEM_TYPE_OPERATE,
            ITEM_TYPE_COURSE -> {
                msgList!!.let {
                    it[position]?.let { it1 ->
                        holder as GeneraViewHolder
                        holder.bind(it1)
                    }
                }
            }
            ITEM_TYPE_COMMUNITY -> {
                momentList!!.let {
                    it[position]?.let { it1 ->
                        holder as CommunityViewHolder
                        holder.bind(it1)
                    }
                }
            }
        }
    }

}
