/*
 * Fills a RecyclerView with the video lessons of a course directory. Each row shows a snapshot
 * loaded by Glide from the lesson's video path, two titles, the video length, a play-progress line
 * and a lock icon. Rows are inflated from item_course_directory and filled from the list the
 * adapter holds, which is the constructor list until resetData swaps it. A tap goes to whatever
 * listener setListenter last set, together with the position the row was bound at.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseDirectoryItemBean

class CourseDirectoryAdapter(
    val context: Context,
    var list:ArrayList<CourseDirectoryItemBean>) : RecyclerView.Adapter<CourseDirectoryAdapter.ViewHolder>() {

    /**
     * Optional. While it is null, tapping a row does nothing.
     */
    private var listenter :CourseItemListener ?=null

    /**
     * Passing null clears the listener, so rows bound earlier stop reporting taps because they
     * read the field when tapped.
     */
    fun setListenter(listenter: CourseItemListener?) {
        this.listenter = listenter
    }

    /**
     * The row's views are looked up once, when the row is inflated, so rebinding a recycled row
     * does no findViewById.
     */
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val rootView:View = itemView
        val image: ImageView = itemView.findViewById(R.id.iv_img)
        val name: TextView = itemView.findViewById(R.id.course_name)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val ivPlayLock: ImageView = itemView.findViewById(R.id.iv_play_lock)
        val playDes: TextView = itemView.findViewById(R.id.tv_play_des)
        val videoTime: TextView = itemView.findViewById(R.id.tv_video_time)
    }

    /**
     * pos is the adapter position captured when the row was bound, not re-read at tap time.
     */
    interface CourseItemListener{
        fun itemClick(v: View, pos:Int)
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear on the next bind or reset.
     */
    fun resetData(_list:ArrayList<CourseDirectoryItemBean>){
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_course_directory,parent,false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]

        // The snapshot URL comes from videoPath through CommonUtil. Glide then loads it into the
        // row's image, replacing the image of the row's previous item.
        Glide.with(context).load(CommonUtil.getVideoSnapShotUrl(bean.videoPath))
            .into(holder.image)
        holder.name.text = bean.title
        holder.title.text = bean.title2
        bean.beforePlayTime
        // beforePlayTime is compared with videoLengthSecond below, so both are in the same unit.
        // It is widened to Long for the converter, and the text is only shown in the partly-played
        // branch.
        val timeStr = CommonUtil.convertSecondsToTime(bean.beforePlayTime.toLong())
        // A position at or past the video length counts as finished, for example 300 of 300
        // seconds or 305 of 300.
        if (bean.beforePlayTime == bean.videoLengthSecond || bean.beforePlayTime > bean.videoLengthSecond){
            holder.playDes.text = "播放完毕"
            holder.playDes.setTextColor(ContextCompat.getColor(context,R.color.color_txt_main2))
        }else if (bean.beforePlayTime == 0){
            holder.playDes.text = ""
        }else{
            // For example, 120 of 300 seconds lands here: 120 is not at or past 300 and is not 0.
            holder.playDes.text = "上次播放至$timeStr"
            holder.playDes.setTextColor(ContextCompat.getColor(context,R.color.color_main))
        }
        holder.videoTime.text = bean.videoLength
        // The lock icon is hidden only when isUnlocked is exactly 1. Null or any other value shows
        // the lock.
        if (bean.isUnlocked!=null && bean.isUnlocked==1){
            holder.ivPlayLock.visibility = View.GONE
        }else{
            // The lock icon is set again on every bind, so a recycled row that had it hidden shows
            // it again.
            holder.ivPlayLock.setImageResource(R.drawable.icon_lock)
            holder.ivPlayLock.visibility = View.VISIBLE
        }

        // Each bind installs a new listener, so a recycled row reports its current position and
        // not the one it had for its previous item.
        holder.rootView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                listenter?.itemClick(holder.rootView,position)
            }
        })

    }


}
