/*
 * Shows a list of permission entries in a RecyclerView, one row per PermissionMenuBean, each row
 * giving a title and a description. The adapter inflates a row layout, the holder caches its two
 * text views once, and binding copies the bean at each position into them.
 */
package com.prinero.staff.ui.splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.ListUtils
import com.prinero.staff.R
import com.prinero.staff.bean.PermissionMenuBean

class PermissionContentAdapter(var dataList: ArrayList<PermissionMenuBean>) :
    RecyclerView.Adapter<PermissionContentAdapter.PermissionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        return PermissionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_permission,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // The row count follows dataList, so after changing the list a notify call is needed
        // before the rows match it again.
        return ListUtils.getListSize(dataList)
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once when the holder is made, so each rebind only sets text.
         */
        var tv_permission_title: TextView = view.findViewById(R.id.tv_permission_title)
        var tv_permission_desc: TextView = view.findViewById(R.id.tv_permission_desc)

        fun bindData(bean: PermissionMenuBean) {
            tv_permission_title.text = "${bean.title}"
            tv_permission_desc.text = "${bean.description}"
        }
    }

}
