/*
 * Shows a custom numeric keyboard over the bottom of an activity's content view in place of the
 * system IME, and connects it to whichever EditText has focus. Callers apply
 * hideSystemSoftKeyboard to each field and route its focus changes to attach. When a field gains
 * focus, MyKeyboard's InputConnection is pointed at that field and the panel is shown. When it
 * loses focus, a hide is scheduled 50 ms later. The non-text key actions from MyKeyboard are
 * forwarded to the CallBack set here, along with the vertical shift that keeps the field above the
 * panel, and that shift is reversed on hide.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main.keyboard

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.text.InputType
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import com.prinero.lotto_module.R

class CKeyBoardManager(activity: Activity) {
    /**
     * Created in init with the no-argument constructor, so it posts to the looper of the thread
     * that builds the manager.
     */
    lateinit var handler: Handler
    private var mContext: Context
    private var mRootView: ViewGroup
    private var mKeyboardViewContainer: FrameLayout
    private var keyboard: MyKeyboard
    private var etFocusScavenger: View
    /**
     * Natural height of the keyboard view in pixels, refreshed by refreshKeyboard before each
     * show.
     */
    private var mKeyboardHeight: Int = 0
    private var mKeyboardViewLayoutParams: LayoutParams
    /**
     * True while the container is attached to mRootView; it stops the container being added twice
     * or removed when absent.
     */
    private var hasShow = false
    /**
     * Last shift reported through moveHeight, kept so hideSoftKeyboard can report the same amount
     * negated; it is 0 when nothing was shifted.
     */
    private var movedheight = 0
    private var cb: CallBack? = null
    /**
     * One instance is reused, so removeCallbacks in attach cancels exactly the hide that an
     * earlier focus loss posted.
     */
    private var hideRunnable: Runnable = Runnable {
        hideSoftKeyboard()
    }

    init {
        mContext = activity
        val window = activity.window
        // android.R.id.content is the activity's content frame, so the container's bottom gravity
        // puts the keyboard at the bottom of the screen content.
        mRootView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        mKeyboardViewContainer = LayoutInflater.from(mContext).inflate(R.layout.lt_keyboard_contariner_view, null) as FrameLayout

        keyboard = mKeyboardViewContainer.findViewById(R.id.keyboard_view)
        etFocusScavenger = mKeyboardViewContainer.findViewById(R.id.et_focus_scavenger)
        mKeyboardViewLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mKeyboardViewLayoutParams.gravity = Gravity.BOTTOM

        // Relays each key action unchanged to the outer callback; actions are dropped while no
        // callback is set.
        keyboard.setCallBack(object : MyKeyboard.CallBack {
            override fun next() {
                if (cb != null) cb!!.next()
            }

            override fun insert() {
                if (cb != null) cb!!.insert()
            }

            override fun up() {
                if (cb != null) cb!!.up()
            }

            override fun down() {
                if (cb != null) cb!!.down()
            }

            override fun hide() {
                if (cb != null) cb!!.hide()
            }
        })
        handler = Handler()
    }


    /**
     * When focus moves between two fields, the loss posts a hide and the gain just after removes
     * it, so the panel stays up and only its InputConnection and shift change.
     */
    fun attach(attachEditText: EditText, hasFocus: Boolean) {
        Log.e("TAG", "attach: $hasFocus")
        if (hasFocus) {
            if (hideRunnable != null) {
                Log.e("TAG", "attach: hasFocus-- $hideRunnable")
                handler.removeCallbacks(hideRunnable)
            }
            // Builds a fresh connection from an empty EditorInfo so that key presses edit the
            // newly focused field.
            val inputConnection = attachEditText.onCreateInputConnection(EditorInfo())
            keyboard.setInputConnection(inputConnection)
            showSoftKeyboard(attachEditText)
        } else {
            if (hideRunnable != null) {
                Log.e("TAG", "attach:notFocus ------- $hideRunnable")
                handler.postDelayed(hideRunnable, 50)
            }
        }
    }

    companion object {
        /**
         * Stops the system IME from opening on focus by calling setShowSoftInputOnFocus(false)
         * through reflection, and any failure is printed and ignored; below SDK 11 it sets
         * TYPE_NULL instead.
         */
        fun hideSystemSoftKeyboard(editText: EditText) {
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    val cls = EditText::class.java
                    val setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", Boolean::class.java)
                    setShowSoftInputOnFocus.isAccessible = true
                    setShowSoftInputOnFocus.invoke(editText, false)
                } catch (e: SecurityException) {
                    e.printStackTrace()
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                editText.inputType = InputType.TYPE_NULL
            }
        }
    }

    fun showSoftKeyboard(editText: EditText) {
        // Measure first so getMoveHeight works with the current keyboard height.
        refreshKeyboard(keyboard)
        if (!hasShow) {
            mRootView.addView(mKeyboardViewContainer, mKeyboardViewLayoutParams!!)
            mKeyboardViewContainer!!.animation = AnimationUtils.loadAnimation(mContext, R.anim.lt_down_to_up)
            hasShow = true
        }
        // Example: field top 1500 px, height 100, no padding, keyboard 600, visible frame bottom
        // 1920 gives 1500+100+600-1920 = 280, so the callback is asked to move by 280.
        var movedheight = getMoveHeight(editText)
        if (movedheight > 0) {
            Log.e("TAG", "scrollBy: " + movedheight)
            if (cb != null) {
                cb!!.moveHeight(movedheight)
            }
        } else {
            movedheight = 0
        }
        // Stored even when 0, so a later hide reverses only a shift that was actually reported.
        this.movedheight = movedheight
    }

    public fun hideSoftKeyboard() {
        Log.e("TAG", "hideSoftKeyboard: 0")
        if (!hasShow) {
            return
        }
        Log.e("TAG", "hideSoftKeyboard: 1")
        // Reverses the earlier shift by reporting it negated, e.g. -280 after a show that moved
        // 280.
        if (movedheight > 0) {
            if (cb != null) {
                cb!!.moveHeight(-movedheight)
            }
        }
        mRootView.removeView(mKeyboardViewContainer)
        mKeyboardViewContainer!!.animation = AnimationUtils.loadAnimation(mContext, R.anim.lt_up_to_hide)
        hasShow = false
        movedheight = 0
    }

    fun dp2px(dp: Float): Float {
        // Uses the system display metrics rather than the activity's resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }

    private fun refreshKeyboard(keyboard: MyKeyboard) {
        // UNSPECIFIED in both dimensions gives the keyboard's natural size, which is available
        // before it is attached or laid out.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mKeyboardHeight = keyboard.measuredHeight
    }

    /**
     * Returns how far the field must rise so that its bottom, padding included, sits above a
     * keyboard of mKeyboardHeight ending at the visible frame bottom; the result is never
     * negative. Example: top 1000, height 100, keyboard 600, frame bottom 1920 gives
     * 1000+100+600-1920 = -220, so 0.
     */
    private fun getMoveHeight(view: View): Int {
        val rect = Rect()
        mRootView.getWindowVisibleDisplayFrame(rect)
        val position = IntArray(2)
        view.getLocationOnScreen(position)
        val top = position[1]
        // Returns 0 straight away when the field's top plus height and padding is smaller than the
        // keyboard height, without looking at the visible frame.
        if ((top + view.height + view.paddingBottom + view.paddingTop) - mKeyboardHeight < 0) {
            return 0
        }
        val position1 = IntArray(2)
        view.getLocationOnScreen(position1)
        val top1 = position1[1]
        val bottom = top1 + view.height + view.paddingBottom + view.paddingTop + mKeyboardHeight - rect.bottom
        return if (bottom <= 0) 0 else bottom
    }


    fun setCallBack(c: CallBack?) {
        cb = c
    }

    /**
     * Implemented by the screen that hosts the fields; moveHeight receives a positive amount on
     * show and the same amount negated on hide.
     */
    interface CallBack {
        fun next()
        fun up()
        fun insert()
        fun down()
        fun hide()
        fun moveHeight(height: Int)
    }
}
