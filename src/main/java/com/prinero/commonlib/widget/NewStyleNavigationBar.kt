/*
 * Drives a navigation bar whose back arrow, title, right text, right button, right icon and close
 * icon come from the layout that declares it. onFinishInflate gives each of those views a click
 * handler that reads the matching nullable listener property at click time. Because of that, the
 * listener setters only swap a lambda and can run either before or after inflation. The back arrow
 * finishes the hosting Activity when no back listener is set. The other methods look up a child by
 * id on every call and change its text, colour, icon, enabled state or visibility.
 */
package com.prinero.commonlib.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prinero.commonlib.R
import com.prinero.commonlib.ext.setViewVisibilityV_G

class NewStyleNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int = 0) :
    ConstraintLayout(context, attrs, defaultStyle) {

    /**
     * A null listener makes its click do nothing, except for the back arrow, which has its own
     * fallback.
     */
    var rightTxtListener : ((View) -> Unit)? = null
    var rightBtnListener: ((View) -> Unit)? = null
    var rightIvListener: ((View) -> Unit)? = null
    var backListener: ((View) -> Unit)? = null
    var closePageListener: ((View) -> Unit)? = null

    /**
     * Child views exist only after inflation finishes. iv_back, tv_right and btn_right are looked
     * up with safe calls, so a layout may leave them out. iv_btn_right and iv_close are used
     * directly, so the layout must contain both.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            // invoke returns Unit, which is never null, so the Activity fallback runs only when
            // backListener is null. If the context is not an Activity, the click does nothing.
            backListener?.invoke(it) ?: (context as? Activity)?.finish()
        }

        findViewById<TextView>(R.id.tv_right)?.setOnClickListener { rightTxtListener?.invoke(it) }
        findViewById<Button>(R.id.btn_right)?.setOnClickListener { rightBtnListener?.invoke(it) }
        findViewById<ImageView>(R.id.iv_btn_right).setOnClickListener { rightIvListener?.invoke(it) }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { closePageListener?.invoke(it) }
    }

    fun setNavigationBarBackgroudColor(color: Int) {
        this.setBackgroundColor(color)
    }

    fun setBackArrowColor(color: Int) {
        findViewById<ImageView>(R.id.iv_back).setColorFilter(color)
    }

    fun setTitle(title: String?, color: Int? = null) {
        findViewById<TextView>(R.id.tv_title).text = title
        if (color != null) findViewById<TextView>(R.id.tv_title).setTextColor(color)
    }

    /**
     * This replaces the handler set in onFinishInflate, so backListener is no longer consulted
     * after this call.
     */
    fun setBackClickListener(activity: Activity) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { activity.finish() }
    }

    fun setBackOnClickListener(l:(View) -> Unit) {
        backListener = l
    }

    fun setClosePageClickListener(l: (View) -> Unit) {
        closePageListener = l
    }

    fun setClosePageBtnVisible(flag: Boolean) {
        findViewById<ImageView>(R.id.iv_close).visibility = visibility
        findViewById<ImageView>(R.id.iv_close).setViewVisibilityV_G(flag)
    }

    /**
     * The icon is placed on the side given by direction, and the other three sides are cleared. A
     * null icon or null direction leaves the existing compound drawables unchanged. A null colour
     * keeps the current text colour.
     */
    fun setRightTxtBtn(content: String? = "", color: Int? = null, icon: Int? = null,
                       direction: IconDirection? = IconDirection.LEFT) {
        findViewById<TextView>(R.id.tv_right).text = content
        color?.let { findViewById<TextView>(R.id.tv_right).setTextColor(color) }
       if (icon != null) {
           when(direction) {
               IconDirection.LEFT -> {
                   findViewById<TextView>(R.id.tv_right)
                       .setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
               }

               IconDirection.TOP -> {
                   findViewById<TextView>(R.id.tv_right)
                       .setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
               }

               IconDirection.RIGHT -> {
                   findViewById<TextView>(R.id.tv_right)
                       .setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
               }

               IconDirection.BOTTOM -> {
                   findViewById<TextView>(R.id.tv_right)
                       .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon)
               }

               else -> {}
           }
       }
    }

    fun setRightTxtClickListener(l: (View)->Unit) {
        rightTxtListener = l
    }

    /**
     * Takes a raw View visibility constant, such as View.GONE.
     */
    fun setmRightTvVisibility(visiabel: Int) {
        findViewById<TextView>(R.id.tv_right).visibility = visiabel
    }

    /**
     * Runs the handler installed in onFinishInflate, so rightTxtListener fires if one is set.
     */
    fun rightTvPerformClick() {
        findViewById<TextView>(R.id.tv_right).performClick()
    }
    /**
     * Always makes the button visible. A null content keeps the current text, and a null enable
     * keeps the current enabled state.
     */
    fun setRightBtn(content: String? = null, enable: Boolean? = null) {
        findViewById<Button>(R.id.btn_right).visibility = View.VISIBLE
        if (content != null) findViewById<Button>(R.id.btn_right).text = content
        if (enable != null) findViewById<Button>(R.id.btn_right).isEnabled = enable
    }

    fun setRightBtnClickListener(l:(View) -> Unit) {
        rightBtnListener = l
    }

    /**
     * visibility defaults to false, and a null value is also treated as false. A call with only an
     * icon therefore passes false to setViewVisibilityV_G.
     */
    fun setRightIv(icon: Int, iconColor: Int? = null, visibility: Boolean? = false) {
        findViewById<ImageView>(R.id.iv_btn_right).setImageResource(icon)
        if (iconColor != null) findViewById<ImageView>(R.id.iv_btn_right).setColorFilter(iconColor)
        findViewById<ImageView>(R.id.iv_btn_right).setViewVisibilityV_G(visibility?: false)
    }

    fun setRightIvClickListener(l: (View) -> Unit) {
        rightIvListener = l
    }

    fun setRightIvVisibility(flag: Boolean) {
        findViewById<ImageView>(R.id.iv_btn_right).setViewVisibilityV_G(flag)
    }

    /**
     * The side chosen here sets which position receives the icon in
     * setCompoundDrawablesWithIntrinsicBounds: left, top, right or bottom.
     */
    enum class IconDirection {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

}
