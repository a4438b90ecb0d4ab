/*
 * Binds each FitnessMomentBean in the list into a row inflated from lt_item_fitness_moment,
 * filling texts, icons and visibilities from the bean's fields on every bind. Clicks on the row
 * and its parts are forwarded to the optional Listener with the adapter position from that bind,
 * and grid image clicks carry both the image index and the row position. Attachments are turned
 * into a URL list by mapFileBeanToUrl and shown through a fresh NineImageAdapter per bind. Callers
 * swap the data with resetData, which redraws every row.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments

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

class FitnessMomentFragmentAdapter(
    val context: Context,
    var list: ArrayList<FitnessMomentBean>
) : RecyclerView.Adapter<FitnessMomentFragmentAdapter.Holder>() {
    /**
     * Each callback receives the clicked view and the row's adapter position; iamgeClick adds the
     * image's index inside the grid.
     */
    interface Listener {
        fun watchClick(v: View, position: Int)
        fun itemClick(v: View, position: Int)
        fun moreClick(v: View, position: Int)
        fun likesClick(v: View, position: Int)
        fun commentClick(v: View, position: Int)
        fun iamgeClick(v: View, childPosition: Int, parentPosition: Int)
        fun toUserHome(v: View, position: Int)
    }

    /**
     * Left null, every click is silently dropped because each handler uses a safe call.
     */
    var listener: Listener? = null
    /**
     * Held once and passed to every NineImageAdapter built in onBindViewHolder, so all grid images
     * share the same crop and fade options.
     */
    private var mRequestOptions: RequestOptions = RequestOptions().centerCrop()
    private var mDrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
    /**
     * The adapter keeps the passed list itself rather than copying items into its own, and
     * notifyDataSetChanged rebinds all visible rows.
     */
    fun resetData(_list: ArrayList<FitnessMomentBean>) {
        list = _list
        notifyDataSetChanged()
    }


    /**
     * Views are looked up once per inflated row, so binding only sets values and listeners.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val timeAndAdress: TextView = itemView.findViewById(R.id.tv_time_address)
        val ivWatch: TextView = itemView.findViewById(R.id.iv_watch)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val gridView: NineGridView = itemView.findViewById(R.id.nine_grid_view)
        val moment_tip_1: MomentTips = itemView.findViewById(R.id.moment_tip_1)
        val tvLocation: TextView = itemView.findViewById(R.id.tv_location)
        val llComment: LinearLayout = itemView.findViewById(R.id.ll_comment)
        val llLikes: LinearLayout = itemView.findViewById(R.id.ll_likes)
        val tvCommentNum: TextView = itemView.findViewById(R.id.tv_comment_num)
        val tvLikeNum: TextView = itemView.findViewById(R.id.tv_likes_num)
        val iv_likes_icon: ImageView = itemView.findViewById(R.id.iv_likes_icon)
        val iv_certification: ImageView = itemView.findViewById(R.id.iv_certification)
        val ivMore: ImageView = itemView.findViewById(R.id.iv_more)
        val tv_tip_privacy: TextView = itemView.findViewById(R.id.tv_tip_privacy)
        val _itemView: View = itemView

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.lt_item_fitness_moment, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.name
        //头像
        var avatarSurname = bean.name
        // Avatar fallback text is the last two characters of the name, e.g. "abcde" gives
        // substring(3, 5) = "de"; names of two characters or fewer, empty or null are passed
        // unchanged.
        if (!bean.name.isNullOrEmpty() && bean.name!!.length > 2) {
            avatarSurname = bean.name!!.substring(bean.name!!.length - 2, bean.name!!.length)

        }
        ImageLoader.loadCircleOrTxt(
            context,
            CommonUtil.getImageUrl(bean.headUrl),
            holder.avatar,
            avatarSurname
        )

        //时间地址
        holder.timeAndAdress.text = CommonUtil.mapTimeForMoment(bean.createTime)
        //关注状态
        holder.ivWatch.visibility =
            if (bean.hasFocus == true) {
                View.GONE
            } else {
                View.VISIBLE
            }
        //内容
        holder.tvContent.text = bean.content
        //评论数
        holder.tvCommentNum.text = (bean.commentCount ?: 0).toString()
        //喜欢数
        holder.tvLikeNum.text = (bean.likeCount ?: 0).toString()
        //地点
        if (bean.address.isNullOrEmpty()) {
            holder.tvLocation.visibility = View.GONE
        } else {
            holder.tvLocation.visibility = View.VISIBLE
            holder.tvLocation.text = bean.address.toString()
        }
        //事件标签
        if (bean.clockTypeStr.isNullOrEmpty()) {
            holder.moment_tip_1.visibility = View.GONE
        } else {
            holder.moment_tip_1.visibility = View.VISIBLE
            holder.moment_tip_1.setTipText(bean.clockTypeStr ?: "")
        }
        //喜欢状态icon
        if (bean.hasLike == true) {
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
        } else {
            holder.iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
        }
        //判断是否自己
        if (bean.canDel == true) {
            holder.ivWatch.visibility = View.GONE
            holder.ivMore.visibility = View.VISIBLE
            holder.tv_tip_privacy.visibility = if (bean.open == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            holder.tv_tip_privacy.visibility = View.GONE
            holder.ivMore.visibility = View.INVISIBLE

        }

        //添加监听
        holder.llLikes.setOnClickListener {
            listener?.likesClick(it, position)
        }

        holder.ivWatch.setOnClickListener {
            //关注
            listener?.watchClick(it, position)
        }
        // Views below with their own click listeners take their own taps, so itemClick fires for
        // taps elsewhere on the row.
        holder._itemView.setOnClickListener {
            listener?.itemClick(it, position)
        }
        holder.avatar.setOnClickListener {
            listener?.toUserHome(it, position)
        }

        holder.ivMore.setOnClickListener {
            listener?.moreClick(it, position)
        }
        //九宫格图片
        val list = mapFileBeanToUrl(bean.fileList)
        holder.gridView.adapter =
            NineImageAdapter(context, mRequestOptions, mDrawableTransitionOptions, list)

        holder.gridView.setOnImageClickListener(
            object : NineGridView.OnImageClickListener {
                override fun onImageClick(childPosition: Int, v: View) {
                    listener?.iamgeClick(v, childPosition, position)
                }

            }
        )


        //认证
        when (bean.identType) {
            -1 -> holder.iv_certification.visibility = View.INVISIBLE
            0 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
            }
            1 -> {
                holder.iv_certification.visibility = View.VISIBLE
                holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
            }
            else -> holder.iv_certification.visibility = View.INVISIBLE
        }


    }

    /**
     * Both type 0 and type 1 files add their url, and other types are skipped, so types [0, 2, 1]
     * give two URLs in source order; a null source gives an empty list.
     */
    private fun mapFileBeanToUrl(source: ArrayList<FileBean>?): ArrayList<String> {
        val list = ArrayList<String>()
        source?.forEach {
            when (it.type) {
                0 -> {
                    list.add(it.url)
                }
                1 -> {
                    list.add(it.url)

                }
            }
        }

        return list
    }
}
