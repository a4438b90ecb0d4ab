/*
 * Draws a weekly booking timetable. It has a header ViewPager of weeks, a TableLayout of 28
 * half-hour rows with a time column and seven day columns, and a RelativeLayout on top that holds
 * one sticker view per schedule, placed by margins computed from day and time. Every placement
 * uses the same grid model: row = (hour − 9) × 2 + minute / 30, and column = day index counted
 * from Sunday. The schedules list is the only source of stickers, and each change to it is
 * followed by showSticker, which rebuilds them. onDrag on the sticker box handles dragging, with
 * dragSchedule naming the sticker being moved, and all outcomes and taps leave through Listener.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * 预约课表：一周七列、9点到23点每半小时一行的课表，课程以贴纸显示，可拖动改期、
 * 从外部拖入会员预约，点空格添加、长按空格锁定时间。
 */
class MyTimeTable @JvmOverloads constructor(
    context_: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context_, attrs, defStyleAttr), View.OnDragListener {

    private val stickerBox: RelativeLayout
    private val tableBox: TableLayout
    private val viewPager: ViewPager
    private val tvMonth: TextView
    private val nestedScrollView: NestedScrollView
    private val vTime: ImageView
    /**
     * Table column 0 holds the time labels and columns 1 to 7 hold the days. The day index used
     * everywhere else is the table column minus one, so it runs from 0 to 6.
     */
    private val columnCount = 8
    /**
     * This gives (23 − 9) × 2 = 28 half-hour rows, the last of which starts at 22:30.
     */
    private var rowCount = (TIME_END - TIME_START) * 2
    private val sideCellWidth = dp2Px(50)

    /**
     * Each row is half an hour, so one hour spans two cells.
     */
    private val cellHeight = dp2Px(50)
    private val marginRight = dp2Px(50)
    private val leftSideItems = ArrayList<String>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val itemDrawable: Drawable
    private val itemSelectedDrawableUp: Drawable
    private val itemSelectedDrawableBottom: Drawable
    /**
     * These are the four cell backgrounds: plain, the top end of a highlighted span, the bottom
     * end, and a span only one cell tall. setSelectedColorForTable chooses among them.
     */
    private val itemSelectedDrawable: Drawable

    /**
     * Set when a sticker is long-pressed. It is cleared when a drag carrying a clip description
     * starts and when any drag ends, and hasScheduleIntersect skips it so a schedule never
     * collides with itself.
     */
    private var dragSchedule: MySchedule? = null

    /**
     * Last highlighted [column, row]; -1 means none yet.
     */
    private val currentDragPosition = intArrayOf(-1, -1)

    /**
     * Index of the week shown; page 13 is the current week (see initHeadData).
     */
    private var currentPage = CURRENT_WEEK_PAGE
    /**
     * Holds the stickers added by showSticker, so a rebuild removes only those views and leaves
     * the box's other children alone.
     */
    private val views = ArrayList<View>()
    private val schedules = ArrayList<MySchedule>()
    /**
     * Assigned in createTableHeader during construction, before the FragmentActivity check, so it
     * is set even when the pager gets no adapter.
     */
    private var weekDate: ArrayList<LongArray>? = null

    /**
     * Placeholder for a tapped empty cell, told apart from real schedules by ADDSCHEDULE_DATE.
     */
    private val addSchedule = MySchedule(
        "add", 0, Time(TIME_START, 0), Time(TIME_START + 1, 0), "addItem",
        MySchedule.TYPE_ADD, 6, ADDSCHEDULE_DATE
    )

    /**
     * Reused for a member dropped from outside the table, marked by EXTERNAL_DATE.
     */
    private val externalSchedule = MySchedule(
        "fromOut", 0, Time(TIME_START, 0), Time(TIME_START + 1, 0), "addItem",
        MySchedule.TYPE_ADD, 6, EXTERNAL_DATE
    )
    private var coachMode = 1
    private var listener: Listener? = null

    /**
     * initLeftSideData has to run before createTable, because each row reads its label from
     * leftSideItems.
     */
    init {
        val view = inflater.inflate(R.layout.lt_view_mytimetable, this, false)
        addView(view)
        stickerBox = view.findViewById(R.id.sticker_box)
        tableBox = view.findViewById(R.id.table_box)
        viewPager = view.findViewById(R.id.view_pager2)
        tvMonth = view.findViewById(R.id.tv_month)
        nestedScrollView = view.findViewById(R.id.nested_scrollview)
        vTime = view.findViewById(R.id.v_time)
        stickerBox.setOnDragListener(this)
        itemDrawable = ContextCompat.getDrawable(context, R.drawable.lt_shape_time_table_cell)!!
        itemSelectedDrawableUp = ContextCompat.getDrawable(context, R.drawable.lt_shape_time_table_selected_up)!!
        itemSelectedDrawableBottom = ContextCompat.getDrawable(context, R.drawable.lt_shape_time_table_selected_bottom)!!
        itemSelectedDrawable = ContextCompat.getDrawable(context, R.drawable.lt_shape_time_table_selected)!!
        initLeftSideData()
        createTable()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * 1 labels a finished lesson "已上课", any other mode "已完成".
     */
    fun setCoachMode(mode: Int) {
        // The stickers are redrawn right away so the finished-lesson label follows the new mode.
        coachMode = mode
        showSticker()
    }

    private fun createTable() {
        createTableHeader()
        // Each row gets the time label in table column 0 and seven tappable day cells, and every
        // cell's handlers capture its zero-based day and row.
        for (y in 0 until rowCount) {
            val tableRow = TableRow(context)
            tableRow.layoutParams = TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            for (x in 0 until columnCount) {
                if (x == 0) {
                    val leftSide = inflater.inflate(R.layout.lt_item_time_table_left, tableRow, false)
                    val subTv = leftSide.findViewById<TextView>(R.id.subtitle1)
                    subTv.text = leftSideItems[y]
                    // 整点行字大，半点行字小
                    if (y % 2 == 0) {
                        subTv.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor0))
                        subTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    } else {
                        subTv.setTextColor(CommonUtil.getColorByTheme(context, R.attr.textColor2))
                        subTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                    }
                    leftSide.layoutParams = TableRow.LayoutParams(sideCellWidth, cellHeight)
                    tableRow.addView(leftSide)
                } else {
                    val cell = View(context)
                    // Every day cell takes its width from calCellWidth, the same formula the
                    // stickers and the clock line use, so they all line up with the grid.
                    cell.layoutParams = TableRow.LayoutParams(calCellWidth(), cellHeight)
                    cell.background = itemDrawable
                    tableRow.addView(cell)
                    cell.setOnClickListener { onCellClick(x - 1, y) }
                    cell.setOnLongClickListener {
                        val week = currentWeek()
                        // The long press is reported only when a week is loaded, and it returns
                        // true so no click follows it.
                        if (week != null) listener?.tableItemLongClick(week, x - 1, pos2Time(y))
                        true
                    }
                }
            }
            tableBox.addView(tableRow)
        }
    }

    /**
     * A tap on an empty cell moves the single add placeholder there, if the listener allows it
     * and the hour does not overlap another schedule.
     */
    private fun onCellClick(x: Int, y: Int) {
        // A tap does nothing until a week is loaded and a listener is set.
        val week = currentWeek() ?: return
        val l = listener ?: return
        if (!l.tableItemCanClicked(week, x, pos2Time(y))) return
        // The placeholder is removed first so its old spot doesn't block the overlap check and so
        // at most one add sticker ever shows.
        schedules.remove(addSchedule)
        // For example, a tap on day 2, row 4 checks rows 4 and 5, which is 11:00 to 12:00 on the
        // third column.
        val points = getPointsBySchedule(intArrayOf(x, y), null)
        if (!hasScheduleIntersect(points[0], points[1])) {
            val schedule = changeAddMovedSchedule(addSchedule, intArrayOf(x, y))
            schedules.add(schedule)
            // When the spot overlaps another schedule, the placeholder stays removed and the
            // redraw clears its old sticker.
            showSticker()
        } else showSticker()
    }

    /**
     * Returns null when no week data exists or the page is outside the loaded weeks.
     */
    private fun currentWeek(): LongArray? {
        val weeks = weekDate ?: return null
        if (currentPage < 0 || currentPage >= weeks.size) return null
        return weeks[currentPage]
    }

    private fun createTableHeader() {
        val arrays = initHeadData()
        weekDate = arrays
        // Without a FragmentActivity, no pager adapter or page listener is attached. weekDate was
        // already assigned, so currentWeek and setCurrentDate still work.
        val activity = context as? FragmentActivity ?: return
        viewPager.adapter = HeaderViewPagerAdapter(activity.supportFragmentManager, arrays)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                // The month is taken from the week's first stamp, its Sunday, so a week that spans
                // two months shows the earlier month.
                tvMonth.text = (CommonUtil.timeStamp2Month(arrays[position][0]) + 1).toString()
                listener?.onWeekViewChanged(arrays[position])
                // The clock line is recalculated on every page change and hidden on any week
                // except the current one.
                setClockLine()
            }
        })
        tvMonth.text = (CommonUtil.timeStamp2Month(arrays[currentPage][0]) + 1).toString()
        viewPager.currentItem = currentPage
    }

    /**
     * Shows the week holding timeStamp; dates outside the loaded weeks go to the first or last
     * page.
     */
    fun setCurrentDate(timeStamp: Long) {
        val weeks = weekDate ?: return
        if (weeks.isEmpty()) return
        val first = weeks[0][0]
        val lastWeek = weeks[weeks.size - 1]
        // For example, a stamp ten days after the first Sunday gives 10 / 7 = 1, so page 1. A
        // stamp before the first Sunday gives page 0, and one after the last loaded day stamp
        // gives the last page.
        val page = when {
            timeStamp < first -> 0
            timeStamp > lastWeek[lastWeek.size - 1] -> weeks.size - 1
            else -> ((timeStamp - first) / WEEK_MILLIS).toInt().coerceAtMost(weeks.size - 1)
        }
        // currentPage is set here as well as through the pager, so currentWeek agrees with the new
        // page even if no page callback fires.
        currentPage = page
        viewPager.currentItem = page
    }

    /**
     * Thirteen weeks before this week, this week (page 13), and two or three weeks after it,
     * each as seven day stamps from Sunday.
     */
    private fun initHeadData(): ArrayList<LongArray> {
        val calendar = Calendar.getInstance()
        val isSunday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
        val sundayThisWeek = CommonUtil.getSundayOfThisWeek(null)
        val timeList = ArrayList<Long>()
        // Adds the 13 × 7 = 91 days before this Sunday, counting backwards from the day before it.
        for (i in 1..CURRENT_WEEK_PAGE * 7) {
            calendar.time = sundayThisWeek
            calendar.add(Calendar.DATE, -i)
            timeList.add(calendar.timeInMillis)
        }
        // On a Sunday, 14 days from this Sunday onward are added, otherwise 21. That makes 105 or
        // 112 days in total, which is 15 or 16 weeks.
        val limit = 7 * if (isSunday) 2 else 3
        for (i in 0 until limit) {
            calendar.time = sundayThisWeek
            calendar.add(Calendar.DATE, i)
            timeList.add(calendar.timeInMillis)
        }
        // Sorting turns the backward-counted days into ascending order. Because the earliest day
        // is exactly 13 weeks before this Sunday, each slice of seven runs from a Sunday to a
        // Saturday.
        timeList.sort()
        val weeks = ArrayList<LongArray>()
        // Both parts are multiples of seven, so the division leaves no partial week.
        for (i in 0 until timeList.size / 7) {
            weeks.add(timeList.subList(i * 7, i * 7 + 7).toLongArray())
        }
        return weeks
    }

    private fun initLeftSideData() {
        val df = DecimalFormat("00")
        for (i in 0 until rowCount) {
            // 偶数行整点，奇数行半点：09:00、09:30、10:00……
            val hour = TIME_START + i / 2
            // For example, row 3 gives hour 9 + 1 = 10, and because the row is odd the label is
            // "10:30". DecimalFormat("00") pads 9 to "09".
            leftSideItems.add(df.format(hour) + if (i % 2 == 0) ":00" else ":30")
        }
    }

    /**
     * The table keeps its own list, so later changes to the caller's list don't show, although the
     * MySchedule objects themselves are shared.
     */
    fun resetSchedules(list: ArrayList<MySchedule>) {
        schedules.clear()
        schedules.addAll(list)
        showSticker()
    }

    /**
     * Rebuilds every sticker from schedules; only the stickers this method added are removed.
     */
    private fun showSticker() {
        views.forEach { stickerBox.removeView(it) }
        views.clear()
        for (schedule in schedules) {
            val type = schedule.dataType
            // Schedules of any other data type stay in the list and still block overlaps, but they
            // get no sticker.
            if (type != MySchedule.TYPE_ADD && type != MySchedule.TYPE_LOCK &&
                type != MySchedule.TYPE_REST && type != MySchedule.TYPE_NORMAL
            ) continue
            val item = inflater.inflate(R.layout.lt_item_time_table_sticker, stickerBox, false)
            val clContainer = item.findViewById<View>(R.id.cl_container)
            val tvName = item.findViewById<TextView>(R.id.tv_name)
            val tvState = item.findViewById<TextView>(R.id.tv_status)
            val ivLock = item.findViewById<ImageView>(R.id.iv_lock)
            val ivAdd = item.findViewById<ImageView>(R.id.iv_add)
            item.layoutParams = createStickerParam(schedule)
            when (type) {
                MySchedule.TYPE_ADD -> {
                    ivAdd.visibility = View.VISIBLE
                    clContainer.background = drawable(R.drawable.lt_shape_time_table_sticker_white)
                }
                MySchedule.TYPE_LOCK, MySchedule.TYPE_REST -> {
                    ivLock.visibility = View.VISIBLE
                    clContainer.background = drawable(R.drawable.lt_shape_time_table_sticker_gray)
                }
                else -> {
                    tvName.text = schedule.name
                    tvState.visibility = View.VISIBLE
                    // Status 1 hides the label and uses the blue background. Statuses 3, 5 and 7
                    // use green. Statuses 2 and 4 keep the layout's background and show only their
                    // label, and any other status hides the label.
                    when (schedule.status) {
                        1 -> {
                            tvState.visibility = View.GONE
                            clContainer.background = drawable(R.drawable.lt_shape_time_table_sticker_blue)
                        }
                        2 -> tvState.text = "(已取消)"
                        3 -> {
                            tvState.text = if (coachMode == 1) "(已上课)" else "(已完成)"
                            clContainer.background = drawable(R.drawable.lt_shape_time_table_sticker_green)
                        }
                        4 -> tvState.text = "(已爽约)"
                        5 -> {
                            tvState.text = "(已评价)"
                            clContainer.background = drawable(R.drawable.lt_shape_time_table_sticker_green)
                        }
                        7 -> {
                            tvState.text = "(待管理员确认)"
                            clContainer.background = drawable(R.drawable.lt_shape_time_table_sticker_green)
                        }
                        else -> tvState.visibility = View.GONE
                    }
                }
            }
            item.setOnClickListener {
                val week = currentWeek()
                if (week != null) listener?.stickersClick(schedule, week)
            }
            // The sticker is passed as the drag's local state, because onDrag reads its size to
            // turn the finger position into the sticker's corner.
            item.setOnLongClickListener { v ->
                // 添加占位和锁定时间不能拖动
                if (schedule.dataType != MySchedule.TYPE_ADD && schedule.dataType != MySchedule.TYPE_LOCK) {
                    dragSchedule = schedule
                    // No clip data: a drop with clip data comes from outside the table.
                    v.startDrag(null, View.DragShadowBuilder(v), v, 0)
                }
                // The long press is consumed even when no drag starts, so placeholders and locked
                // slots don't fall through to a click.
                true
            }
            views.add(item)
            stickerBox.addView(item)
        }
    }

    private fun drawable(id: Int) = ContextCompat.getDrawable(context, id)

    /**
     * 当前时间线，只在本周、9点到23点之间显示
     */
    fun setClockLine() {
        // Page 13 is the current week, and every other page hides the line.
        if (currentPage != CURRENT_WEEK_PAGE) {
            vTime.visibility = View.INVISIBLE
            return
        }
        val c = Calendar.getInstance()
        // The current time is measured in milliseconds since midnight, built from hour and minute
        // only.
        val currentTime = c.get(Calendar.HOUR_OF_DAY) * HOUR_MILLIS + c.get(Calendar.MINUTE) * 60 * 1000
        // DAY_OF_WEEK is 1 for Sunday, so Sunday maps to day 0, matching the Sunday-first columns.
        val day = c.get(Calendar.DAY_OF_WEEK) - 1
        if (currentTime < TIME_START * HOUR_MILLIS || currentTime > TIME_END * HOUR_MILLIS) {
            vTime.visibility = View.GONE
            return
        }
        vTime.visibility = View.VISIBLE
        // For example, 10:15 is 1.25 hours after 9:00, so the offset is 1.25 × 2 × cellHeight,
        // which is 2.5 rows down, raised by 3dp.
        val offset = (currentTime - TIME_START * HOUR_MILLIS) * 2.0 / HOUR_MILLIS * cellHeight -
                CommonUtil.dp2px(context, 3f)
        val params = vTime.layoutParams as RelativeLayout.LayoutParams
        params.width = calCellWidth()
        params.setMargins(sideCellWidth + calCellWidth() * day, offset.toInt(), 0, 0)
        vTime.layoutParams = params
    }

    /**
     * 滚动到当前时间，时间线上方留出五行
     */
    fun setScrollToClock() {
        // Scrolls so five rows of the table show above the clock line, and stops at the top when
        // the line is near it.
        val top = vTime.top - cellHeight * 5
        nestedScrollView.smoothScrollTo(0, if (top > 0) top else 0)
    }

    private fun createStickerParam(schedule: MySchedule): RelativeLayout.LayoutParams {
        val cellWidth = calCellWidth()
        val top = calStickerTopPxByTime(schedule.startTime!!)
        // The sticker's height is the distance between the end and start offsets. For example,
        // 10:00 to 11:30 spans three rows.
        val params = RelativeLayout.LayoutParams(cellWidth, calStickerTopPxByTime(schedule.endTime!!) - top)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.setMargins(sideCellWidth + cellWidth * schedule.day, top, 0, 0)
        return params
    }

    private fun calStickerTopPxByTime(time: Time): Int {
        // For example, 10:30 gives (10 − 9) × 2 × cellHeight + 0.5 × 2 × cellHeight, which is
        // three rows down, the same as row 3 in time2pos.
        return (time.hour - TIME_START) * 2 * cellHeight + (time.minute / 60f * 2 * cellHeight).toInt()
    }

    /**
     * Screen width less the side column and the right margin, shared by the seven days.
     */
    private fun calCellWidth(): Int {
        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)
        // For example, a 1080 px screen with no padding at density 3 gives (1080 − 150 − 150) / 7
        // = 111 px, and integer division drops the remainder.
        return (point.x - paddingLeft - paddingRight - sideCellWidth - marginRight) / (columnCount - 1)
    }

    override fun onDrag(v: View, dragEvent: DragEvent): Boolean {
        when (dragEvent.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                // A drag that carries clip data comes from outside the table, so a leftover
                // internal schedule is dropped and cannot be moved by that drop.
                if (dragEvent.clipDescription != null) {
                    dragSchedule = null
                }
                // Every drag start takes away the add placeholder.
                removeAddSchedule()
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // localState is cast to View here and on drop, so any drag reaching this box has
                // to carry a View as its local state.
                val pos = calMovePos(dragEvent.x, dragEvent.y, dragEvent.localState as View)
                // Positions left of the day columns are ignored.
                if (pos[0] == -1) return true
                val week = currentWeek()
                // Slots before today are not highlighted. With no week loaded, the time check is
                // skipped.
                if (week != null && inFutureTime(week, pos[0], pos2Time(pos[1])) == null) return true
                setSelectedColorForTable(pos)
            }
            DragEvent.ACTION_DROP -> {
                resetColorForTable()
                val pos = calMovePos(dragEvent.x, dragEvent.y, dragEvent.localState as View)
                if (pos[0] == -1) return true
                val week = currentWeek() ?: return true
                val data: ClipData? = dragEvent.clipData
                // Clip data marks a drop from outside the table, for example a member dragged in
                // from the member list.
                if (data != null) {
                    // 从会员列表拖入：只把一小时的时间段交给监听者
                    val memberPos = data.getItemAt(0).intent?.getIntExtra(MEMBER_POSTION, -1) ?: -1
                    // An external drop is always checked as a one-hour span starting at the drop
                    // row.
                    val points = getPointsBySchedule(pos, null)
                    if (hasScheduleIntersect(points[0], points[1])) {
                        ToastUtil.showText("该时间段已有安排")
                        return true
                    }
                    // The single externalSchedule object is moved and passed to the listener. It
                    // is not added to schedules here, so nothing is drawn unless the caller adds
                    // it.
                    val schedule = changeAddMovedSchedule(externalSchedule, pos)
                    listener?.movedMember2Table(memberPos, schedule, week, pos[0], pos2Time(pos[1]))
                    return true
                }
                val dragS = dragSchedule ?: return true
                // The two placeholders skip the past-time check. A real schedule dropped on a slot
                // before today is refused with a message chosen by its status: 2, then 3 or 5,
                // then 4, and a generic message for the rest.
                if (dragS.startDate != ADDSCHEDULE_DATE && dragS.startDate != EXTERNAL_DATE &&
                    inFutureTime(week, pos[0], pos2Time(pos[1])) == null
                ) {
                    val text = when (dragS.status) {
                        2 -> "该预约课程已取消哦"
                        3, 5 -> "该预约课程已上课哦"
                        4 -> "该预约课程已爽约哦"
                        else -> "该预约课程无法操作哦(上课中/已过上课时间)"
                    }
                    ToastUtil.showText(text)
                    return true
                }
                // The dragged schedule keeps its own length at the new position.
                val points = getPointsBySchedule(pos, dragS)
                if (hasScheduleIntersect(points[0], points[1])) {
                    ToastUtil.showText("该时间段已有安排")
                    return true
                }
                val schedule = createMovedSchedule(dragS, pos)
                schedules.remove(dragS)
                schedules.add(schedule)
                showSticker()
                // The listener is told only after the local list and stickers have already
                // changed.
                listener?.scheduleChanged(schedule, week, pos[0], pos2Time(pos[1]))
            }
            DragEvent.ACTION_DRAG_ENDED -> dragSchedule = null
            DragEvent.ACTION_DRAG_ENTERED -> {
            }
            DragEvent.ACTION_DRAG_EXITED -> resetColorForTable()
            else -> return false
        }
        return true
    }

    private fun removeAddSchedule() {
        // The stickers are rebuilt only if the placeholder was actually present.
        if (schedules.remove(addSchedule)) {
            showSticker()
        }
    }

    /**
     * 拖动时高亮目标时间段的首尾格子
     */
    private fun setSelectedColorForTable(pos: IntArray) {
        // Location events for the cell already highlighted are skipped, so the table isn't
        // repainted on every movement.
        if (currentDragPosition[0] == pos[0] && currentDragPosition[1] == pos[1]) return
        currentDragPosition[0] = pos[0]
        currentDragPosition[1] = pos[1]
        val points = getPointsBySchedule(pos, dragSchedule)
        val startPoint = points[0]
        val endPoint = points[1]
        // A span that overlaps another schedule or leaves the table gets no highlight at all.
        val hasIntersect = hasScheduleIntersect(startPoint, endPoint)
        for (i in 0 until tableBox.childCount) {
            val tableRow = tableBox.getChildAt(i) as TableRow
            for (j in 1 until tableRow.childCount) {
                val cell = tableRow.getChildAt(j)
                val inColumn = j - 1 == startPoint.x
                val isStart = inColumn && i == startPoint.y
                val isEnd = inColumn && i == endPoint.y
                cell.background = when {
                    hasIntersect || !(isStart || isEnd) -> itemDrawable
                    // A span one cell tall gets the single selected shape. A longer span marks its
                    // top cell and its bottom cell with the end shapes.
                    startPoint == endPoint -> itemSelectedDrawable
                    isStart -> itemSelectedDrawableUp
                    else -> itemSelectedDrawableBottom
                }
            }
        }
    }

    private fun resetColorForTable() {
        currentDragPosition[0] = -1
        currentDragPosition[1] = -1
        for (i in 0 until tableBox.childCount) {
            val tableRow = tableBox.getChildAt(i) as TableRow
            for (j in 1 until tableRow.childCount) {
                val cell = tableRow.getChildAt(j)
                // Only cells that are not already plain get their background reset.
                if (cell.background != itemDrawable) cell.background = itemDrawable
            }
        }
    }

    /**
     * Start and end cell of a schedule placed at pos; without a schedule the span is one hour.
     */
    private fun getPointsBySchedule(pos: IntArray, schedule: MySchedule?): ArrayList<Point> {
        val points = ArrayList<Point>()
        points.add(Point(pos[0], pos[1]))
        if (schedule == null) {
            // Without a schedule the span is the row at pos and the row after it, which is one
            // hour.
            points.add(Point(pos[0], pos[1] + 1))
        } else {
            val posStart = time2pos(schedule.startTime!!)
            // The end row is the last row the schedule occupies. For example, 10:00 to 11:30
            // covers rows 2 to 4, and placed at row 6 it covers rows 6 to 8.
            var posEnd = time2pos(schedule.endTime!!) - 1
            // A zero-length or reversed schedule is clamped to a single row.
            if (posEnd < posStart) posEnd = posStart
            points.add(Point(pos[0], pos[1] + (posEnd - posStart)))
        }
        return points
    }

    /**
     * True when the span leaves the table or overlaps another schedule of the same day; the
     * schedule being dragged is left out.
     */
    private fun hasScheduleIntersect(startPoint: Point, endPoint: Point): Boolean {
        // A span leaving the grid counts as an overlap. For example, a one-hour span starting at
        // row 27 ends at row 28 and is refused.
        if (startPoint.x < 0 || startPoint.y < 0 || endPoint.y >= rowCount) return true
        for (schedule in schedules) {
            // Only schedules on the same day are compared, and the dragged one is skipped by
            // identity.
            if (schedule.day != startPoint.x || schedule === dragSchedule) continue
            val posStart = time2pos(schedule.startTime!!)
            var posEnd = time2pos(schedule.endTime!!) - 1
            if (posEnd < posStart) posEnd = posStart
            // Each span is passed as a vertical segment in the same column, from its start row to
            // its last row.
            if (LineUtil.doIntersect(
                    startPoint, endPoint,
                    Point(startPoint.x, posStart), Point(startPoint.x, posEnd)
                )
            ) return true
        }
        return false
    }

    /**
     * A copy of the dragged schedule moved to pos, keeping its length.
     */
    private fun createMovedSchedule(dragged: MySchedule, pos: IntArray): MySchedule {
        // A new object is built, so the dragged schedule itself stays unchanged until it is
        // removed from the list.
        val schedule = MySchedule()
        schedule.id = dragged.id
        schedule.name = dragged.name
        schedule.dataType = dragged.dataType
        schedule.status = dragged.status
        schedule.startDate = dragged.startDate
        schedule.day = pos[0]
        val start = pos2Time(pos[1])
        schedule.startTime = start
        // For example, 10:00 to 11:30 dropped on row 6 starts at 12:00 and ends at 12:00 plus 90
        // minutes, which is 13:30.
        schedule.endTime = minute2Time(time2Minute(start) + time2Minute(dragged.endTime!!) - time2Minute(dragged.startTime!!))
        return schedule
    }

    /**
     * Moves the given placeholder to pos as a one-hour span with a fresh id.
     */
    private fun changeAddMovedSchedule(schedule: MySchedule, pos: IntArray): MySchedule {
        // The placeholder passed in is changed in place and returned, so its earlier values are
        // lost.
        schedule.day = pos[0]
        val start = pos2Time(pos[1])
        schedule.startTime = start
        schedule.endTime = Time(start.hour + 1, start.minute)
        // The id is taken from the current time in milliseconds, so each move gets a new id.
        schedule.id = "" + System.currentTimeMillis()
        return schedule
    }

    private fun pos2Time(yPos: Int): Time {
        // For example, row 5 gives 150 minutes after 9:00, which is 11:30.
        val offset = yPos * 30
        return Time(offset / 60 + TIME_START, offset % 60)
    }

    /**
     * Minutes are rounded down to the half hour, so 10:45 falls in row 3.
     */
    private fun time2pos(time: Time): Int = (time.hour - TIME_START) * 2 + time.minute / 30

    private fun time2Minute(time: Time): Int = time.hour * 60 + time.minute

    private fun minute2Time(minute: Int): Time = Time(minute / 60, minute % 60)

    /**
     * Column and row under the dragged view's top-left corner; column -1 is left of the days.
     */
    private fun calMovePos(x: Float, y: Float, dragged: View): IntArray {
        // The default drag shadow puts the touch point at its center, so subtracting half the
        // sticker's size gives its top-left corner.
        val xMove = x - dragged.width / 2
        val yMove = y - dragged.height / 2
        // For example, with a 150 px side column and 111 px cells, xMove 400 gives 250 / 111 =
        // 2.25, which rounds to column 2. The column is clamped to the range −1 to 6.
        var column = ((xMove - sideCellWidth) / calCellWidth()).roundToInt()
        if (column < 0) column = -1
        if (column > columnCount - 2) column = columnCount - 2
        // Rows have no upper bound here, and hasScheduleIntersect refuses any span that runs past
        // row 27.
        var row = (yMove / cellHeight).roundToInt()
        if (row < 0) row = 0
        return intArrayOf(column, row)
    }

    /**
     * The stamp of the slot if it is after the start of today, else null.
     */
    private fun inFutureTime(week: LongArray, x: Int, time: Time): Long? {
        // A day index beyond the week returns null, the same as a past slot.
        if (x >= week.size) return null
        val calendar = Calendar.getInstance()
        calendar.time = Date(week[x])
        calendar.set(Calendar.HOUR_OF_DAY, time.hour)
        calendar.set(Calendar.MINUTE, time.minute)
        val today = Calendar.getInstance()
        today.set(Calendar.HOUR_OF_DAY, 0)
        today.set(Calendar.MINUTE, 0)
        today.set(Calendar.SECOND, 0)
        // Today's cutoff is midnight, so an earlier hour of today still counts as future. For
        // example, 9:00 today passes at 15:00.
        return if (calendar.timeInMillis > today.timeInMillis) calendar.timeInMillis else null
    }

    interface Listener {
        fun tableItemCanClicked(week: LongArray, x: Int, pos2Time: Time): Boolean
        fun tableItemLongClick(week: LongArray, x: Int, pos2Time: Time)
        fun stickersClick(schedule: MySchedule, weekDate: LongArray)
        fun onWeekViewChanged(week: LongArray)
        fun scheduleChanged(schedule: MySchedule, week: LongArray, x: Int, pos2Time: Time)
        fun movedMember2Table(memberPos: Int, timeSetBean: MySchedule, week: LongArray, x: Int, pos2Time: Time)
    }

    companion object {
        const val TIME_START = 9
        const val TIME_END = 23
        const val MEMBER_POSTION = "member_postion"
        /**
         * These negative start dates mark the add and external placeholders, which onDrag lets
         * through without the past-time check.
         */
        const val ADDSCHEDULE_DATE = -100L
        const val EXTERNAL_DATE = -200L
        private const val CURRENT_WEEK_PAGE = 13
        private const val HOUR_MILLIS = 3600 * 1000
        /**
         * One week is 7 × 24 × 3,600,000 = 604,800,000 ms, kept as a Long so the product does not
         * overflow Int.
         */
        private const val WEEK_MILLIS = 7L * 24 * HOUR_MILLIS
        /**
         * Uses the system display density rather than the view's context.
         */
        private fun dp2Px(dp: Int) = (Resources.getSystem().displayMetrics.density * dp).toInt()
    }
}
