/*
 * Shows a list of fitness moments in a RecyclerView, one row per bean, with avatar, name, time,
 * text, clock-type tip, comment and like counts, and an image grid. onBindViewHolder passes each
 * bean and its index to the holder's bindView, which fills the views and wires click handlers.
 * Those handlers forward to the optional Listener with the row index captured at bind time.
 * resetData swaps the whole list and redraws every row. The grid's URLs come from
 * mapFileBeanToUrl, and every grid adapter gets the same crop and cross-fade options held by this
 * adapter.
 */
package com.prinero.single_coach_module.ui.main.mine.user_home.new_home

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
import com.prinero.commonlib.widget.MomentTips1
import com.prinero.commonlib.widget.nigngridview.NineGridView
import com.prinero.commonlib.widget.nigngridview.NineImageAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

class UserHomeAdapter(val context: Context, var list: ArrayList<FitnessMomentBean>) : RecyclerView.Adapter<UserHomeAdapter.CoachHomeMomentHolder>() {

    /**
     * Optional; while it is null, taps on rows, likes and images do nothing.
     */
    var listener: Listener? = null

    interface Listener {
        fun momentItemClick(v: View, position: Int)
        fun likesClick(v: View, position: Int)
        fun iamgeClick(v: View, childPosition: Int, parentPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoachHomeMomentHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_coach_home_body, parent, false)
        return CoachHomeMomentHolder(v)

    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CoachHomeMomentHolder, position: Int) {
        // The holder keeps this index in its click handlers, so rows must be rebound after the
        // list changes for callbacks to report current indexes.
        holder.bindView(list[position], position)
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to it by the caller show
     * up on the next bind.
     */
    fun resetData(list_: ArrayList<FitnessMomentBean>) {
        this.list = list_
        notifyDataSetChanged()
    }

    inner class CoachHomeMomentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView

        val avatar = _itemView.findViewById<ImageOrTxtCircleView>(R.id.avatar)
        val name = _itemView.findViewById<TextView>(R.id.tv_name1)
        val timeAndAdress = _itemView.findViewById<TextView>(R.id.tv_time_address)
        val tvContent = _itemView.findViewById<TextView>(R.id.tv_content)
        val gridView: NineGridView = _itemView.findViewById<NineGridView>(R.id.nine_grid_view)
        val moment_tip_1 = _itemView.findViewById<MomentTips1>(R.id.moment_tip_1)
        val moment_tip_2 = _itemView.findViewById<MomentTips1>(R.id.moment_tip_2)
        val llComment: LinearLayout = _itemView.findViewById<LinearLayout>(R.id.ll_comment)
        val llLikes: LinearLayout = _itemView.findViewById<LinearLayout>(R.id.ll_likes)
        val tvCommentNum: TextView = _itemView.findViewById<TextView>(R.id.tv_comment_num)
        val tvLikeNum: TextView = _itemView.findViewById<TextView>(R.id.tv_likes_num)
        val iv_likes_icon: ImageView = _itemView.findViewById<ImageView>(R.id.iv_likes_icon)

        fun bindView(bean: FitnessMomentBean?, position: Int) {
            if (bean == null) return
            name.text = bean.name
            var name1 = bean.name
            // Avatar placeholder text uses only the last two characters of the name
            if (!name1.isNullOrEmpty() && name1.length > 2) {
                // A name of five characters gives substring(3, 5); a name of one or two characters
                // is passed whole.
                name1 = name1.substring(name1.length - 2, name1.length)
            }
            ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headUrl), avatar, name1)
            timeAndAdress.text = CommonUtil.mapTimeForMoment(bean.createTime)
            tvContent.text = bean.content
            // A null count is shown as 0.
            tvCommentNum.text = "${bean.commentCount ?: 0}"
            tvLikeNum.text = "${bean.likeCount ?: 0}"

            val clockType = bean.clockTypeStr
            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep the previous row's tip.
            if (clockType.isNullOrEmpty()) {
                moment_tip_1.visibility = View.GONE
            } else {
                moment_tip_1.visibility = View.VISIBLE
                moment_tip_1.setTipText(clockType)
            }

            // hasLike is nullable, and null is drawn as not liked.
            if (bean.hasLike == true) {
                iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
            } else {
                iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
            }
            // Listeners are set again on every bind so that a recycled view reports its new
            // position.
            llLikes.setOnClickListener {
                listener?.likesClick(it, position = position)
            }
            _itemView.setOnClickListener {
                listener?.momentItemClick(it, position = position)
            }

            val urlList = mapFileBeanToUrl(bean.fileList)
            // A new grid adapter is built on each bind from this bean's URLs.
            gridView.setAdapter(NineImageAdapter(context, mRequestOptions, mDrawableTransitionOptions, urlList))
            gridView.setOnImageClickListener(object : NineGridView.OnImageClickListener {
                override fun onImageClick(i: Int, v: View) {
                    // i is the image's index within urlList, and position is the row index.
                    listener?.iamgeClick(v, i, position)
                }

            })

        }
    }

    /**
     * Keeps the url of each file whose type is 0 or 1, in order, and drops other types; a null
     * source gives an empty list.
     */
    private fun mapFileBeanToUrl(source: ArrayList<FileBean>?): ArrayList<String> {
        val list = ArrayList<String>()
        source?.forEach { bean ->
            if (bean.type == 0) {
                list.add(bean.url)
            } else if (bean.type == 1) {
                list.add(bean.url)
            }
        }
        return list
    }

    /**
     * Created with the adapter and shared by every row's NineImageAdapter.
     */
    private var mRequestOptions = RequestOptions().centerCrop()

    private var mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()

}
