/*
 * A RecyclerView adapter that shows moment search results, one row per FitnessMomentBean in list.
 * onBindViewHolder fills a row with author avatar and name, time, content, like and comment
 * counts, optional location and tip, like icon, certification mark and a nine-image grid. Clicks
 * on a row go to the optional Listener with the row position. resetData swaps the whole list and
 * redraws every row, and mapFileBeanToUrl chooses which attached files reach the image grid.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

class MomentListSearchFragmentAdapter(val context: Context,
                                     var list:ArrayList<FitnessMomentBean>) :
        RecyclerView.Adapter<MomentListSearchFragmentAdapter.Holder>() {

    /**
     * Optional click receiver. While it is null, taps on a row do nothing.
     */
    var listener: Listener? = null

    /**
     * Glide options built once and shared by every NineImageAdapter created during binding:
     * center-crop scaling and a cross-fade when an image appears.
     */
    private val mRequestOptions = RequestOptions().centerCrop()
    private val mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()


    /**
     * Stores the given list reference itself rather than a copy, then redraws all rows, since no
     * finer change information is sent.
     */
    fun resetData(_list:ArrayList<FitnessMomentBean>){
        list = _list
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_fitness_moment_search, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]


        holder.name.text = bean.name
        // Text fallback for the avatar is the last two characters of the name, e.g. "Alexander"
        // gives "er". A name of one or two characters is used whole, and a null or empty name is
        // passed on unchanged.
        var nameTxt:String? = bean.name
        val name = bean.name
        if(!name.isNullOrEmpty()){
            if(name.length>2){
                nameTxt = name.substring(name.length-2,name.length)
            }
        }
        ImageLoader.loadCircleOrTxt(context,CommonUtil.getImageUrl(bean.headUrl),holder.avatar,nameTxt)
        holder.timeAndAdress.text = CommonUtil.mapTimeForMoment(bean.createTime)
        // The watch control is hidden only when hasFocus is true. A false or null value shows it.
        holder.ivWatch.visibility = if (bean.hasFocus == true) View.GONE else View.VISIBLE
        holder.tvContent.text=bean.content
        // A null count is shown as "0".
        holder.tvCommentNum.text=(bean.commentCount ?: 0).toString()
        holder.tvLikeNum.text=(bean.likeCount ?: 0).toString()
        // The location row takes no space when the address is null or empty.
        if (bean.address.isNullOrEmpty()){
            holder.tvLocation.visibility=View.GONE
        }else{
            holder.tvLocation.visibility=View.VISIBLE
            holder.tvLocation.setText(bean.address.toString())
        }

        // The tip is shown only for a non-empty clockTypeStr. The elvis fallback only satisfies
        // the non-null parameter.
        if(bean.clockTypeStr.isNullOrEmpty()){
            holder.moment_tip_1.visibility = View.GONE
        }else{
            holder.moment_tip_1.visibility = View.VISIBLE
            holder.moment_tip_1.setTipText(bean.clockTypeStr ?: "")
        }

        if(bean.hasLike == true){
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
        }else{
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
        }

        // Each bind replaces the click handlers, so a recycled view reports the position of the
        // item it currently shows.
        holder.llLikes.setOnClickListener {
            listener?.likesClick(it,position)
        }
        holder.ivWatch.setOnClickListener { listener?.watchClick(it,position) }
        holder.ivUnwatch.setOnClickListener { listener?.unwatchClick(it,position) }
        holder._itemView.setOnClickListener { listener?.itemClick(it,position) }

        // This local list shadows the adapter's list property and holds only image URLs for this
        // row.
        val list = mapFileBeanToUrl(bean.fileList)

        // A new grid adapter is built on every bind. An image click reports the tapped image's
        // index together with the row position.
        holder.gridView.setAdapter(NineImageAdapter(context,mRequestOptions,mDrawableTransitionOptions,list))
        holder.gridView.setOnImageClickListener { i, view -> listener?.iamgeClick(view,i,position) }


        // certification mark by identity type
        when(bean.identType){
            -1-> holder.iv_certification.visibility = View.INVISIBLE
            // identType 0 shows the blue mark and 1 shows the yellow one. Any other value,
            // including -1, makes the mark INVISIBLE, so it still keeps its layout space.
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
            else-> holder.iv_certification.visibility = View.INVISIBLE
        }

    }



    /**
     * Keeps only files whose type is 0 or 1, in their original order. For example, types [0, 2, 1]
     * give two URLs, and a null source gives an empty list.
     */
    private fun mapFileBeanToUrl(source:ArrayList<FileBean>?):ArrayList<String>{
        val list = ArrayList<String>()
        source?.forEach {
            val type = it.type
            if(type==0 || type==1)list.add(it.url)
        }
        return list
    }

    /**
     * Looks up each child view once per inflated row, so binding does no view searches. _itemView
     * refers to the same view as itemView.
     */
    inner class Holder(_itemView: View) : RecyclerView.ViewHolder(_itemView) {
        val _itemView = _itemView
        val avatar = itemView.findViewById<ImageOrTxtCircleView>(R.id.avatar)
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val timeAndAdress = itemView.findViewById<TextView>(R.id.tv_time_address)
        val ivWatch = itemView.findViewById<TextView>(R.id.iv_watch)
        val ivUnwatch = itemView.findViewById<ImageView>(R.id.iv_unwatch)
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
    }

    /**
     * Callbacks receive the clicked view and the row's adapter position. iamgeClick also receives
     * the index of the tapped image within the grid.
     */
    interface Listener {
        fun watchClick(v: View, position: Int)
        fun unwatchClick(v: View, position: Int)
        fun itemClick(v: View, position: Int)
        fun iamgeClick(v: View, childPosition: Int, parentPosition: Int)
        fun commentClick(v: View, position: Int)
        fun likesClick(v: View, position: Int)
    }
}
