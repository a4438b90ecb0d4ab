/*
 * Turns a mixed list of Any into four kinds of row, chosen by the runtime class of each element:
 * clickable title rows, one horizontal strip of recent members, member info rows and an
 * empty-state row. getItemViewType maps each element to a type code, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the element back to the same class and binds it.
 * Taps travel through small inner listener classes to the adapter's itemClickListener, and long
 * presses go to listener. mContext is assigned in onCreateViewHolder, so every bind, decoration
 * and empty-row setup relies on a holder having been created first.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist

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
import com.prinero.commonlib.ext.addTypeFace
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ListUtils
import com.prinero.commonlib.widget.IconImgView
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.bean.VipListTitleTypeBean
import com.prinero.pos.bean.SingleVipTagBean

/**
 * @Package com.prinero.lotto_module.ui.main.viplist.newlist
 *
 * @Description: 按字母分组
 */
class VipGroupByLetterAdapter(
    var dataList: ArrayList<Any>,
    var emptyMsg: String?,
    var showBtnEpty: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned from the parent's context in onCreateViewHolder; reading it before any holder has
     * been created throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Type codes returned by getItemViewType and matched when creating and binding rows; they only
     * need to be distinct, and CONTENT is never compared directly because it falls into the else
     * branches.
     */
    val TITLE_CLICK = 1 //可以点击的标题
    val RECENT_VIP = 2 //最近处理
    val CONTENT = 3 //content
    val NULL_LIST = 4

    /**
     * Receives long presses on member rows only; taps go to itemClickListener, declared at the end
     * of the class.
     */
    var listener: ItemLongClickListener? = null

    init {
        Log.e("Tttt", System.identityHashCode(dataList).toString())
    }
    /**
     * Refills the existing dataList object instead of replacing it, so the caller's list given to
     * the constructor changes too. The argument must be a different object from dataList, because
     * clearing first would empty it before addAll. notifyDataSetChanged then rebinds every row, so
     * positions captured by row listeners are current again.
     */
    fun updateData(list: ArrayList<Any>) {
        dataList.clear()
        dataList.addAll(list)
        Log.e("Tttt", System.identityHashCode(dataList).toString())

        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The else branch covers CONTENT and any other code, so unrecognised types get the member
        // layout.
        var viewHolder : RecyclerView.ViewHolder
        // Captured here because the holders below and their decorations read mContext;
        // EmptyViewHolder's init uses it right away.
        mContext = parent.context
        if (viewType == TITLE_CLICK) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_title_clickable_byletter, parent, false)
            viewHolder = ClickTitleViewHolder(view)

        }else if (viewType == RECENT_VIP) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_recent_group_byletter, parent, false)
            viewHolder = RecentVipViewHolder(view)
        }else if (viewType == NULL_LIST) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.empty_layout, parent, false)
            viewHolder = EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.lt_item_vipinfo_byletter, parent, false)
            viewHolder = VipInfoViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        // One row per element of dataList.
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The holder's own type is the one it was created with, so each cast below matches the
        // class that getItemViewType tested for this position.
        val itemViewType = holder.itemViewType
        if (itemViewType == TITLE_CLICK) {
            val title_holder = holder as ClickTitleViewHolder
            title_holder.bind(dataList[position] as VipListTitleTypeBean,position)

        }else if (itemViewType == RECENT_VIP) {
            val recent_holder = holder as RecentVipViewHolder
            // Any element that is not a member, title or EmptyBean arrives here; the generic cast
            // is not checked at runtime, so a list holding other elements fails only when the
            // nested adapter reads them.
            recent_holder.bind(dataList[position] as ArrayList<SingleVipBean>);
        }else if (itemViewType == NULL_LIST) {
            val empty_holder = holder as EmptyViewHolder
            empty_holder.bind()
        } else {
            val info_holder = holder as VipInfoViewHolder
            info_holder.bind(dataList[position] as SingleVipBean,position)
        }
    }


    /**
     * Member beans are tested first, then titles, then EmptyBean, and everything else becomes
     * RECENT_VIP. For example, [title, title, recent list, member, member] gives TITLE_CLICK,
     * TITLE_CLICK, RECENT_VIP, CONTENT, CONTENT.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position] is SingleVipBean) {
            CONTENT
        }else if (dataList[position] is VipListTitleTypeBean){
            TITLE_CLICK
        }else if (dataList[position] is EmptyBean){
            NULL_LIST
        } else {
            RECENT_VIP
        }
    }

    inner class ClickTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv: IconImgView = itemView.findViewById(R.id.iv)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_subtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        var item_click: ConstraintLayout = itemView.findViewById(R.id.item_click)
        fun bind(titleBean: VipListTitleTypeBean,position: Int) {

            // Icon, title and subtitle are taken straight from the bean on every bind.
            iv.setImageResource(titleBean.resId)
            tv_title.text = titleBean.title
            tv_subtitle.text = titleBean.subTitle
            // Type 0 is orange and opens the group (tag) list; type 1 is blue and opens the
            // intention list. Any other type sets neither, so a recycled view keeps the colour and
            // listener from its last bind.
            when (titleBean.type) {
                0 -> {
                    iv.setBgColor(Color.parseColor("#FFF48C3E"))
                    item_click.setOnClickListener(ClickTitleOrangeListener(this))
                }
                1 -> {
                    item_click.setOnClickListener(ClickTitleBlueListener(this))
                    iv.setBgColor(Color.parseColor("#FF368AEF"))
                }
            }
        }

       /**
        * The holder argument is not used; onClick reads the adapter's itemClickListener at click
        * time, so a listener set after binding still receives the tap, and a null one makes the
        * tap do nothing.
        */
       inner class ClickTitleOrangeListener(viewHolder: ClickTitleViewHolder): View.OnClickListener {

           
            override fun onClick(view: View) {
                itemClickListener?.toVipGroup()
            }
        }

        /**
         * Same pattern as the orange listener, forwarding to toIntentionVip.
         */
        inner class ClickTitleBlueListener(viewHolder: ClickTitleViewHolder) : View.OnClickListener {
                      
            override fun onClick(view: View) {
                itemClickListener?.toIntentionVip()
            }
        }
    }

    inner class RecentVipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var rv_recent: RecyclerView = itemView.findViewById(R.id.rv_recent)
        init {
            // Added once per holder, because holders are reused; adding it in bind would stack
            // another offset on every rebind.
            rv_recent.addItemDecoration(RecentVipItemDecoration(this))
        }

        fun bind(recentList: ArrayList<SingleVipBean>){
            // The title hides when the list is empty, but the nested list is still set up with an
            // empty adapter.
            tv_title.visibility = if (recentList.isEmpty()) View.GONE else View.VISIBLE
            // A new layout manager and adapter are made on every bind, so the strip's scroll
            // position starts over whenever the row is rebound.
            rv_recent.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
            val adapter = VipRecentHeaderAdapter(recentList)
            adapter.listener = RecentVipItemClickListener(this)
            rv_recent.setAdapter(adapter)
        }
   
        inner class RecentVipItemClickListener(viewHolder: RecentVipViewHolder)  :VipRecentHeaderAdapter.ItemClickListener {


            override fun itemClick(item: SingleVipBean, view: View) {
                // Passes on the tapped view together with the member, for the receiver to animate
                // from.
                itemClickListener?.clickRecentItemByAnim(item,view)

            }
        }
        inner class RecentVipItemDecoration(viewHolder: RecentVipViewHolder):RecyclerView.ItemDecoration(){
          
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // getDimension returns pixels as a float, truncated by toInt; the gap is added to
                // the right of every item, the last one included.
                outRect.right = mContext.resources.getDimension(R.dimen.dp_10).toInt()
            }
        }
    }

      


    inner class VipInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item_click: ConstraintLayout = itemView.findViewById(R.id.item_click)
        val iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        private val iv_gender: ImageView = itemView.findViewById(R.id.iv_gender)
        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val tv_phone: TextView = itemView.findViewById(R.id.tv_phone)
        private val rv_tag: RecyclerView = itemView.findViewById(R.id.rv_tag)
        private val tv_right_tag: TextView = itemView.findViewById(R.id.tv_right_tag)

        init {
            // The typeface and tag decoration are set once here rather than in bind, for the same
            // reuse reason as the recent strip.
            tv_phone.addTypeFace("fonts/DINCond-Black.otf")
            rv_tag.addItemDecoration(VipInfoItemDecoration(this))
        }


        fun bind(singleVipBean: SingleVipBean?, position: Int) {
            // Each bind builds new listeners that capture this bean and position, replacing the
            // ones from the row's previous bind.
            item_click.setOnClickListener(VipInfoClickListener(this,singleVipBean, position))
            item_click.setOnLongClickListener(VipInfoLongClickListener(this,singleVipBean, position))
            if (singleVipBean != null && singleVipBean.aloneMemberType == 1) {
                ImageLoader.loadCircleOrTxt(mContext, singleVipBean.headPath, iv_header, singleVipBean.name)
            } else {
                ImageLoader.loadCircleOrTxt(mContext, singleVipBean!!.headPath, iv_header, singleVipBean.name)
            }

            // Gender 0 or 1 shows the man icon; any other value, for example 2, shows the female
            // icon.
            iv_gender.setImageResource(if (singleVipBean.gender == 0 || 1 == singleVipBean.gender) R.mipmap.lt_icon_man else R.mipmap.lt_icon_female)
            tv_name.text = singleVipBean.name
            tv_phone.text = singleVipBean.phone
            // TextUtils.isEmpty is true for both null and "", so either hides the phone view.
            tv_phone.visibility = if (TextUtils.isEmpty(singleVipBean.phone)) View.GONE else View.VISIBLE
            // A missing right tag or tag name shows empty text.
            tv_right_tag.text = singleVipBean.rightTagItem?.tagName ?: ""
            // Only a tag name exactly equal to "流失" turns red; the else branch sets the theme
            // colour every time, so a recycled row does not keep the red.
            if (TextUtils.equals(singleVipBean.rightTagItem?.tagName, "流失")) {
                tv_right_tag.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFE36370))
            }else{
                val colorByTheme = CommonUtil.getColorByTheme(mContext, R.attr.textColor3)
                tv_right_tag.setTextColor(colorByTheme)
            }
            rv_tag.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
            // A null tag list becomes an empty one, so the tag adapter always gets a list.
            val adapter = TagAdapter(singleVipBean.tagList ?: ArrayList())
            adapter.listener = VipTagClickListener(this)
            rv_tag.setAdapter(adapter)
        }

    
        inner class VipTagClickListener(viewHolder: VipInfoViewHolder) : TagAdapter.ItemClickListener {
      

            override fun itemClick(tagBean: SingleVipTagBean) {
                itemClickListener?.clickTag(tagBean)
            }
        }

        inner class VipInfoClickListener(viewHolder: VipInfoViewHolder, var singleVipBean: SingleVipBean?, var position: Int) :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Sends iv_header rather than the tapped view, together with the position captured
                // at bind time.
                itemClickListener?.clickItemByAnim(singleVipBean!!, position,iv_header)
            }
        }
        inner class VipInfoLongClickListener(viewHolder: VipInfoViewHolder, var singleVipBean: SingleVipBean?, var position: Int) :
            View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                listener?.longClick(view,singleVipBean!!, position)
                // Returning true consumes the long press, so no tap follows it; this holds even
                // when listener is null.
                return true
            }
        }

        inner class VipInfoItemDecoration(viewHolder: VipInfoViewHolder):RecyclerView.ItemDecoration(){
    
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds dp_4 pixels to the right of each tag chip.
                outRect.right = mContext.resources.getDimension(R.dimen.dp_4).toInt()
            }
        }
    }

    /**
     * Row shown when the list holds an EmptyBean.
     */
    inner class EmptyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var empty_msg_tv: TextView
        var btn_empty: TextView
        var empty_img: ImageView
        var empty_container: LinearLayout
        init {
            empty_msg_tv = itemView.findViewById(R.id.empty_msg_tv)
            btn_empty = itemView.findViewById(R.id.btn_empty)
            empty_img = itemView.findViewById(R.id.empty_img)
            empty_container = itemView.findViewById(R.id.empty_container)
            // The cast needs the container's parent to supply margin layout params. Height becomes
            // wrap-content with a 30dp top margin, converted using mContext, which
            // onCreateViewHolder has already set.
            val layoutParams = empty_container.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.topMargin = DensityUtil.dip2px(mContext, 30f)
            empty_container.layoutParams = layoutParams
        }

        fun bind() {
            // The user is read from the database on every bind, so a change of version type shows
            // up on the next rebind.
            val user = DBManager.getInstance().queryUser()
            // version type 3 hides the add button
            val isClerk = user.versionType == 3
            btn_empty.visibility = if (isClerk) View.GONE else View.VISIBLE
            // emptyMsg is read at bind time, so changing the property affects rows bound later.
            empty_msg_tv.text = emptyMsg
            empty_img.setImageResource(R.mipmap.icon_empty_contact)

            btn_empty.setOnClickListener(EmptyButtonClickListener(this))
        }

        inner class EmptyButtonClickListener(viewHolder: EmptyViewHolder) : View.OnClickListener {
          
            override fun onClick(view: View) {
                itemClickListener?.clickAddVip()
            }
        }
    }



    /**
     * Every method has an empty default, so implementers override only what they need; this
     * adapter calls only the ByAnim variants, clickTag, clickAddVip, toIntentionVip and
     * toVipGroup.
     */
    open interface ItemClickListener {
        fun clickRecentItem(item: SingleVipBean){}
        fun clickRecentItemByAnim(item: SingleVipBean, view: View) {}

        fun clickItem(item: SingleVipBean, pos: Int) {}
        fun clickItemByAnim(item: SingleVipBean, pos: Int, view: View) {}

        fun clickTag(tagBean: SingleVipTagBean) {}


        //添加新的客户信息
        fun clickAddVip() {}

        //去往意向用户
        fun toIntentionVip() {}

        //去往会员群列表
        fun toVipGroup() {}
    }

    /**
     * Has a single abstract method, unlike ItemClickListener, so an implementation must handle the
     * long press.
     */
    open interface ItemLongClickListener {
        fun longClick(view: View,item: SingleVipBean, pos: Int)
    }

    /**
     * Shared by every row's listeners and read only when a click happens; while it is null, taps
     * do nothing.
     */
    var itemClickListener: ItemClickListener? = null

}
