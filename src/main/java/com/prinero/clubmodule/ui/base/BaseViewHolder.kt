package com.prinero.clubmodule.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of BaseRvAdapter; subclasses of the adapter look their views up on itemView.
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
