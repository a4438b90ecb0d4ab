/*
 * Recolours Lottie animations at runtime by attaching value callbacks that return a fixed colour
 * for one fill element in each of two named layers, "layer_bg" and "layer_content". One overload
 * works on an existing LottieDrawable. The other first loads an animation by path into a
 * LottieAnimationView and then recolours it. startAnim only loads the animation.
 */
package com.prinero.commonlib.util

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

class LottieUtil {

    fun startAnim(animView: LottieAnimationView, path: String) {
        animView.setAnimation(path)
    }

    fun setLottieColor(lottieDrawable: LottieDrawable, layerColor: Int, contentColor: Int) {
        // The key path is the layer name, then exactly one child level matched by "*", then the
        // element named "填充 1"; an animation without these names keeps its own colours.
        lottieDrawable.addValueCallback(KeyPath("layer_bg", "*", "填充 1"), LottieProperty.COLOR,
                object : SimpleLottieValueCallback<Int> {
                    // frameInfo is ignored, so the colour is the same on every frame.
                    override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                        return layerColor
                    }
                })
        lottieDrawable.addValueCallback(KeyPath("layer_content", "*", "填充 1"), LottieProperty.COLOR,
                object : SimpleLottieValueCallback<Int> {
                    override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                        return contentColor
                    }
                })
    }

    fun setLottieColor(lottieView: LottieAnimationView, layerColor: Int, contentColor: Int, path: String) {
        // The animation is loaded before the callbacks are added, so they apply to this path's
        // composition.
        lottieView.setAnimation(path)
        lottieView.addValueCallback(KeyPath("layer_bg", "*", "填充 1"), LottieProperty.COLOR,
                object : SimpleLottieValueCallback<Int> {
                    override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                        return layerColor
                    }
                })
        lottieView.addValueCallback(KeyPath("layer_content", "*", "填充 1"), LottieProperty.COLOR,
                object : SimpleLottieValueCallback<Int> {
                    override fun getValue(frameInfo: LottieFrameInfo<Int>?): Int {
                        return contentColor
                    }
                })
    }
}
