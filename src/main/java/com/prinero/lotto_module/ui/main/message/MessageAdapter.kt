/*
 * Shows one kind of message per adapter in a RecyclerView: the constructor's itemType picks both
 * the data list and the row layout for every row. Types 1, 2 and 3 read msgList into the
 * single-message layout. Any other value reads momentList into the moment layout, though only type
 * 4 fills those rows with data. The update methods swap in a new list and redraw all rows, and a
 * tap on a general row is passed to clickListener with that message's link type, link and data.
 */
package com.prinero.lotto_module.ui.main.message

import android.content.Context
import android.text.TextUtils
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleMessageBean
import com.prinero.lotto_module.ui.main.message.moment_message.bean.MomentMessageBean

class MessageAdapter(
    var msgList: ArrayList<SingleMessageBean>? = ArrayList(),
    var momentList: ArrayList<MomentMessageBean>? = ArrayList(),
    var itemType: Int,
    var clickListener: (Int?, String, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder and read by CommunityViewHolder.bind for image loading, so it is
     * usable only after a holder has been created; RecyclerView creates holders before it binds
     * them.
     */
    lateinit var context: Context
    /**
     * These values are compared against the itemType passed to the constructor; 3 shares the
     * general layout and msgList with 1 and 2.
     */
    val ITEM_TYPE_SYSTEM = 1
    val ITEM_TYPE_OPERATE = 2
    val ITEM_TYPE_COMMUNITY = 4
    val ITEM_TYPE_COURSE = 3

    /**
     * Keeps the given list reference rather than a copy, then redraws every row; only adapters of
     * type 1, 2 or 3 read this list.
     */
    fun updateMsgData(list: ArrayList<SingleMessageBean>) {
        this.msgList = list
        notifyDataSetChanged()
    }

    /**
     * Same as updateMsgData but for momentList, which is read when itemType is anything other than
     * 1, 2 or 3.
     */
    fun updateMomentData(list: ArrayList<MomentMessageBean>) {
        this.momentList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (itemType == ITEM_TYPE_SYSTEM || itemType == ITEM_TYPE_OPERATE|| itemType == ITEM_TYPE_COURSE) {
            var view =
                LayoutInflater.from(parent.context).inflate(R.layout.lt_item_single_message,
                    parent, false)
            return GeneraViewHolder(view)
        } else {
            var view =
                LayoutInflater.from(context).inflate(R.layout.lt_item_moment_message,
                    parent, false)
            return CommunityViewHolder(view)
        }
    }

    /**
     * Every position reports the same type, so RecyclerView keeps one pool of holders of a single
     * class for this adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    override fun getItemCount(): Int {
        return if (itemType == ITEM_TYPE_SYSTEM || itemType == ITEM_TYPE_OPERATE|| itemType == ITEM_TYPE_COURSE) {
            ListUtils.getListSize(msgList)
        } else {
            ListUtils.getListSize(momentList)
        }
    }

    /**
     * Uses the same itemType test as getItemCount, so position indexes the list that was counted;
     * for a type outside 1 to 4 nothing is bound and the row keeps its inflated defaults.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (itemType == ITEM_TYPE_SYSTEM || itemType == ITEM_TYPE_OPERATE|| itemType == ITEM_TYPE_COURSE) {
            var messageBean = msgList!![position]
            if (messageBean != null) {
                (holder as GeneraViewHolder).bind(messageBean)
            }
        } else if (itemType == ITEM_TYPE_COMMUNITY) {
            var messageBean = momentList!![position]
            if (messageBean != null) {
                (holder as CommunityViewHolder).bind(messageBean)
            }
        }
    }

    inner class GeneraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var lin_item: LinearLayout = view.findViewById(R.id.lin_item)
        var tv_tiltle: TextView = view.findViewById(R.id.tv_tiltle)
        var tv_content: TextView = view.findViewById(R.id.tv_content)
        var tv_linkurl: TextView = view.findViewById(R.id.tv_linkurl)
        var tv_create_time: TextView = view.findViewById(R.id.tv_create_time)
        fun bind(messageBean: SingleMessageBean) {
            // Visibility is reset on every bind because holders are reused across rows; the title
            // and link appear only for type 2.
            tv_tiltle.visibility = if (itemType == ITEM_TYPE_OPERATE) View.VISIBLE else View.GONE
            tv_linkurl.visibility = if (itemType == ITEM_TYPE_OPERATE) View.VISIBLE else View.GONE
            tv_content.text = messageBean.content
            tv_create_time.text = DateUtil.parseLongDateToTimeString(messageBean.createTime)
            if (itemType == ITEM_TYPE_OPERATE) {
                tv_tiltle.text = messageBean.title
                // When linkType is 1 the row shows a fixed label instead of the raw URL; any other
                // linkType shows the URL itself.
                tv_linkurl.text =
                    if (messageBean.linkType == 1) "点击前往" else messageBean.linkUrl
                // This runs after the text is chosen, so an empty linkUrl hides the link even when
                // linkType is 1 and the label was set.
                tv_linkurl.visibility =
                    if (TextUtils.isEmpty(messageBean.linkUrl)) View.GONE else View.VISIBLE
            }

            // A null linkUrl or data reaches the listener as an empty string, and a missing
            // linkType as 0.
            lin_item.setOnClickListener {
                clickListener.invoke(messageBean.linkType,
                    messageBean.linkUrl ?: "", messageBean.data ?: "");
            }

            // A read message (1) is drawn at half opacity; any value other than 0 or 1 leaves the
            // alpha the reused row already had.
            when (messageBean.isRead) {
                0 -> {
                    lin_item.alpha = 1.0f;
                }
                1 -> {
                    lin_item.alpha = 0.5f;
                }
            }
        }
    }

    inner class CommunityViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageOrTxtCircleView = view.findViewById(R.id.avatar)
        val tv_time: TextView = view.findViewById(R.id.tv_time)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_reply_content: TextView = view.findViewById(R.id.tv_reply_content)
        val cl_moment: ShapeView = view.findViewById(R.id.cl_moment)
        val iv_moment_message: BorderImageView =
            view.findViewById(R.id.iv_moment_message)
        val tv_moment_content: TextView = view.findViewById(R.id.tv_moment_content)
        val iv_certification: ImageView = view.findViewById(R.id.iv_certification)

        fun bind(bean: MomentMessageBean) {
            tv_name.text = bean.name
            // Avatar fallback text: the last two characters of longer names
            var avatarStr = ""
            val name = bean.name
            // Example: a 9-character name gives its last 2 characters, a 2-character name is used
            // whole, and a null name gives an empty string.
            if (name != null && name.isNotEmpty() && name.length > 2) {
                avatarStr = name.substring(name.length - 2, name.length)
            } else {
                avatarStr = name ?: ""
            }
            ImageLoader.loadCircleOrTxt(
                context,
                CommonUtil.getImageUrl(
                    bean.headUrl
                ),
                avatar,
                avatarStr
            )
            tv_reply_content.text = bean.msgStr

            var dynamicContent = bean.dynamicContent
            var dynamicCover = bean.dynamicCover
            // The preview box is hidden only when both text and cover are empty; with text but no
            // cover it shows the text alone.
            if (dynamicContent.isNullOrEmpty() && dynamicCover.isNullOrEmpty()){
                cl_moment.visibility = View.GONE
            }else{
                cl_moment.visibility = View.VISIBLE
                if (dynamicCover.isNullOrEmpty()){
                    iv_moment_message.visibility = View.GONE
                }else{
                    iv_moment_message.visibility = View.VISIBLE
                    ImageLoader.loadImageSkipMemoryCach(
                        context, CommonUtil.getImageUrl(
                            bean.dynamicCover
                        ),
                        iv_moment_message
                    )
                }
                tv_moment_content.text = bean.dynamicContent
            }
            // Shown as given, whereas the general rows format their createTime through DateUtil.
            tv_time.text = bean.createTime
            var identType = bean.identType
            // INVISIBLE rather than GONE keeps the badge's space so the row does not shift; 0
            // selects the blue mark and 1 the yellow one.
            if (identType==null||identType==-1){
                iv_certification.visibility = View.INVISIBLE
            }else if (identType==0){
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }else if (identType==1) {
                iv_certification.visibility = View.VISIBLE
                iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }else{
                iv_certification.visibility = View.INVISIBLE
            }
        }
    }
}
