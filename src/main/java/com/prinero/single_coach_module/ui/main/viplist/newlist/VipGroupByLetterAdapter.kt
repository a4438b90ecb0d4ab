/*
 * Feeds a RecyclerView with a mixed list of clickable title rows, one row of recent members,
 * member rows and an empty-list placeholder, choosing each row's kind from the runtime type of its
 * element in dataList. getItemViewType maps the element type to a constant, onCreateViewHolder
 * inflates the matching holder and onBindViewHolder casts the element back to the type that holder
 * expects, so these three must stay in step. mContext is captured when holders are created and is
 * then read by every holder's init and bind. Taps are passed on to itemClickListener, and long
 * presses on member rows go to listener.
 */
package com.prinero.single_coach_module.ui.main.viplist.newlist

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.bean.EmptyBean
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.User
import com.prinero.commonlib.ext.addTypeFace
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.IconImgView
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.pos.bean.SingleVipTagBean
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.bean.VipListTitleTypeBean

/**
 * dataList is kept by reference: updateData clears and refills this same list, so the list the
 * caller passed in changes with it. emptyMsg is the text shown on the placeholder row.
 */
class VipGroupByLetterAdapter(var dataList: ArrayList<Any>, var emptyMsg: String?, var showBtnEpty: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row-kind constants returned by getItemViewType; CONTENT is also what the else branches in
     * onCreateViewHolder and onBindViewHolder fall back to.
     */
    val TITLE_CLICK = 1  //可点击的标题
    val RECENT_VIP = 2  //最近联系人
    val CONTENT = 3  //列表内容
    val NULL_LIST = 4  //列表为空
    /**
     * Receives long presses on member rows; the press is reported as handled even when this is
     * null.
     */
    var listener: ItemLongClickListener? = null
    /**
     * Set at the start of onCreateViewHolder before any holder is built, because the holders' init
     * blocks use it for dp conversion.
     */
    lateinit var mContext: Context

    var itemClickListener: ItemClickListener? = null

    init {
        Log.e("Tttt", System.identityHashCode(dataList).toString())
    }

    /**
     * Copies the elements, not the list: passing dataList itself would clear it before addAll and
     * leave it empty. notifyDataSetChanged then rebinds every visible row.
     */
    fun updateData(list: ArrayList<Any>) {
        dataList.clear()
        dataList.addAll(list)
        Log.e("Tttt", System.identityHashCode(dataList).toString())
        this.notifyDataSetChanged()


    }


    /**
     * Any view type other than the first three constants gets a member row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        var holder: RecyclerView.ViewHolder? = null

        when (viewType) {
            TITLE_CLICK -> { //可点击的标题
                holder = ClickTitleViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_title_clickable_byletter, parent, false)
                )
            }
            RECENT_VIP -> {  //最近联系人
                holder = RecentVipViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_recent_group_byletter, parent, false)
                )
            }
            NULL_LIST -> {  //列表为空
                holder = EmptyViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.empty_layout,
                        parent,
                        false
                    )
                )
            }
            else -> {  //列表内容
                holder = VipInfoViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_vipinfo_byletter, parent, false)
                )
            }
        }

        return holder
    }


    override fun getItemCount(): Int {
        return ListUtils.getListSize(dataList)
    }

    /**
     * The casts rely on getItemViewType having picked the type from the same element; the recent
     * row casts its element to ArrayList<SingleVipBean> without a check.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TITLE_CLICK -> {
                val holder = holder as ClickTitleViewHolder
                holder.bind(dataList[position] as VipListTitleTypeBean, position)
            }
            RECENT_VIP -> {
                val holder = holder as RecentVipViewHolder
                holder.bind(dataList[position] as ArrayList<SingleVipBean>)
            }
            NULL_LIST -> { //列表为空
                val holder = holder as EmptyViewHolder
                holder.bind()
            }
            else -> {  //列表内容
                val holder = holder as VipInfoViewHolder
                holder.bind(dataList[position] as SingleVipBean, position)
            }
        }
    }

    /**
     * Checks run in order, and anything that is not a SingleVipBean, VipListTitleTypeBean or
     * EmptyBean is treated as the recent-members list, for example an ArrayList of members placed
     * as one element.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            dataList[position] is SingleVipBean -> {
                CONTENT
            }
            dataList[position] is VipListTitleTypeBean -> {
                TITLE_CLICK
            }

            dataList[position] is EmptyBean -> {
                NULL_LIST
            }
            else -> {
                RECENT_VIP
            }
        }

    }

    /**
     * Shows the icon and the two texts. Only types 0 and 1 set a background colour and a click
     * target, so any other type keeps whatever a recycled view last had.
     */
    inner class ClickTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: IconImgView
        var tv_title: TextView
        var tv_subtitle: TextView
        var item_click: ConstraintLayout
        fun bind(bean: VipListTitleTypeBean, position: Int) {

            iv.setImageResource(bean.resId)
            tv_title.text = bean.title
            tv_subtitle.text = bean.subTitle

            // Type 0 gets the orange background and opens the member group; type 1 gets the blue
            // background and opens intention members.
            when (bean.type) {
                0 -> {
                    iv.setBgColor(Color.parseColor("#FFF48C3E"))
                    item_click.setOnClickListener { itemClickListener?.toVipGroup() }
                }
                1 -> {
                    item_click.setOnClickListener { itemClickListener?.toIntentionVip() }
                    iv.setBgColor(Color.parseColor("#FF368AEF"))
                }
            }
        }

        init {
            iv = itemView.findViewById(R.id.iv)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_subtitle = itemView.findViewById(R.id.tv_subtitle)
            item_click = itemView.findViewById(R.id.item_click)
        }
    }


    /**
     * Each bind builds a new horizontal LayoutManager and a new VipRecentHeaderAdapter over the
     * given list. A tap on an item passes the tapped view to clickRecentItemByAnim.
     */
    inner class RecentVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView
        var rv_recent: RecyclerView
        fun bind(recentList: ArrayList<SingleVipBean>) {
            // Only the title is hidden for an empty list; the row itself stays in place.
            tv_title.visibility = if (recentList.isEmpty()) View.GONE else View.VISIBLE

            rv_recent.setLayoutManager(LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false))
            val recentAdapter = VipRecentHeaderAdapter(recentList)
            recentAdapter.listener = object : VipRecentHeaderAdapter.ItemClickListener {
                override fun itemClick(item: SingleVipBean, view: View) {
                    itemClickListener?.clickRecentItemByAnim(item, view)
                }
            }
            rv_recent.setAdapter(recentAdapter)

        }

        init {
            tv_title = itemView.findViewById(R.id.tv_title)
            rv_recent = itemView.findViewById(R.id.rv_recent)
            //滑动间隔(分割线)
            rv_recent.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.right = DensityUtil.dip2px(mContext, 10f)
                }
            })
        }
    }

    inner class VipInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_click: ConstraintLayout = itemView.findViewById(R.id.item_click)
        private val iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)

        private val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)

        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val tv_phone: TextView = itemView.findViewById(R.id.tv_phone)
        private val rv_tag: RecyclerView = itemView.findViewById(R.id.rv_tag)

        private val tv_right_tag: TextView = itemView.findViewById(R.id.tv_right_tag)


        /**
         * A tap hands iv_header to clickItemByAnim as the view to animate from. A long press
         * passes the pressed view it, the bean and the position, and returns true so the press is
         * consumed.
         */
        fun bind(singleVipBean: SingleVipBean?, position: Int) {
            item_click.setOnClickListener {
                singleVipBean?.let { itemClickListener?.clickItemByAnim(it, position, iv_header) }
            }
            item_click.setOnLongClickListener {
                singleVipBean?.let { bean -> listener?.longClick(it, bean, position) }
                true
            }

            // Both branches load the avatar with the same arguments, path with the name as text,
            // through ImageLoader.loadCircleOrTxt.
            if (singleVipBean != null && singleVipBean.aloneMemberType == 1) {
                ImageLoader.loadCircleOrTxt(
                    mContext,
                    singleVipBean.headPath,
                    iv_header,
                    singleVipBean.name
                )
            } else {
                ImageLoader.loadCircleOrTxt(mContext, singleVipBean!!.headPath, iv_header, singleVipBean.name)
            }
            // Gender 0 or 1 shows the male icon; any other value, including unknown codes, shows
            // the female icon.
            iv_gender.setImageResource(
                if (singleVipBean.gender == 0 || 1 == singleVipBean.gender) R.mipmap.icon_man else R.mipmap.icon_female
            )
            tv_name.text = singleVipBean.name
            tv_phone.text = singleVipBean.phone
            tv_phone.visibility = if (TextUtils.isEmpty(singleVipBean.phone)) View.GONE else View.VISIBLE

            // A missing right tag shows an empty string. Both colour branches set a colour so a
            // recycled row never keeps the red of an earlier "流失" member.
            tv_right_tag.text = singleVipBean.rightTagItem?.tagName ?: ""
            if (TextUtils.equals(singleVipBean.rightTagItem?.tagName, "流失")) {
                tv_right_tag.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFE36370))
            } else {
                val colorByTheme = CommonUtil.getColorByTheme(mContext, R.attr.textColor3)
                tv_right_tag.setTextColor(colorByTheme)
            }


            rv_tag.setLayoutManager(
                LinearLayoutManager(
                    mContext,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
            // A null tag list becomes an empty adapter, which also clears the tags a recycled row
            // showed for the previous member. A tag tap is passed on through clickTag.
            val tags = singleVipBean.tagList ?: ArrayList()
            val tagAdapter = TagAdapter(tags)
            tagAdapter.listener = object : TagAdapter.ItemClickListener {
                override fun itemClick(tagBean: SingleVipTagBean) {
                    itemClickListener?.clickTag(tagBean)
                }
            }
            rv_tag.adapter = tagAdapter
        }

        init {
            // Font and the 5 dp tag spacing are set once per holder in init, so rebinding does not
            // add more decorations.
            tv_phone.addTypeFace("fonts/DINCond-Black.otf")
            rv_tag.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.right = DensityUtil.dip2px(mContext, 5f)
                }
            })
        }
    }

    /**
     * Placeholder row used when the list holds an EmptyBean.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var empty_msg_tv: TextView
        var btn_empty: TextView
        var empty_img: ImageView
        var empty_container: LinearLayout

        fun bind() {
            // Reads the current user from the database on every bind; versionType 3 hides the
            // add-member button and every other value shows it.
            val user: User = DBManager.getInstance().queryUser()
            btn_empty.visibility = when (user.versionType == 3) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            empty_msg_tv.text = emptyMsg
            empty_img.setImageResource(R.mipmap.icon_empty_contact)
            btn_empty.setOnClickListener { itemClickListener?.clickAddVip() }
        }

        init {
            empty_msg_tv = itemView.findViewById(R.id.empty_msg_tv)
            btn_empty = itemView.findViewById(R.id.btn_empty)
            empty_img = itemView.findViewById(R.id.empty_img)
            empty_container = itemView.findViewById(R.id.empty_container)

            // The cast needs the container's parent to give it margin layout params. Height
            // becomes WRAP_CONTENT with a 30 dp top margin, and setting layoutParams again applies
            // the change.
            val layoutParams = empty_container.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.topMargin = DensityUtil.dip2px(mContext, 30f)
            empty_container.layoutParams = layoutParams
        }
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface ItemClickListener {
        fun clickItemByAnim(item: SingleVipBean, pos: Int, view: View) {

        }

        fun clickItem(item: SingleVipBean, pos: Int) {
        }

        fun clickRecentItemByAnim(item: SingleVipBean, view: View) {

        }

        fun clickRecentItem(item: SingleVipBean) {

        }

        fun toVipGroup() {

        }

        fun toIntentionVip() { //潜在会员

        }

        fun clickTag(tagBean: SingleVipTagBean) { //会员特征标签
        }

        fun clickAddVip() {} //添加会员
    }

    /**
     * Has no default body, so any listener must implement it; view is the pressed row and pos is
     * its adapter position at bind time.
     */
    interface ItemLongClickListener {
        fun longClick(view: View, item: SingleVipBean, pos: Int)
    }


}
