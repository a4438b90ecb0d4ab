/*
 * Shows a vertical list of dated groups, each holding its own nested three-column photo grid.
 * Binding a group sets its date text and builds a fresh UserAlbumChildAdapter over that group's
 * photos. It then forwards the child's photo clicks to AlbumListener with both the group position
 * and the photo position. resetData swaps the whole backing list and redraws every row.
 */
package com.prinero.lotto_module.ui.main.mine.album

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.UserAlbumWrapBean
import com.prinero.lotto_module.widget.GridSpacingItemDecoration

class UserAlbumAdapter(val context: Context, var list: ArrayList<UserAlbumWrapBean>) : RecyclerView.Adapter<UserAlbumAdapter.ViewHolder>() {
    var listener: AlbumListener? = null

    fun resetData(_list: ArrayList<UserAlbumWrapBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserAlbumAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_album, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]

        holder.tvDate.text = bean.data
        val recyclerView = holder.recyclerView
        // The layout manager and child adapter are replaced on every bind, so a recycled holder
        // shows the current group's photos rather than the previous group's.
        recyclerView.layoutManager = GridLayoutManager(context, 3)

        // A null photoList gives an empty grid instead of a crash.
        val childList = bean.photoList ?: arrayListOf()
        recyclerView.adapter = UserAlbumChildAdapter(context, childList, bean.selectedMode == true)

        // A recycled inner grid keeps its decorations, so spacing is added only when none exists;
        // adding it on every bind would stack the gaps. The 10dp spacing becomes 30px at density
        // 3.
        if (recyclerView.itemDecorationCount == 0) {
            val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                    context.resources.displayMetrics).toInt()
            recyclerView.addItemDecoration(GridSpacingItemDecoration(3, space, true))
        }
        (recyclerView.adapter as UserAlbumChildAdapter).listener = object : UserAlbumChildAdapter.PhotoListener {
            override fun photoClick(v: View, pos: Int) {
                listener?.itemClick(recyclerView, position, pos)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
    }


    interface AlbumListener {
        fun itemClick(v: View, parentPos: Int, childPos: Int)
    }
}
