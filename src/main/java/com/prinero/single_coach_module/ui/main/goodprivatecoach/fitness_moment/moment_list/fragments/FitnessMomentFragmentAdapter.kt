/*
 * Turns a list of FitnessMomentBean posts into RecyclerView rows built from item_fitness_moment.
 * Each row shows the author, time, text, counters, location and tag, an image grid and a
 * certification badge. Holder looks up every child view once for each row view. onBindViewHolder
 * reads one bean, sets text and visibility on those cached views, then installs click handlers
 * that pass the clicked view and row position to the optional Listener. resetData swaps the
 * backing list and redraws every row, and each bind builds the grid's image URL list with
 * mapFileBeanToUrl.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.MomentTips
import com.prinero.commonlib.widget.nigngridview.NineGridView
import com.prinero.commonlib.widget.nigngridview.NineImageAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

class FitnessMomentFragmentAdapter(val context: Context, var list: ArrayList<FitnessMomentBean>) : RecyclerView.Adapter<FitnessMomentFragmentAdapter.Holder>() {
    /**
     * Every click handler calls this through a safe call, so taps do nothing until a host assigns
     * a listener.
     */
    var listener: Listener? = null
    /**
     * Built once and handed to every NineImageAdapter, so all grids share one center-crop request
     * setup and one cross-fade transition.
     */
    private val mRequestOptions = RequestOptions().centerCrop()
    private val mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list need
     * another notify call before rows update.
     */
    fun resetData(_list: ArrayList<FitnessMomentBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FitnessMomentFragmentAdapter.Holder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_fitness_moment, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: FitnessMomentFragmentAdapter.Holder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.name
        // Avatar fallback text: the last two characters of the name
        var txt = bean.name
        if (bean.name.isNullOrEmpty().not()) {
            // Names longer than two characters are cut to their tail, so "Alexander" (length 9)
            // becomes substring(7, 9) = "er". One- or two-character names are used whole, and a
            // null or empty name is passed on unchanged.
            if (bean.name!!.length > 2) {
                txt = bean.name!!.substring(bean.name!!.length - 2, bean.name!!.length)
            }
        }
        ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headUrl), holder.avatar, txt)
        holder.timeAndAdress.text = CommonUtil.mapTimeForMoment(bean.createTime)
        // Shown when hasFocus is null or false. The canDel branch below can still hide it for the
        // viewer's own posts.
        holder.ivWatch.visibility = if (bean.hasFocus == true) View.GONE else View.VISIBLE
        holder.tvContent.text = bean.content
        // A null count is displayed as "0".
        holder.tvCommentNum.text = (bean.commentCount ?: 0).toString()
        holder.tvLikeNum.text = (bean.likeCount ?: 0).toString()
        if (bean.address.isNullOrEmpty()) {
            holder.tvLocation.visibility = View.GONE
        } else {
            holder.tvLocation.visibility = View.VISIBLE
            holder.tvLocation.text = bean.address
        }
        if (bean.clockTypeStr.isNullOrEmpty()) {
            holder.moment_tip_1.visibility = View.GONE
        } else {
            holder.moment_tip_1.visibility = View.VISIBLE
            // The empty-string fallback only satisfies the non-null parameter type, since the
            // branch is reached only when the text is non-empty.
            holder.moment_tip_1.setTipText(bean.clockTypeStr ?: "")
        }
        if(bean.hasLike == true){
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
        }else{
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
        }

        // Deletable posts show the more button and hide the watch view. Other posts keep ivMore
        // INVISIBLE, so it still takes up layout space.
        if (bean.canDel == true) {
            holder.ivWatch.visibility = View.GONE
            holder.ivMore.visibility = View.VISIBLE
            // The privacy tip appears only when open is exactly 0. A null or any other value hides
            // it.
            if (bean.open != null && bean.open == 0) {
                holder.tv_tip_privacy.visibility = View.VISIBLE
            } else {
                holder.tv_tip_privacy.visibility = View.GONE
            }
        } else {
            holder.tv_tip_privacy.visibility = View.GONE
            holder.ivMore.visibility = View.INVISIBLE
        }

        // Holders are recycled, so each handler is replaced on every bind and captures the
        // position passed to that bind.
        holder.llLikes.setOnClickListener { v ->
            listener?.likesClick(v, position)
        }
        holder.ivWatch.setOnClickListener { v ->
            listener?.watchClick(v, position)
        }
        holder._itemView.setOnClickListener { v ->
            listener?.itemClick(v, position)
        }
        holder.avatar.setOnClickListener { v ->
            listener?.toUserHome(v, position)
        }
        holder.ivMore.setOnClickListener { v ->
            listener?.moreClick(v, position)
        }
        // This local list shadows the adapter's list property for the rest of the method.
        val list = mapFileBeanToUrl(bean.fileList)
        // Each bind gives the grid a new NineImageAdapter with the shared Glide options.
        holder.gridView.setAdapter(NineImageAdapter(context, mRequestOptions, mDrawableTransitionOptions, list))
        holder.gridView.setOnImageClickListener(object : NineGridView.OnImageClickListener {
            override fun onImageClick(childPosition: Int, v: View) {
                // Reports both the image index inside the grid and the row position, so the host
                // can find the post and the picture.
                listener?.iamgeClick(v, childPosition, position)
            }
        })
        // Values -1 and any unknown value use INVISIBLE rather than GONE, so the badge slot keeps
        // its space and the layout stays aligned.
        when (bean.identType) {
            //未认证
            -1 -> {
                holder.iv_certification.visibility = View.INVISIBLE
            }
            //普通认证
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_blue)
            }
            //教练认证
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_yellow)
            }
            else -> {
                holder.iv_certification.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Keeps the url of each file whose type is 0 or 1, in list order, and drops every other type.
     * For types [0, 2, 1] the result holds two URLs. A null source gives an empty list.
     */
    private fun mapFileBeanToUrl(source: ArrayList<FileBean>?): ArrayList<String> {
        val list = ArrayList<String>()
        if (source != null) {
            for (bean in source) {
                when (bean.type) {
                    0 -> {
                        list.add(bean.url)
                    }
                    1 -> {
                        list.add(bean.url)
                    }
                }
            }
        }
        return list
    }

    /**
     * Every findViewById runs once, when the holder is created, and onBindViewHolder reuses these
     * references on later binds.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView = itemView
        val avatar = itemView.findViewById<ImageOrTxtCircleView>(R.id.avatar)
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val timeAndAdress = itemView.findViewById<TextView>(R.id.tv_time_address)
        val ivWatch = itemView.findViewById<TextView>(R.id.iv_watch)
        val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        val gridView = itemView.findViewById<NineGridView>(R.id.nine_grid_view)
        val moment_tip_1 = itemView.findViewById<MomentTips>(R.id.moment_tip_1)
        val tvLocation = itemView.findViewById<TextView>(R.id.tv_location)
        val llComment = itemView.findViewById<LinearLayout>(R.id.ll_comment)
        val llLikes = itemView.findViewById<LinearLayout>(R.id.ll_likes)
        val tvCommentNum = itemView.findViewById<TextView>(R.id.tv_comment_num)
        val tvLikeNum = itemView.findViewById<TextView>(R.id.tv_likes_num)
        val iv_likes_icon = itemView.findViewById<ImageView>(R.id.iv_likes_icon)
        val iv_certification = itemView.findViewById<ImageView>(R.id.iv_certification)
        val ivMore = itemView.findViewById<ImageView>(R.id.iv_more)
        val tv_tip_privacy = itemView.findViewById<TextView>(R.id.tv_tip_privacy)
    }

    /**
     * Implemented by the screen hosting the list. Positions are adapter positions from the bind
     * that set the handler.
     */
    interface Listener {
        fun iamgeClick(v: View, childPosition: Int, parentPosition: Int)
        fun commentClick(v: View, position: Int)
        fun itemClick(v: View, position: Int)
        fun watchClick(v: View, position: Int)
        fun likesClick(v: View, position: Int)
        fun toUserHome(v: View, position: Int)
        fun moreClick(v: View, position: Int)
    }
}
