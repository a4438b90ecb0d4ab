package com.prinero.single_coach_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 侧滑菜单列表：条目向左滑动露出菜单。
 * The menu is the last child of each item's root ViewGroup, laid out past the right edge; a left
 * swipe scrolls the item by up to the menu's width. Releasing past half the width opens the menu,
 * otherwise it closes. Only one item is open at a time.
 */
class SlideRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = Scroller(context)

    /** The item being dragged or animated, and the one left open. */
    private var touchedItem: ViewGroup? = null
    private var openItem: ViewGroup? = null
    private var menuWidth = 0

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    /**
     * 关闭已打开的侧滑菜单
     */
    fun closeMenu() {
        openItem?.let {
            if (it.scrollX != 0) it.scrollTo(0, 0)
        }
        openItem = null
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!scroller.isFinished) scroller.abortAnimation()
                downX = e.x
                downY = e.y
                lastX = e.x
                dragging = false
                val child = findChildViewUnder(e.x, e.y) as? ViewGroup
                // Touching any other row closes the open menu first.
                if (openItem != null && openItem != child) {
                    closeMenu()
                }
                touchedItem = child
                menuWidth = if (child != null && child.childCount > 1) child.getChildAt(child.childCount - 1).width else 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY
                if (menuWidth > 0 && abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    dragging = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val item = touchedItem
        if (!dragging || item == null) {
            return super.onTouchEvent(e)
        }
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                val scrollTo = (item.scrollX + (lastX - e.x)).toInt().coerceIn(0, menuWidth)
                item.scrollTo(scrollTo, 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val target = if (item.scrollX > menuWidth / 2) menuWidth else 0
                scroller.startScroll(item.scrollX, 0, target - item.scrollX, 0, 200)
                openItem = if (target == 0) null else item
                dragging = false
                invalidate()
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            (openItem ?: touchedItem)?.scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        touchedItem = null
        openItem = null
    }

    /** Scrolled rows are reused for other data, so a recycled row is scrolled back. */
    override fun onChildDetachedFromWindow(child: View) {
        super.onChildDetachedFromWindow(child)
        if (child.scrollX != 0) child.scrollTo(0, 0)
        if (child == openItem) openItem = null
    }
}
