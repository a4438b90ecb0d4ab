/*
 * Binds and animates one parent row of an expandable task list. bind copies a group bean's avatar,
 * name and button label into the row and styles the button by status. The two expansion callbacks
 * turn the arrow and show or hide v_h: setExpanded snaps the arrow to 180 or 0 degrees, and
 * onExpansionToggled plays a short rotation that ends at 0 degrees. The views are looked up once,
 * when the holder is constructed, and reused on every bind.
 */
package com.prinero.lotto_module.ui.main.mine.point.mine_point

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.expandable_recyclerview.ParentViewHolder
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.PointTaskChildBean
import com.prinero.lotto_module.bean.PointTaskGroupBean

class TaskGroupHolder(itemView: View) : ParentViewHolder<PointTaskGroupBean, PointTaskChildBean>(itemView) {
    val avatar: ImageOrTxtCircleView = itemView.findViewById(R.id.avatar)
    val tv_status: TextView = itemView.findViewById(R.id.tv_status)
    val tv_operate: TextView = itemView.findViewById(R.id.tv_operate)
    val iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)
    val v_h: View = itemView.findViewById(R.id.v_h)


    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        // The arrow is set at once with no animation, so a rebound row shows its state
        // immediately.
        if (expanded) {
            iv_arrow.rotation = ROTATED_POSITION
        } else {
            iv_arrow.rotation = INITIAL_POSITION
        }
    }

    override fun onExpansionToggled(expanded: Boolean) {
        super.onExpansionToggled(expanded)
        // Both branches end the rotation at 0 degrees and differ only in the start angle: 180 when
        // the flag is true and -180 when it is false, so the arrow turns in opposite directions.
        val rotateAnimation: RotateAnimation
        if (expanded) {
            rotateAnimation = RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f)
            v_h.visibility = View.VISIBLE
        } else {
            rotateAnimation = RotateAnimation(ROTATED_POSITION.times(-1),
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f)
            v_h.visibility = View.INVISIBLE
        }
        rotateAnimation.duration = 100
        // fillAfter keeps the final frame drawn after the 100 ms run instead of snapping back to
        // the start angle.
        rotateAnimation.fillAfter = true

        iv_arrow.startAnimation(rotateAnimation)
    }

    fun bind(parent: PointTaskGroupBean) {
        ImageLoader.setAvatar(itemView.context, parent.headImg, avatar, "")
        tv_status.text = parent.name
        tv_operate.text = parent.btnName.toString()
        // A status other than 1, 2 or -1 changes neither the background nor the text color, so the
        // button keeps whatever style the view already had.
        when (parent.status) {
            1 -> {
                tv_operate.setBackgroundResource(R.drawable.shape_maincolor_arc_fill_white)
                tv_operate.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_txt_main2))
            }
            2 -> {
                tv_operate.setBackgroundResource(R.drawable.shape_maincolor_arc_stroke)
                tv_operate.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_main))
            }
            -1 -> {
                // Status -1 blanks the label set just above but uses the same filled style as
                // status 1.
                tv_operate.text = ""
                tv_operate.setBackgroundResource(R.drawable.shape_maincolor_arc_fill_white)
                tv_operate.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_txt_main2))
            }
        }

    }

    companion object {
        /**
         * Angles are in degrees and serve both as rotation values and as animation start points.
         */
        const val INITIAL_POSITION = 0.0f
        const val ROTATED_POSITION = 180f
    }
}
