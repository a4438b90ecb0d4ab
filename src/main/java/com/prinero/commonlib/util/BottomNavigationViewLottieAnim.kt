/*
 * Swaps a BottomNavigationView item's icon for a Lottie animation when the item is selected, and
 * restores the previous item's static icon. Menu positions index both lists: lottiePaths gives the
 * asset animation for each position, and normalImgResIds gives the resting icon.
 * preSelectItemPosition remembers the last animated item between calls. Both lists should be
 * filled before the first selection.
 */
package com.prinero.commonlib.util

import android.view.MenuItem

import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationViewLottieAnim {
    /**
     * -1 means no item has been animated yet, so the first call skips restoring an icon.
     */
    var preSelectItemPosition = -1
    var normalImgResIds: List<Int> = mutableListOf()
    var lottiePaths: List<String> = mutableListOf()


    fun addIconLottieAnim(navView: BottomNavigationView, item: MenuItem) {
        val selectItemPosition = findChildPositionByItem(navView, item)
        if (preSelectItemPosition != -1) {
            //恢复上一个选择的图标
            resetPreSelectItemIcon(navView)
        }
        // lottiePaths needs an entry for the item's position, or the index lookup throws.
        item.icon = getLottieDrawable(navView, lottiePaths[selectItemPosition])
        val lottieDrawable = item.icon as LottieDrawable
        lottieDrawable.playAnimation()
        preSelectItemPosition = selectItemPosition
    }
    /**
     * 改变Lottie动画的某个填充部分的颜色
     * layerColor 气泡的底色
     * contentColor 气泡中的文字颜色
     */
    fun addIconLottieAnim(
            navView: BottomNavigationView,
            item: MenuItem,
            layerColor: Int,
            contentColor: Int
    ) {
        val selectItemPosition = findChildPositionByItem(navView, item)
        if (preSelectItemPosition != -1) {
            //恢复上一个选择的图标
            resetPreSelectItemIcon(navView)
        }
        item.icon = getLottieDrawable(navView, lottiePaths[selectItemPosition])
        val lottieDrawable = item.icon as LottieDrawable
        // The two callbacks set the color of the fill named "填充 1" in every child of the layers
        // "layer_bg" and "layer_content", on every frame.
        val layerBgBackColor =  KeyPath("layer_bg", "*", "填充 1")
        lottieDrawable.addValueCallback(layerBgBackColor, LottieProperty.COLOR, object : SimpleLottieValueCallback<Int> {
            override fun getValue(frameInfo: LottieFrameInfo<Int>): Int {
                return layerColor
            }
        })
        val layerContentBackColor = KeyPath("layer_content", "*", "填充 1")
        lottieDrawable.addValueCallback(layerContentBackColor, LottieProperty.COLOR, object : SimpleLottieValueCallback<Int> {
            override fun getValue(frameInfo: LottieFrameInfo<Int>): Int {
                return contentColor
            }
        })
        lottieDrawable.playAnimation()
        preSelectItemPosition = selectItemPosition
    }

    fun resetPreSelectItemIcon(navView: BottomNavigationView) {
        // Positions outside normalImgResIds, including -1, leave the menu untouched.
        if (preSelectItemPosition >= 0 && preSelectItemPosition < normalImgResIds.size) {
            navView.menu.getItem(preSelectItemPosition).setIcon(normalImgResIds[preSelectItemPosition])
        }
    }
    fun findChildPositionByItem(navView: BottomNavigationView, item: MenuItem): Int {
        val bottomMenu = navView.menu
        val count = bottomMenu.size()
        for (i in 0 until count) {
            val menuItem = bottomMenu.getItem(i)
            val itemId = item.itemId
            if (itemId == menuItem.itemId) {
                return i
            }
        }
        // An item not found in the menu maps to position 0, so the first entry's animation and
        // icon are used.
        return 0
    }
    fun getLottieDrawable(navView: BottomNavigationView, animUrl: String?): LottieDrawable {
        val lottieDrawable = LottieDrawable()
        // The composition is loaded synchronously from the app's assets on the calling thread.
        // Setting the view as the callback lets the drawable's frame updates redraw it.
        val lottieResult = LottieCompositionFactory.fromAssetSync(navView.context.applicationContext, animUrl)
        lottieDrawable.callback = navView
        lottieDrawable.composition = lottieResult.value
        return lottieDrawable
    }
}
