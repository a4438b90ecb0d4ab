/*
 * Binds each VideoSubsidiaryBean to a cell: a Glide thumbnail from the file path, an mm:ss length
 * and the check state from selected. Taps only report the view and position to the listener.
 * Selection state lives in the beans, so after changing it the owner must call resetData or notify
 * the adapter before ivCheck shows the change.
 */
package com.prinero.single_coach_module.ui.main.mine.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prinero.single_coach_module.R
import java.io.File

/**
 * Video grid: tapping the check mark selects, tapping the picture opens the trimmer.
 */
class VideoAdapter(val context: Context, var list: ArrayList<VideoSubsidiaryBean>) :
    RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

    interface VideoListListener {
        fun checkItem(v: View, pos: Int)

        fun clickItem(v: View, pos: Int)
    }

    /**
     * Null until setListListener is called; until then taps are ignored.
     */
    private var listener: VideoListListener? = null

    fun setListListener(listener: VideoListListener) {
        this.listener = listener
    }

    fun resetData(list: ArrayList<VideoSubsidiaryBean>) {
        // Replaces the list reference and redraws every cell.
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // The thumbnail is decoded from the local file.
        Glide.with(context).load(File(bean.dataPath)).into(holder.ivThumb)
        // 时长显示为 分:秒，例如 75 秒显示 01:15
        holder.tvDuration.text = String.format("%02d:%02d", bean.duration / 60, bean.duration % 60)
        holder.ivCheck.isSelected = bean.selected
        // Both click lambdas capture the position at bind time, so the list must not change
        // without a notify.
        holder.ivCheck.setOnClickListener { listener?.checkItem(it, position) }
        holder.ivThumb.setOnClickListener { listener?.clickItem(it, position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        val tvDuration: TextView = itemView.findViewById(R.id.tv_duration)
        val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
    }
}
