/*
 * Fades the background of every listed view as an animator runs: a Float value of 0 gives alpha
 * 255, 50 gives 127, 100 gives 0, and non-Float values are ignored.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case

import android.animation.ValueAnimator
import android.view.View

class StudentCaseFlashingListener(val views:ArrayList<View>): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // 透明度动画
        val percent = animation?.animatedValue as? Float ?: return
        views.map {
            it.background.alpha = ((1 - percent.div(100).times(1.0f)).times(255).toInt())
        }
    }
}
