/*
 * Shows the appointment's members as a list of circular avatars with names. Each row's avatar gets
 * text from the last two characters of the member's name. Taps and long presses on the avatar are
 * forwarded with the row position to the optional listener.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.AppointmentMember

class AppointmentAdapter(
    val context: Context,
    var list: ArrayList<AppointmentMember>
) : RecyclerView.Adapter<AppointmentAdapter.Holder>() {

    /**
     * Replaces the list reference rather than copying it, and redraws every row.
     */
    fun resetData(_list: ArrayList<AppointmentMember>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_appointment_member, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list.get(position)
        var name = bean.name?:""
        // Keeps only the last two characters for the avatar text, e.g. a four-character name gives
        // its final two; a null name gives an empty string.
        name = if(name.length > 2) name.substring(name.length - 2) else name
        ImageLoader.setAvatar(context, bean.headPath, holder.avatar, name)
        holder.name.text = bean.name
        // The position is captured when the row is bound; returning true consumes the long press
        // so no click follows it.
        holder.avatar.setOnLongClickListener { v: View ->
            listener?.ItemLongClick(v, position)
            true
        }
        holder.avatar.setOnClickListener { v: View ->
            listener?.ItemClick(v, position)
        }

    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView
        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
        val name: TextView = itemView.findViewById(R.id.tv_name)

    }

    interface Listener {
        fun ItemLongClick(v: View, pos: Int)
        fun ItemClick(v: View, pos: Int)
    }

    /**
     * When no listener is set, taps and long presses do nothing.
     */
    var listener: Listener? = null
}
