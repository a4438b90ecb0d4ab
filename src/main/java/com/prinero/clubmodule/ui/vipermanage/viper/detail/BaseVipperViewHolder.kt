package com.prinero.clubmodule.ui.vipermanage.viper.detail

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prinero.clubmodule.bean.ViperDetailBean

/**
 * One section of a member's detail page; the page binds every section with the same bean.
 */
abstract class BaseVipperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindView(activity: Activity, viperDetailBean: ViperDetailBean)
}
