/*
 * Binds course comments to RecyclerView rows. Each row shows the commenter's name, a shortened
 * creation time, the comment text and a round avatar built from the head image URL and a short
 * text. resetData replaces the whole list and redraws every row. A tap on a row is passed to the
 * optional listener with the row's position.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail.course_detail_fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseCommentBean

class CourseCommentAdapter(val context: Context, var list: ArrayList<CourseCommentBean>) : RecyclerView.Adapter<CourseCommentAdapter.ViewHolder>() {

    var listenter: CourseItemListener? = null

    fun resetData(_list:  ArrayList<CourseCommentBean>) {
        this.list = _list
        notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_course_comment, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.name

        var time = bean.createTime
        // A time longer than 10 characters is cut to its first 10, so a 19-character timestamp
        // shows only its first 10 characters; null, empty or shorter values are shown unchanged.
        if (!time.isNullOrEmpty() && time.length>10) {
            time = time.substring(0,10)
        }
        holder.time.text=time
        holder.comment.text = bean.comment

        // 头像文字取名字的最后两个字
        val nameStr = with(bean.name) {
            when {
                isNullOrEmpty() -> ""
                // For example, a three-character name becomes its last two characters, a name of
                // one or two characters is used whole, and a null or empty name gives an empty
                // string.
                length > 2 -> substring(length - 2, length)
                else -> this
            }
        }

        // nameStr goes to the loader together with the image URL that CommonUtil builds from
        // headPath.
        ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headPath),holder.avatar,nameStr)

        holder.rootView.setOnClickListener {
            // The position passed is the one captured when this row was last bound; with no
            // listener set, the tap does nothing.
            listenter?.ItemClick(holder.rootView,position )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val time: TextView = itemView.findViewById(R.id.tv_time)
        val comment: TextView= itemView.findViewById(R.id.tv_comment)
    }

    interface CourseItemListener {
        fun ItemClick(v: View, pos: Int)
    }

}
