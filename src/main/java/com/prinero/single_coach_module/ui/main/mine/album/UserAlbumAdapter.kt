/*
 * Shows the album as rows grouped by date, each with a date label and a nested three-column photo
 * grid run by UserAlbumChildAdapter. Each bind builds a fresh child adapter from the row's photos
 * and selection flag. It relays the child's photo taps to AlbumListener as the inner grid, the row
 * position and the photo position. resetData swaps in a whole new list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.mine.album

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.UserAlbumWrapBean
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration

class UserAlbumAdapter(val context:Context, var list:ArrayList<UserAlbumWrapBean>):RecyclerView.Adapter<UserAlbumAdapter.ViewHolder>() {

    /**
     * Keeps the caller's list reference rather than copying it, then rebinds all rows.
     */
    fun resetData(_list:ArrayList<UserAlbumWrapBean>){
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_album, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        //日期
        holder.tvDate.text = bean.data
        // A new layout manager and adapter are set on every bind, so a recycled row never keeps
        // the previous group's photos.
        holder.recyclerView.layoutManager = GridLayoutManager(context,3)
        // A null photo list becomes empty, so the grid shows no cells.
        val photoList = bean.photoList?: arrayListOf()
        // A null selectedMode counts as false.
        holder.recyclerView.adapter = UserAlbumChildAdapter(context,photoList,bean.selectedMode==true)
        //增加布局管理间隙
        if (holder.recyclerView.itemDecorationCount == 0) {
            // Converts 10dp to pixels; for example, density 3.0 gives 30f, passed on as 30.
            val value = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10.toFloat(), context.resources.displayMetrics
            )
            holder.recyclerView.addItemDecoration(GridSpacingItemDecoration(3,value.toInt(),true))
        }

        (holder.recyclerView.adapter as UserAlbumChildAdapter).listener = object: UserAlbumChildAdapter.PhotoListener{
            override fun photoClick(v: View, pos: Int) {
                // position is the row index captured at bind time.
                listener?.itemClick(holder.recyclerView,position,pos)
            }
        }
    }

    inner class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        val tvDate:TextView = view.findViewById(R.id.tv_date)
        val recyclerView:RecyclerView = view.findViewById(R.id.recycler_view)
    }

    //监听
    var listener:AlbumListener? = null
    /**
     * Receives photo taps: v is the inner grid, parentPos the date row and childPos the photo
     * inside it.
     */
    interface AlbumListener{
        fun itemClick(v:View,parentPos:Int,childPos:Int)
    }
}
