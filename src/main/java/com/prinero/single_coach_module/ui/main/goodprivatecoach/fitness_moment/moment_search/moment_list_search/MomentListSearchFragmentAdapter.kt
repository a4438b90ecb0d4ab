/*
 * Binds a list of FitnessMomentBean search results into RecyclerView rows. Each row shows the
 * author avatar and name, time, text, location, a tip, like and comment counts, a nine-image grid
 * and a certification mark. onCreateViewHolder inflates item_fitness_moment_search, and Holder
 * looks up each child view once. onBindViewHolder then fills those views from the bean at that
 * position and sends taps to the optional Listener with the row index, so the host decides what
 * happens. resetData swaps the backing list and redraws all rows, and one pair of Glide options
 * built in init is shared by every row's image grid.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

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

class MomentListSearchFragmentAdapter(val context: Context, var list: ArrayList<FitnessMomentBean>) : RecyclerView.Adapter<MomentListSearchFragmentAdapter.Holder>() {
    /**
     * When this is null, every click handler does nothing because each call goes through the
     * safe-call operator.
     */
    var listener: Listener? = null
    /**
     * Built once in init with centerCrop and handed to every row's NineImageAdapter instead of
     * making new options per bind.
     */
    private val mRequestOptions: RequestOptions
    private val mDrawableTransitionOptions: DrawableTransitionOptions

    /**
     * Stores the given list reference rather than a copy; notifyDataSetChanged rebinds every
     * visible row because no diff is computed.
     */
    fun resetData(_list: ArrayList<FitnessMomentBean>) {
        list = _list
        notifyDataSetChanged()
    }

    /**
     * Caches each child view at creation so binding does not repeat findViewById for every row.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val name: TextView
        val timeAndAdress: TextView
        val ivWatch: TextView
        val ivUnwatch: ImageView
        val tvContent: TextView
        val gridView: NineGridView
        val moment_tip_1: MomentTips
        val tvLocation: TextView
        val llComment: LinearLayout
        val llLikes: LinearLayout
        val tvCommentNum: TextView
        val tvLikeNum: TextView
        val iv_likes_icon: ImageView
        val iv_certification: ImageView

        init {
            name = itemView.findViewById(R.id.tv_name)
            timeAndAdress = itemView.findViewById(R.id.tv_time_address)
            ivWatch = itemView.findViewById(R.id.iv_watch)
            ivUnwatch = itemView.findViewById(R.id.iv_unwatch)
            tvContent = itemView.findViewById(R.id.tv_content)
            gridView = itemView.findViewById(R.id.nine_grid_view)
            moment_tip_1 = itemView.findViewById(R.id.moment_tip_1)
            tvLocation = itemView.findViewById(R.id.tv_location)
            llComment = itemView.findViewById(R.id.ll_comment)
            llLikes = itemView.findViewById(R.id.ll_likes)
            tvCommentNum = itemView.findViewById(R.id.tv_comment_num)
            tvLikeNum = itemView.findViewById(R.id.tv_likes_num)
            iv_likes_icon = itemView.findViewById(R.id.iv_likes_icon)
            iv_certification = itemView.findViewById(R.id.iv_certification)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentListSearchFragmentAdapter.Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fitness_moment_search, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MomentListSearchFragmentAdapter.Holder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.name
        // The avatar text fallback shows only the last two characters of the name
        var name = bean.name
        // A null name, or one of one or two characters, passes through unchanged; for example
        // "ABCDE" has length 5, so substring(3, 5) gives "DE".
        if (bean.name != null && bean.name!!.isNotEmpty() && bean.name!!.length > 2) {
            name = bean.name!!.substring(bean.name!!.length - 2, bean.name!!.length)
        }
        ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headUrl), holder.avatar, name)
        holder.timeAndAdress.text = CommonUtil.mapTimeForMoment(bean.createTime)
        // The follow button is hidden only when hasFocus is exactly true; a null or false value
        // shows it.
        holder.ivWatch.visibility = if (bean.hasFocus == true) View.GONE else View.VISIBLE
        holder.tvContent.text = bean.content
        // A null count is shown as "0"; otherwise the number's string form is shown.
        holder.tvCommentNum.text = if (bean.commentCount != null) bean.commentCount.toString() else "0"
        holder.tvLikeNum.text = if (bean.likeCount != null) bean.likeCount.toString() else "0"
        // GONE removes the location line from the layout, so it takes no space when the address is
        // null or empty.
        if (bean.address.isNullOrEmpty()) {
            holder.tvLocation.visibility = View.GONE
        } else {
            holder.tvLocation.visibility = View.VISIBLE
            holder.tvLocation.text = bean.address.toString()
        }
        if (bean.clockTypeStr.isNullOrEmpty()) {
            holder.moment_tip_1.visibility = View.GONE
        } else {
            holder.moment_tip_1.visibility = View.VISIBLE
            // The elvis fallback only satisfies the nullable type, since the branch above already
            // rules out null.
            holder.moment_tip_1.setTipText(bean.clockTypeStr ?: "")
        }
        if (bean.hasLike == true) {
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
        } else {
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
        }
        // Each lambda keeps the position from bind time, and resetData rebinds all rows, which
        // refreshes these indices.
        holder.llLikes.setOnClickListener {
            listener?.likesClick(it, position)
        }
        holder.ivWatch.setOnClickListener {
            listener?.watchClick(it, position)
        }
        holder.ivUnwatch.setOnClickListener {
            listener?.unwatchClick(it, position)
        }
        holder._itemView.setOnClickListener {
            listener?.itemClick(it, position)
        }
        // This local list shadows the adapter's list property for the rest of the method.
        val list: ArrayList<String?> = mapFileBeanToUrl(bean.fileList)
        // A fresh image adapter is made on each bind, so a recycled row never shows the previous
        // bean's images.
        holder.gridView.setAdapter(NineImageAdapter(context, mRequestOptions, mDrawableTransitionOptions, list))
        // childPosition is the image's index inside the grid, and position is the row in the
        // adapter list.
        holder.gridView.setOnImageClickListener { childPosition, v -> listener?.iamgeClick(v, childPosition, position) }

        // A value of 0 shows the blue mark and 1 the yellow mark; -1, null or any other value
        // hides it with INVISIBLE, so the view keeps its space in the row.
        when (bean.identType) {
            -1 -> {
                holder.iv_certification.visibility = View.INVISIBLE
            }
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.mark_blue)
            }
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
     * Every position passed to these callbacks is an index into the adapter's current list.
     */
    interface Listener {
        fun watchClick(v: View, position: Int)
        fun unwatchClick(v: View, position: Int)
        fun itemClick(v: View, position: Int)
        fun commentClick(v: View, position: Int)
        fun likesClick(v: View, position: Int)
        fun iamgeClick(v: View, childPosition: Int, parentPosition: Int)
    }

    /**
     * Keeps only files whose type is 0 or 1, in their original order, so types [0, 2, 1] give the
     * first and third urls. A null source gives an empty list, so the grid receives no images.
     */
    private fun mapFileBeanToUrl(source: ArrayList<FileBean>?): ArrayList<String?> {
        val list: ArrayList<String?> = arrayListOf()
        if (null != source) {
            for (bean in source) {
                if (bean.type == 0 || bean.type == 1) {
                    list.add(bean.url)
                }
            }
        }
        return list
    }

    /**
     * Assigns the two val option fields declared without initializers; it runs during
     * construction, before any row can be bound.
     */
    init {
        mRequestOptions = RequestOptions()
                .centerCrop()
        mDrawableTransitionOptions = DrawableTransitionOptions
                .withCrossFade()
    }
}
