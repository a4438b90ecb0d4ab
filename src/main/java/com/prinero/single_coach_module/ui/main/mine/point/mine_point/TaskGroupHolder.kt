/*
 * Binds one expandable task-group row and animates its arrow. bind fills the avatar, the name and
 * the action label, then picks the action button's style from the group's status. setExpanded sets
 * the arrow angle at once with no animation. onExpansionToggled animates the arrow between the
 * same two angles and shows or hides v_h. Because both paths use the shared angle constants, the
 * arrow's static and animated positions agree.
 */
package com.prinero.single_coach_module.ui.main.mine.point.mine_point

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.expandable_recyclerview.ParentViewHolder
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.PointTaskChildBean
import com.prinero.single_coach_module.bean.PointTaskGroupBean

class TaskGroupHolder(itemView: View) : ParentViewHolder<PointTaskGroupBean,PointTaskChildBean>(itemView) {
    /**
     * The views are looked up once, when the holder is created, and every later bind call reuses
     * them.
     */
    val avatar = itemView.findViewById<ImageOrTxtCircleView>(R.id.avatar)
    val tv_status = itemView.findViewById<TextView>(R.id.tv_status)
    val tv_operate = itemView.findViewById<TextView>(R.id.tv_operate)
    val iv_arrow = itemView.findViewById<ImageView>(R.id.iv_arrow)
    val v_h = itemView.findViewById<View>(R.id.v_h)

    companion object{
        const val INITIAL_POSITION = 0.0f
        const val ROTATED_POSITION = 180f
    }

    fun bind(parent: PointTaskGroupBean) {
        ImageLoader.setAvatar(itemView.context,parent.headImg,avatar,"")
        tv_status?.text = parent.name
        tv_operate?.text = parent.btnName.toString()
        // Statuses other than -1, 1 and 2 change neither the background nor the text color, so a
        // recycled row keeps whatever style its last bind set.
        when(parent.status){
            -1->{
                // For status -1 this clears the label set just above, so the button keeps its
                // filled style but shows no text.
                tv_operate.text = ""
                tv_operate?.setBackgroundResource(R.drawable.shape_maincolor_arc_fill_white)
                tv_operate?.setTextColor(ContextCompat.getColor(itemView.context,R.color.color_txt_main2))
            }
            1->{
                tv_operate?.setBackgroundResource(R.drawable.shape_maincolor_arc_fill_white)
                tv_operate?.setTextColor(ContextCompat.getColor(itemView.context,R.color.color_txt_main2))
            }
            2->{
                tv_operate?.setBackgroundResource(R.drawable.shape_maincolor_arc_stroke)
                tv_operate?.setTextColor(ContextCompat.getColor(itemView.context,R.color.color_main))
            }
        }
    }

    /**
     * Sets the arrow straight to 180 degrees when expanded and to 0 when collapsed, so it matches
     * the state without running an animation.
     */
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        if(expanded){
            iv_arrow.rotation = ROTATED_POSITION
        }else{
            iv_arrow.rotation = INITIAL_POSITION
        }
    }

    override fun onExpansionToggled(expanded: Boolean) {
        super.onExpansionToggled(expanded)
        val rotateAnimation: RotateAnimation
        if (expanded) { // rotate counterclockwise
            // The animation pivots at the arrow's center, given as 0.5 of its own width and
            // height. fillAfter keeps the last frame applied once the 100 ms run ends.
            rotateAnimation = RotateAnimation(ROTATED_POSITION, INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            v_h.visibility = View.VISIBLE
        } else { // rotate clockwise
            // This animation starts at -180 and ends at 0, so the arrow turns the opposite way
            // from the expand case.
            rotateAnimation = RotateAnimation(-ROTATED_POSITION, INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            // INVISIBLE keeps v_h's space in the layout, so the row's height does not change when
            // it collapses.
            v_h.visibility = View.INVISIBLE
        }
        rotateAnimation.duration = 100
        rotateAnimation.fillAfter = true
        iv_arrow.startAnimation(rotateAnimation)
    }
}
