/*
 * Fades every given view's background while an animation runs, treating the animated Float as a
 * percentage.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.student_case

import android.animation.ValueAnimator
import android.view.View

class FlashingBackgroundListener constructor(val views:ArrayList<View>): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        (animation?.animatedValue as? Float)?.apply {
            views.forEach {
                // Example: value 0 gives alpha 255, 50 gives 127 and 100 gives 0; non-Float values
                // are skipped.
                it.background.alpha = (255 * (1 - 1f * this / 100)).toInt()
            }
        }
    }
}
