/*
 * Shows AppointmentMember entries as avatar-and-name rows in a RecyclerView and forwards taps on
 * an avatar to a Listener. resetData replaces the whole list and rebinds every row. Each bind
 * loads the avatar through ImageLoader with a short text fallback and reports clicks and long
 * clicks by row position.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.AppointmentMember

import java.util.ArrayList

class AppointmentAdapter(val context: Context, var list: ArrayList<AppointmentMember>) :
        RecyclerView.Adapter<AppointmentAdapter.Holder>() {

    var listener: Listener? = null


    /**
     * Keeps the passed list itself rather than a copy, so later changes to it show up on the next
     * bind.
     */
    fun resetData(_list: ArrayList<AppointmentMember>) {
        list = _list
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var view: View =
                LayoutInflater.from(context).inflate(R.layout.lt_item_appointment_member, parent, false)

        return Holder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        // Avatar placeholder text: last two characters of the name
        var headTxt = bean.name ?: ""
        // Keeps only the last two characters of a longer name, so "Alexander" gives "er"; a null
        // name becomes empty.
        if (headTxt.length > 2) {
            headTxt = headTxt.substring(headTxt.length - 2)
        }
        ImageLoader.setAvatar(context, bean.headPath, holder.avatar, headTxt)
        holder.name.text = bean.name
        // Returning true consumes the long press, so the plain click does not also fire. Both
        // report the position captured at bind time.
        holder.avatar.setOnLongClickListener(View.OnLongClickListener {
            listener?.ItemLongClick(it, position)
            true
        })
        holder.avatar.setOnClickListener(View.OnClickListener {
            listener?.ItemClick(it, position)
        })
    }


    public interface Listener {
        public fun ItemLongClick(view: View, pos: Int)
        public fun ItemClick(view: View, pos: Int)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView: View = itemView

        val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)

        val name: TextView = itemView.findViewById(R.id.tv_name)
    }
}
