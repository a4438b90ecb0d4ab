package com.prinero.lotto_module.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plain holder of an item view; BaseRvAdapter subclasses bind through itemView.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
