/*
 * ConstraintLayout whose interception follows the public intercept flag. Touches reach children by
 * default, and the flag can be set to true to take them.
 */
package com.prinero.single_coach_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

//不拦截触摸事件  让子类去处理
class WorkConstraintLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attrs, defaultStyle) {
    var intercept = false
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return intercept
    }
}
