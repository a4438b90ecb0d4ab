package com.prinero.clubmodule.ui.vipermanage.student.detail

import android.view.View
import com.prinero.clubmodule.ui.vipermanage.viper.detail.BaseVipperViewHolder

/**
 * A section of the detail page that only the coach's (学员) detail shows.
 */
abstract class ViewHolderCoachVipper(itemView: View) : BaseVipperViewHolder(itemView)
