/*
 * Draws a weekly booking grid with three parts: a header ViewPager of week pages, a TableLayout of
 * half-hour rows from TIME_START to TIME_END, and a RelativeLayout on which each schedule is drawn
 * as a sticker sized from its start and end times. The TableLayout has one time-label column and
 * seven day columns. In init the layout is inflated, the row labels are built, and then the header
 * and grid are made, because createTable needs the rowCount that initLeftSideData sets. A tap on a
 * grid cell moves the shared add placeholder there. Long-pressing a sticker starts a drag that
 * onDrag turns into a highlighted target, conflict checks and a rebuilt schedule. The schedules
 * list, weekDate and currentPage are shared by every path, each change to schedules is followed by
 * showSticker to redraw, and results go out through Listener.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Display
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
import com.prinero.single_coach_module.R
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * 预约课表
 */
class MyTimeTable @JvmOverloads constructor(
    context_: Context,
    attrs: AttributeSet? = null,
    defStyleAtrr: Int = 0
) : LinearLayout(context_, attrs, defStyleAtrr), View.OnDragListener {

    /**
     * Overlay that holds the sticker views and is the only view receiving drag events, so
     * coordinates in onDrag are relative to it.
     */
    private lateinit var stickerBox: RelativeLayout
    internal lateinit var tableBox: TableLayout
    internal lateinit var view_pager: ViewPager
    internal lateinit var tv_month: TextView
    internal lateinit var nested_scrollview: NestedScrollView
    /**
     * Current-time marker positioned by setClockLine through margins, so its layout params must be
     * RelativeLayout.LayoutParams or the cast there throws.
     */
    internal lateinit var v_time: ImageView
    /**
     * One time-label column plus seven day columns; a schedule's day index d lives in table column
     * d + 1.
     */
    private var columnCount = 8
    /**
     * Overwritten by initLeftSideData with two rows per hour between startTime and endTime, 28
     * with the current constants.
     */
    private var rowCount = 15
    private val sideCellWidth = dp2Px(50)
    /**
     * Pixel height of one half-hour row; every time-to-pixel conversion spreads 30 minutes over
     * this height.
     */
    val cellHeight = dp2Px(50)

    /**
     * Width held back on the right when calCellWidth divides the screen over the day columns.
     */
    var marginRight = dp2Px(50)
    /**
     * Last sticker width used; createStickerParam refreshes it from calCellWidth before each
     * sticker.
     */
    var cell_w = dp2Px(50)
    private val leftSideItems: ArrayList<TableLeftSideItem> = ArrayList()
    private lateinit var inflater: LayoutInflater
    private lateinit var itemDrawable: Drawable
    private lateinit var itemSelectedDrawableUp: Drawable
    private lateinit var itemSelectedDrawableBottom: Drawable
    private lateinit var itemSelectedDrawable: Drawable
    private var headtableRow: TableRow? = null

    private val startTime = TIME_START
    private val endTime = TIME_END
    /**
     * Schedule being moved by a sticker drag. It is set on sticker long press and cleared when any
     * drag ends or a drag with ClipData starts. hasScheduleIntersect leaves it out, so a moving
     * schedule never collides with itself.
     */
    private var dragSchedule: MySchedule? = null
    /**
     * Last grid cell highlighted during a drag as day index and row; -1 means none, and
     * setSelectedColorForTable skips repaints while the target stays the same.
     */
    private val currentDragPosition: IntArray = intArrayOf(-1, -1)
    /**
     * Index into weekDate of the week on screen; 13 is the week starting at the Sunday from
     * CommonUtil.getSundayOfThisWeek, because initHeadData puts 13 earlier weeks before it.
     */
    var currentPage: Int
    /**
     * Sticker views added by showSticker, kept so the next redraw removes exactly these from
     * stickerBox.
     */
    private val views = ArrayList<View>()
    /**
     * Everything drawn as stickers; day is the zero-based day column, and start and end times give
     * top and height.
     */
    var schedules: ArrayList<MySchedule> = ArrayList()

    /**
     * Weeks as arrays of day timestamps from initHeadData; header page i shows weekDate[i].
     */
    var weekDate: ArrayList<LongArray>? = null
    /**
     * Placeholder a cell tap places into schedules. changeAddMovedSchedule mutates this same
     * instance, so contains and remove keep finding it. Its startDate ADDSCHEDULE_DATE makes
     * onDrag skip the past-day check.
     */
    var addSchedule: MySchedule =
        MySchedule("add", 0, Time(startTime, 0), Time(startTime + 1, 0), "addItem", MySchedule.TYPE_ADD, 6,
            ADDSCHEDULE_DATE
        )
    /**
     * Placeholder reused for drops carrying ClipData; it is repositioned and handed to
     * movedMember2Table but never added to schedules here.
     */
    var externalSchedule: MySchedule =
        MySchedule("fromOut", 0, Time(startTime, 0), Time(startTime + 1, 0), "addItem", MySchedule.TYPE_ADD, 6,EXTERNAL_DATE)
    /**
     * Chooses the wording of the status 3 label in showSticker: 1 picks one text, any other value
     * the other.
     */
    var coachMode = 1

    init {
        // Inflated without attaching and then added explicitly, so the inflated tree becomes this
        // layout's child.
        val view = (context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(R.layout.view_mytimetable, this, false)
        addView(view)
        stickerBox = view.findViewById(R.id.sticker_box)
        tableBox = view.findViewById(R.id.table_box)
        view_pager = view.findViewById(R.id.view_pager2)
        tv_month = view.findViewById(R.id.tv_month)
        nested_scrollview = view.findViewById(R.id.nested_scrollview)
        v_time = view.findViewById(R.id.v_time)
        // Only the overlay listens for drags; drops elsewhere reach no handler in this class.
        stickerBox.setOnDragListener(this)
        inflater = LayoutInflater.from(context)
        itemDrawable =
            resources.getDrawable(R.drawable.shape_time_table_border_bottom_dash)
        itemSelectedDrawableUp =
            resources.getDrawable(R.drawable.shape_time_table_selected_up)
        itemSelectedDrawableBottom =
            resources.getDrawable(R.drawable.shape_time_table_selected_bottom)
        itemSelectedDrawable = resources.getDrawable(R.drawable.shape_time_table_selected)
        // Must precede createTable, which reads rowCount and the label list this fills.
        initLeftSideData()
        createTable()
        // Matches the page createTableHeader1 selects, the current week.
        currentPage = 13
    }

    /**
     * Builds the header pager and then rowCount rows. Column 0 of each row is an inflated time
     * label, and columns 1 to 7 are blank cells. Each cell's listeners capture x and y, so the day
     * index is x - 1 and the slot time is pos2Time(y).
     */
    fun createTable() {
        createTableHeader1()
        for (y in 0 until rowCount) {
            val tableRow = TableRow(context)
            tableRow.layoutParams = createTableLayoutParam()
            for (x in 0 until columnCount) {
                if (x == 0) {
                    val leftSide = createTableLeft(tableRow) as ViewGroup
                    val subTv = leftSide.findViewById<TextView>(R.id.subtitle1)
                    // Rows past the label list keep the layout's default text.
                    if (leftSideItems.size > y) {
                        val item = leftSideItems[y]
                        subTv.text = item.subTitle
                        // Even rows fall on the hour and get the primary color at 12sp; odd rows
                        // are half hours in the secondary color at 9sp.
                        if (y % 2 == 0) {
                            subTv.setTextColor(
                                CommonUtil.getColorByTheme(
                                    context,
                                    R.attr.textColor0
                                )
                            )
                            subTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        } else {
                            subTv.setTextColor(
                                CommonUtil.getColorByTheme(
                                    context,
                                    R.attr.textColor2
                                )
                            )
                            subTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                        }
                    }
                    leftSide.layoutParams = createTableRowParam(sideCellWidth, cellHeight)
                    tableRow.addView(leftSide)
                } else {
                    val cell = View(context)
                    cell.layoutParams = createTableRowParam(cellHeight)
                    cell.background = itemDrawable
                    tableRow.addView(cell)
                    cell.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            // Nothing happens until weeks exist and a page is selected, since
                            // weekDate[currentPage] is read below.
                            if (weekDate == null || weekDate!!.isEmpty()) return
                            if (currentPage == -1) {
                                return
                            }
                            if (weekDate!!.size < currentPage) {
                                return
                            }
                            listener?.let {
                                val week = weekDate!![currentPage]
                                // The listener decides from week, day index and slot time whether
                                // the tap counts; false leaves the table unchanged.
                                if (!it.tableItemCanClicked(week, x - 1, pos2Time(y))) {
                                    return
                                }
                                // Taken out first so the placeholder neither shows twice nor
                                // conflicts with its own new slot.
                                if (schedules.contains(addSchedule)) {
                                    schedules.remove(addSchedule)
                                }
                                // Moves the shared placeholder here with a one-hour length. For
                                // example, x = 2 and y = 3 give day 1, 10:30 to 11:30, and points
                                // (1,3) to (1,4).
                                val schedule = changeAddMovedSchedule(addSchedule, intArrayOf(x - 1, y))
                                val points = getPointsBySchedule(intArrayOf(x - 1, y), schedule)
                                // The placeholder goes back only if both rows are free; either way
                                // stickers are redrawn, so a blocked tap just clears the old
                                // placeholder.
                                if (!hasScheduleIntersect(
                                        points.get(0),
                                        points.get(1)
                                    )
                                ) {
                                    if (schedule != null) {
                                        schedules.add(schedule)
                                    }
                                    showSticker()
                                } else showSticker()
                            }
                        }
                    })
                    cell.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View?): Boolean {
                            if (weekDate == null || weekDate!!.isEmpty()) return true
                            if (currentPage == -1) {
                                return true
                            }
                            if (weekDate!!.size < currentPage) {
                                return true
                            }
                            listener?.let {
                                val week = weekDate!![currentPage]
                                // Long press only forwards week, day index and slot time; the
                                // table is unchanged and the event is always consumed.
                                it.tableItemLongClick(week, x - 1, pos2Time(y))
                            }
                            return true
                        }
                    })
                }

            }
            tableBox.addView(tableRow)
        }
    }

    /**
     * Builds the week pages, stores them in weekDate, and, only when the context is a
     * FragmentActivity, wires the pager and jumps to page 13. With another context weekDate is
     * still set but the pager has no adapter.
     */
    private fun createTableHeader1() {
        val arrays = initHeadData()
        if (null != arrays) {
            this.weekDate = arrays
            if (context is FragmentActivity) {
                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                val adapter = HeaderViewPagerAdapter(fragmentManager, arrays)
                view_pager.adapter = adapter
                view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {


                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    // Keeps currentPage, the month label, the listener and the clock line in step
                    // with the page; the clock line shows only on page 13.
                    override fun onPageSelected(position: Int) {
                        currentPage = position
                        val date = weekDate!![position]
                        // The label uses the month of the page's first day, adding one to the
                        // value from CommonUtil.timeStamp2Month.
                        val month = CommonUtil.timeStamp2Month(date[0])
                        tv_month.text = (month + 1).toString()
                        if (listener != null) {
                            listener!!.onWeekViewChanged(arrays[position])
                        }
                        if (currentPage == 13) {
                            v_time.visibility = View.VISIBLE
                            setClockLine()
                        } else {
                            v_time.visibility = View.INVISIBLE
                        }
                    }

                })
                // initHeadData yields 15 or 16 weeks, so this always reaches the current week.
                if (arrays.size > 13) {
                    view_pager.setCurrentItem(13)
                }

            }
        }
    }

    /**
     * Selects the page holding a timestamp. Anything before the first day goes to page 0 and
     * anything after the last day to the last page. Otherwise the page is the count of whole weeks
     * since the first day; for example, 10 days after weekDate[0][0] gives 10 / 7 = page 1.
     */
    fun setCurrentDate(timeStamp: Long) {
        if (weekDate == null || weekDate!!.isEmpty()) return
        val first = weekDate!![0][0]
        val last = weekDate!![weekDate!!.size - 1]
        val endDate = last[last.size - 1]

        if (timeStamp < first) {
            view_pager.setCurrentItem(0)
        } else if (timeStamp > endDate) {
            view_pager.setCurrentItem(weekDate!!.size - 1)
        } else {
            // Integer division by one week in milliseconds, 604,800,000, which fits in Int.
            var page = ((timeStamp - first) / (3600 * 1000 * 24 * 7)).toInt()

            // Keeps the index inside weekDate.
            if (page > weekDate!!.size - 1) {
                page = weekDate!!.size - 1
            }
            currentPage = page
            view_pager.setCurrentItem(currentPage)
        }
    }

    /**
     * Lists the 91 days before the Sunday from CommonUtil.getSundayOfThisWeek. It adds 14 days
     * from that Sunday when today is Sunday, 21 otherwise, then sorts the list and cuts it into
     * weeks of seven. The 13 weeks before it put that Sunday's week at index 13, and the total is
     * 15 or 16 weeks.
     */
    private fun initHeadData(): java.util.ArrayList<LongArray>? {
        val date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        val dayFirst = day == java.util.Calendar.SUNDAY
        val sundayThisWeek = CommonUtil.getSundayOfThisWeek(null)

        val timeList = ArrayList<Long>()
        for (i in 1..90 + 1) {
            // Reset on each pass so every offset counts from the same Sunday instead of from the
            // previous result.
            calendar.time = sundayThisWeek
            calendar.add(Calendar.DATE, -1 * i)
            val time1 = calendar.time
            timeList.add(time1.time)
        }
        val limit = 7 * if (dayFirst) 2 else 3
        for (i in 0 until limit) {
            // i counts whole days from the Sunday itself, i = 0 being that Sunday.
            timeList.add(sundayThisWeek.time + 24 * 3600 * 1000 * i)
        }
        // The earlier days were added newest first; sorting makes each chunk of seven one
        // consecutive week.
        timeList.sort()
        return spliceArrays(timeList, 7)

    }

    /**
     * Makes two label entries per hour from startTime to endTime and sets rowCount to match. Even
     * rows read HH:00 then HH:30 and advance index; odd rows read HH:30 then the next HH:00. With
     * startTime 9, row 0 is 09:00/09:30, row 1 is 09:30/10:00, and row 2 is 10:00/10:30.
     */
    private fun initLeftSideData() {
        val df = DecimalFormat("00")
        this.rowCount = (endTime - startTime) * 2

        var index = 0
        for (i in 0 until rowCount) {
            val u = "" + (i + 1)
            val sub: String
            val sub2: String

            if (i % 2 == 0) {
                val n1 = df.format(index + startTime)
                sub = n1.toString() + ":00"
                sub2 = n1.toString() + ":30"
                index++
            } else {
                val n1 = df.format(index + startTime - 1)
                val n2 = df.format(index + startTime)
                sub = n1.toString() + ":30"
                sub2 = n2.toString() + ":00"
            }
            leftSideItems.add(TableLeftSideItem(u, sub, sub2))
        }

    }

    private fun createTableLeft(tableRow: TableRow): View {
        return inflater.inflate(R.layout.item_left_child, tableRow, false)
    }

    /**
     * Replaces the whole list, placeholder included, and redraws.
     */
    fun resetSchedules(list: ArrayList<MySchedule>) {
        this.schedules.clear()
        this.schedules.addAll(list)
        showSticker()
    }

    fun addSchedule(sh: MySchedule) {
        schedules.add(sh)
        showSticker()
    }

    /**
     * Removes only the first schedule with a matching id, and redraws only if one was found.
     */
    fun removeScheduleById(id: String) {
        var removeItem: MySchedule? = null
        for (index in 0 until schedules.size) {
            val item = schedules[index]
            if (item.id == id) {
                removeItem = item
                break
            }
        }
        if (null != removeItem) {
            schedules.remove(removeItem)
            showSticker()
        }
    }

    /**
     * Rebuilds every sticker. Views tracked in views are removed, then each schedule of the four
     * drawn types gets a sticker placed by createStickerParam. Other types draw nothing.
     */
    private fun showSticker() {
        views.forEach { v -> stickerBox.removeView(v) }
        views.clear()
        schedules.forEach { schedule ->
            val type = schedule.dataType
            if (type == MySchedule.TYPE_ADD || type == MySchedule.TYPE_LOCK || type == MySchedule.TYPE_REST ||
                type == MySchedule.TYPE_NORMAL
            ) {
                val params = createStickerParam(schedule)
                val item =
                    inflater.inflate(R.layout.item_time_table_sticker, stickerBox, false)

                val cl_container: View = item.findViewById(R.id.cl_container)
                val tvName: TextView = item.findViewById(R.id.tv_name)
                val tvState: TextView = item.findViewById(R.id.tv_status)
                val iv_lock: ImageView = item.findViewById(R.id.iv_lock)
                val iv_add: ImageView = item.findViewById(R.id.iv_add)
                item.layoutParams = params

                // Add placeholders show a plus icon on a white card, and lock and rest entries a
                // lock icon on a gray card. Others show the name plus a status label and
                // background picked by status code.
                if (type == MySchedule.TYPE_ADD) {
                    iv_add.visibility = View.VISIBLE
                    cl_container.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.item_time_table_sticker_white
                    )
                } else if (type == MySchedule.TYPE_LOCK || type == MySchedule.TYPE_REST) {
                    iv_lock.visibility = View.VISIBLE
                    cl_container.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.item_time_table_sticker_gray
                    )
                } else {
                    tvName.text = schedule.name
                    // The label starts hidden and appears only for codes that set text; codes
                    // without a branch keep the layout's own background.
                    tvState.visibility = View.GONE
                    if (schedule.status == 4) {
                        tvState.text = "(已爽约)"
                        tvState.visibility = View.VISIBLE
                    } else if (schedule.status == 3) {
                        cl_container.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.item_time_table_sticker_light_green
                        )
                        tvState.text = if (coachMode == 1) {
                            "(已上课)"
                        } else {
                            "(已完成)"
                        }
                        tvState.visibility = View.VISIBLE
                    } else if (schedule.status == 2) {
                        tvState.text = "(已取消)"
                        tvState.visibility = View.VISIBLE
                    } else if (schedule.status == 1) {
                        cl_container.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.item_time_table_sticker_blue
                        )
                    } else if (schedule.status == 7) {
                        cl_container.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.item_time_table_sticker_light_green
                        )
                        tvState.text = "(待管理员确认)"
                        tvState.visibility = View.VISIBLE
                    } else if (schedule.status == 5) {
                        cl_container.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.item_time_table_sticker_light_green
                        )
                        tvState.text = "(已评价)"
                        tvState.visibility = View.VISIBLE
                    }
                }
                item.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        // Reports the tapped schedule with the week on screen.
                        listener?.stickersClick(schedule, weekDate!![currentPage])
                    }
                })
                item.setOnLongClickListener(
                    object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            val scheduleType: Int? = schedule.dataType
                            // Add and lock stickers can't be dragged; rest and other stickers can.
                            if (scheduleType == MySchedule.TYPE_ADD || scheduleType == MySchedule.TYPE_LOCK) {
                                return true
                            }
                            dragSchedule = schedule
                            val shaDow = View.DragShadowBuilder(v)
                            // Starts the drag with no ClipData and the sticker view as local
                            // state. onDrag uses the missing ClipData to tell a sticker move from
                            // an outside drop, and uses the view's size to find its top-left
                            // corner.
                            v.startDrag(null, shaDow, v, 0)
                            return true
                        }
                    }
                )
                views.add(item)
                stickerBox.addView(item)
            }

        }
    }

    /**
     * Places the current-time line, and only on page 13. The time of day is turned into ms since
     * startTime and divided by half an hour to get rows. The line then sits 3dp above that offset
     * in today's column. For example, 10:15 is 4,500,000 ms after 9:00, which is 2.5 rows, so top
     * = 2.5 × cellHeight − 3dp. Before startTime or after endTime the line is GONE.
     */
    fun setClockLine() {
        if (currentPage != 13) {
            v_time.visibility = View.INVISIBLE
            return
        }
        v_time.visibility = View.VISIBLE
        val currentTimeMillis = System.currentTimeMillis()
        val c = Calendar.getInstance()
        c.firstDayOfWeek = Calendar.SUNDAY
        c.timeInMillis = currentTimeMillis
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)
        // Calendar numbers Sunday 1, so this gives Sunday 0 to Saturday 6, matching the
        // Sunday-first week columns.
        val day = c.get(Calendar.DAY_OF_WEEK) - 1
        val currentTime = hour * 3600 * 1000 + minute * 60 * 1000
        val timeStart = startTime * 3600 * 1000
        val timeEnd = endTime * 3600 * 1000
        if (currentTime < timeStart) {
            v_time.visibility = View.GONE
            return
        } else if (currentTime > timeEnd) {
            v_time.visibility = View.GONE
            return
        }
        v_time.visibility = View.VISIBLE
        val halfHour = 1800000
        val d1 = (currentTime - timeStart)
        val
                offset =
            (d1 * 1.0 / halfHour) * cellHeight - CommonUtil.dp2px(context, 3f)
        val layoutParams = v_time.layoutParams
        val relativeLayout: RelativeLayout.LayoutParams =
            layoutParams as RelativeLayout.LayoutParams
        relativeLayout.width = calCellWidth()

        relativeLayout.setMargins(
            sideCellWidth + calCellWidth() * day,
            offset.toInt(),
            0,
            0
        )
        v_time.layoutParams = relativeLayout
    }

    /**
     * 让当前时间右上区域可视
     */
    fun setScrollToClock() {
        // Uses v_time's laid-out top, leaving five rows above the line and stopping at the top
        // edge.
        val top = v_time.top
        val top1 = if (top - cellHeight * 5 > 0) top - cellHeight * 5 else 0
        nested_scrollview?.smoothScrollTo(0, top1)
    }

    private fun createStickerParam(schedule: MySchedule): RelativeLayout.LayoutParams {
        // One day column wide, left edge at the time column plus day × cell width, top from the
        // start time.
        cell_w = calCellWidth()
        val params =
            RelativeLayout.LayoutParams(cell_w, calStickerHeightPx(schedule)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                setMargins(
                    sideCellWidth + cell_w * schedule.day,
                    calStickerTopPxByTime(schedule.startTime!!),
                    0,
                    0
                )
            }
        return params
    }

    /**
     * Difference of the end and start offsets, so an end before the start gives a negative height.
     */
    private fun calStickerHeightPx(schedule: MySchedule): Int {
        val top = calStickerTopPxByTime(schedule.startTime!!)
        val bottom = calStickerTopPxByTime(schedule.endTime!!)
        return bottom - top
    }

    private fun calStickerTopPxByTime(time: Time): Int {
        // Each hour past startTime is two rows, and minutes scale linearly over them. For example,
        // 10:30 gives 1 × 2 × cellHeight + 0.5 × 2 × cellHeight = 3 × cellHeight, the top of row
        // 3.
        val minute = (time.hour - startTime) * 2 * cellHeight + ((((time.minute) / 60f)) * 2 * cellHeight).toInt()
        return minute
    }

    private fun createTableLayoutParam(): TableLayout.LayoutParams {
        return TableLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private fun createTableRowParam(hPx: Int): TableRow.LayoutParams {
        return TableRow.LayoutParams(calCellWidth(), hPx)
    }

    private fun createTableRowParam(wPx: Int, hPx: Int): TableRow.LayoutParams {
        return TableRow.LayoutParams(wPx, hPx)
    }

    /**
     * Divides the screen width, minus padding, the time column and marginRight, evenly over the
     * seven day columns with integer division. For example, 1080 px at density 3 gives (1080 − 150
     * − 150) / 7 = 111. The context must be an Activity, or the cast throws.
     */
    private fun calCellWidth(): Int {
        val wm = (context as Activity).windowManager
        val display: Display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return (point.x - paddingLeft - paddingRight - sideCellWidth - marginRight) / (columnCount - 1)
    }

    /**
     * While a drag moves, it highlights the target slot. On drop, a drag with ClipData is an
     * outside member drop, reported to movedMember2Table. A sticker drag without ClipData is
     * checked against past days and conflicts, then its schedule is replaced and reported through
     * scheduleChanged.
     */
    override fun onDrag(v: View, dragEvent: DragEvent): Boolean {
        when (dragEvent.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                // Sticker drags have no ClipDescription, so they keep the schedule set at long
                // press; every drag start also clears the tap placeholder.
                if (dragEvent.clipDescription != null) {
                    dragSchedule = null
                }
                removeAddSchedule()

            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Local state is cast to View, so each drag arriving here must carry a view.
                val tvState = dragEvent.localState as View
                val pos = calMovePos(dragEvent.x, dragEvent.y, tvState)
                if (pos.get(0) == -1) {
                    return true
                }
                // Slots on days before today aren't highlighted; the check runs only when the
                // current page index exists.
                weekDate?.let {
                    if (it.size > currentPage) {
                        val week = weekDate!![currentPage]
                        val timeFuture = inFutureTime(week, pos.get(0), pos2Time(pos.get(1)))
                        if (timeFuture == null) {
                            return true
                        }
                    }
                }

                setSelectedColorForTable(pos)
            }
            DragEvent.ACTION_DROP -> {
                // Cleared first so every exit path leaves a plain grid.
                resetColorForTable()
                val tvState = dragEvent.localState as View
                val pos = calMovePos(dragEvent.x, dragEvent.y, tvState)
                if (pos.get(0) == -1) {
                    return true
                }

                val data: ClipData? = dragEvent.clipData
                // Outside drop: a one-hour span of two rows must be free. The member position is
                // the MEMBER_POSTION extra of the first item's intent, or -1 if it is absent.
                if (data != null) {
                    val itemAt = data.getItemAt(0)
                    val extraPosition = itemAt.intent.getIntExtra(MEMBER_POSTION, -1)
                    val points = getPointsBySchedule(pos, null)
                    if (hasScheduleIntersect(points.get(0), points.get(1))) {
                        ToastUtil.showText("该时间段已有安排")
                        return true
                    }
                    // Nothing is added to schedules here; the listener gets the reused
                    // externalSchedule with week, day and time.
                    val schedule = changeAddMovedSchedule(externalSchedule, pos)
                    if (schedule != null) {
                        listener?.movedMember2Table(
                            extraPosition,
                            schedule,
                            weekDate!![currentPage],
                            pos.get(0),
                            pos2Time(pos.get(1))
                        )
                    }
                    return true
                }
                // Sticker drop: with no schedule from a long press there is nothing to move.
                val dragS = this.dragSchedule ?: return true
                // Real schedules can't go to a slot before today. The toast wording follows the
                // status, and unlisted statuses get a general message.
                if (dragS.startDate != ADDSCHEDULE_DATE && dragS.startDate != EXTERNAL_DATE) {
                    val timeFuture =
                        inFutureTime(weekDate!![currentPage], pos.get(0), pos2Time(pos.get(1)))
                    if (timeFuture == null) {
                        val text0 = when (dragS.status) {
                            2 -> "已取消"
                            3, 5 -> "已上课"
                            4 -> "已爽约"
                            else -> {
                                ToastUtil.showText(
                                    "该预约课程" + "无法操作" + "哦(上课中/已过上课时间)"
                                )
                                return true
                            }
                        }
                        ToastUtil.showText("该预约课程${text0}哦")
                        return true
                    }
                }


                // Span matches the dragged schedule's own length and ignores the schedule itself.
                val points = getPointsBySchedule(pos, this.dragSchedule)
                if (hasScheduleIntersect(points.get(0), points.get(1))) {
                    ToastUtil.showText("该时间段已有安排")
                    return true
                }
                // The rebuilt copy takes the old object's place before redrawing and notifying.
                val schedule = createMovedSchedule(pos)
                schedules.remove(dragS)
                schedules.add(schedule)
                showSticker()
                listener?.also {
                    it.scheduleChanged(schedule, weekDate!![currentPage], pos.get(0), pos2Time(
                        pos.get(1)
                    )
                    )
                }
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // Cleared on every drag end, whether or not it dropped.
                dragSchedule = null
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
            }
            DragEvent.ACTION_DRAG_EXITED -> resetColorForTable()
            else -> return false
        }
        return true
    }

    /**
     * Removes the tap placeholder and redraws only when it is present.
     */
    fun removeAddSchedule() {
        if (schedules.contains(addSchedule)) {
            schedules.remove(addSchedule)
            showSticker()
        }

    }

    /**
     * 设置选择颜色
     */
    private fun setSelectedColorForTable(pos1: IntArray) {
        // Repaints only when the target cell changes, then remembers it.
        if ((currentDragPosition[0] == pos1[0] && currentDragPosition[1] == pos1[1]))
            return
        if (pos1[0] == -1 && pos1[1] == -1) {
            return
        }
        currentDragPosition[0] = pos1[0]
        currentDragPosition[1] = pos1[1]
        // Span follows the dragged schedule's length, or two rows when none is set.
        val points = getPointsBySchedule(pos1, dragSchedule)
        val startPoint = points.get(0)
        val endPoint = points.get(1)

        val count = tableBox.childCount
        for (i in 0 until count) {
            val tableRow: TableRow = tableBox.getChildAt(i) as TableRow
            val tableCol: Int = tableRow.childCount
            for (j in 0 until tableCol) {
                val cell: View = tableRow.getChildAt(j)
                if (j == 0) {
                    continue
                }
                // Only the span's first and last rows in the target column get selected drawables,
                // a single full drawable when both are one cell. Every other cell, and all cells
                // when the span conflicts, return to the plain border.
                val inSelectedColumn = i == startPoint.y && j - 1 == startPoint.x ||
                        i == endPoint.y && j - 1 == startPoint.x
                val hasIntersect = hasScheduleIntersect(startPoint, endPoint)
                if (inSelectedColumn && !hasIntersect) {//colum in scope selected to change selected effect
                    if (startPoint == endPoint) {
                        cell.background = itemSelectedDrawable
                    } else if (i == startPoint.y && j - 1 == startPoint.x) {
                        cell.background = itemSelectedDrawableUp
                    } else if (i == endPoint.y && j - 1 == startPoint.x) {
                        cell.background = itemSelectedDrawableBottom
                    }
                } else {//colum not in scope to restore to static effect
                    if (cell.background != itemDrawable) {
                        cell.background = itemDrawable
                    }
                }
            }
        }
    }

    /**
     * Returns the start and end grid points of a span placed at pos1. With no schedule the end is
     * one row down, one hour; otherwise the span keeps the schedule's row count. For example,
     * 10:00 to 11:30 gives posStart 2 and posEnd 5 − 1 = 4, so the end is two rows below pos1. If
     * that end falls before the start, the unreduced end row is used.
     */
    private fun getPointsBySchedule(
        pos1: IntArray,
        dragSchedule: MySchedule?
    ): ArrayList<Point> {
        val arrayList = ArrayList<Point>()
        arrayList.add(Point(pos1[0], pos1[1]))//start point
        if (dragSchedule == null) {
            arrayList.add(Point(pos1[0], pos1[1] + 1))//end point
        } else {
            val posStart = time2pos(dragSchedule.startTime!!)
            var posEnd = time2pos(dragSchedule.endTime!!) - 1
            if (posEnd < posStart) {
                posEnd = time2pos(dragSchedule.endTime!!)
            }
            arrayList.add(Point(pos1[0], pos1[1] + (posEnd - posStart)))
        }
        return arrayList
    }

    /**
     * Reports a conflict when the span leaves the grid or overlaps any same-day schedule other
     * than dragSchedule. Each schedule becomes a segment from its first to last covered row in
     * that column and is compared with LineUtil.doIntersect; the first true ends the check.
     */
    private fun hasScheduleIntersect(startPoint: Point, endPoint: Point): Boolean {
        // Out-of-range points count as a conflict, which blocks spans running past the last row or
        // left of the first day.
        if (startPoint.x < 0 || startPoint.y < 0 || endPoint.x < 0 || endPoint.y >= rowCount) {
            return true
        }
        val list = ArrayList<MySchedule>()
        for (schedule in schedules) {
            if (schedule.day == startPoint.x) {
                list.add(schedule)
            }
        }
        if (null != dragSchedule)
            list.remove(dragSchedule)
        for (schedule in list) {
            val posStart = time2pos(schedule.startTime!!)
            var posEnd = time2pos(schedule.endTime!!) - 1
            // A schedule shorter than one row still covers its start row.
            if (posEnd < posStart) {
                posEnd = posStart
            }
            val func = LineUtil.doIntersect(
                startPoint, endPoint,
                Point(startPoint.x, posStart), Point(startPoint.x, posEnd)
            )
            if (func) return true
        }
        return false
    }

    /**
     * Puts the plain border back on every day cell, skipping cells that already have it.
     */
    private fun resetColorForTable() {
        val count = tableBox.childCount
        for (i in 0 until count) {
            val tableRow: TableRow = tableBox.getChildAt(i) as TableRow
            val tableCol: Int = tableRow.childCount
            for (j in 0 until tableCol) {
                val cell: View = tableRow.getChildAt(j)
                if (j == 0) {
                    continue
                }
                if (cell.background != itemDrawable) {
                    cell.background = itemDrawable
                }
            }
        }
    }

    /**
     * Builds a new schedule at the drop position, copying id, name and data type from
     * dragSchedule. The length in minutes is kept, so 10:00 to 11:30 dropped on row 6 becomes
     * 12:00 to 13:30.
     */
    private fun createMovedSchedule(pos: IntArray): MySchedule {
        val schedule = MySchedule()
        schedule.id = dragSchedule!!.id
        schedule.name = dragSchedule!!.name
        schedule.dataType = dragSchedule!!.dataType
        schedule.day = pos[0]
        schedule.startTime = pos2Time(pos[1])
        val sTime = time2Minute(dragSchedule!!.endTime!!) - (time2Minute(dragSchedule!!.startTime!!))
        schedule.endTime = minute2Time(time2Minute(pos2Time(pos[1])) + sTime)
        return schedule
    }

    /**
     * 该方法进改变movedSchedule的属性
     */
    private fun changeAddMovedSchedule(movedSchedule: MySchedule?, pos: IntArray): MySchedule? {
        // Mutates and returns the given instance: it sets the new day, a start from the row, an
        // end one hour later at the same minute, and a fresh id from the current time. Null input
        // gives null.
        if (movedSchedule == null) {
            return null
        }
        movedSchedule.dataType = movedSchedule.dataType
        movedSchedule.day = pos[0]
        val startTime = pos2Time(pos[1])
        val endTime = Time()
        endTime.hour = startTime.hour + 1
        endTime.minute = startTime.minute
        movedSchedule.startTime = startTime
        movedSchedule.endTime = endTime
        movedSchedule.id = "" + System.currentTimeMillis()
        return movedSchedule
    }

    /**
     * Each row is 30 minutes after startTime; row 5 is 150 minutes, 11:30. Logs every call.
     */
    private fun pos2Time(yPos: Int): Time {
        val offset = (yPos * 30)
        val time = Time()
        time.hour = offset / 60 + startTime
        time.minute = offset % 60
        Log.e(TAG, "pos2Time: $time------y:$yPos")
        return time
    }

    /**
     * Rounds minutes down to the half hour: 10:45 gives (10 − 9) × 2 + 1 = 3.
     */
    private fun time2pos(time: Time): Int {
        val h = time.hour
        val m = time.minute
        val yPos = (h - startTime) * 2 + m % 60 / 30
        return yPos
    }

    private fun time2Minute(time: Time): Int {
        return time.hour * 60 + time.minute
    }

    /**
     * Hours aren't wrapped at 24.
     */
    private fun minute2Time(minute: Int): Time {
        val time = Time()
        time.hour = minute / 60
        time.minute = minute % 60
        return time
    }

    /**
     * Turns overlay drag coordinates into a day index and row, using the dragged view's top-left
     * corner. Columns left of the first day become -1 and those past the last clamp to 6. Rows
     * clamp at 0 but not at the bottom; hasScheduleIntersect rejects those. For example, with cell
     * width 111, x 400 and view width 111: 400 − 55 = 345, (345 − 150) / 111 ≈ 1.76, rounding to
     * day 2.
     */
    private fun calMovePos(x: Float, y: Float, tvState: View): IntArray {
        val xMove = x - tvState.width / 2
        val yMove = y - tvState.height / 2
        val pos = intArrayOf(0, 0)
        var position = ((xMove - sideCellWidth) * 1f / calCellWidth()).roundToInt()
        if (position < 0) {
            position = -1
        }
        pos[0] = if (position > columnCount - 2) columnCount - 2 else position
        var yPos = (yMove * 1f / cellHeight).roundToInt()
        if (yPos < 0) {
            yPos = 0
        }
        pos[1] = yPos
        return pos
    }

    /**
     * Optional; with none set, cell taps do nothing, while sticker drops still move locally.
     */
    var listener: Listener? = null

    /**
     * Callbacks get the week array on screen, the zero-based day index in it, and the slot start
     * time from pos2Time.
     */
    interface Listener {
        fun tableItemCanClicked(week: LongArray, x: Int, pos2Time: Time): Boolean
        fun tableItemLongClick(week: LongArray, x: Int, pos2Time: Time)
        fun stickersClick(
            schedule: MySchedule, weekDate: LongArray
        )

        fun onWeekViewChanged(week: LongArray)
        fun scheduleChanged(
            schedule: MySchedule,
            week: LongArray, x: Int, pos2Time: Time
        )

        fun movedMember2Table(
            memberPos: Int,
            schedule: MySchedule,
            week: LongArray,
            x: Int,
            pos2Time: Time
        )
    }

    /**
     * Cuts the list in order into arrays of splitSize, with the last holding the remainder. For
     * example, 10 items give sizes 7 and 3, and 105 give 15 full weeks. Null input or a size below
     * 1 returns null; an empty list gives an empty result.
     */
    private fun spliceArrays(datas: ArrayList<Long>?, splitSize: Int): ArrayList<LongArray>? {
        if (datas == null || splitSize < 1) {
            return null
        }
        var arr: ArrayList<LongArray>? = null
        var size = datas.size
        val sub = size % splitSize
        var lineNum = 1 + size / splitSize
        if (sub == 0) {
            lineNum--
        }
        arr = ArrayList<LongArray>()
        for (i in 0 until lineNum) {
            val subList: List<Long> = datas.subList(
                i * splitSize,
                if (i == lineNum - 1) size else (i + 1) * splitSize
            )
            val longArray =
                LongArray(subList.size)
            for (j in subList.indices) {
                longArray[j] = subList.get(j)
            }
            arr.add(longArray)
        }
        return arr

    }

    /**
     * Sets the hour and minute of the slot on the day at index x and returns that time if it is
     * later than 00:00:00 today, else null. Any slot today therefore counts.
     */
    private fun inFutureTime(week: LongArray, x: Int, pos2Time: Time): Long? {
        val time = week[x]
        val date = Date()
        date.time = time
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, pos2Time.hour)
        calendar.set(Calendar.MINUTE, pos2Time.minute)
        val quitTime = calendar.time
        val quitCalendar = Calendar.getInstance()
        quitCalendar.set(Calendar.HOUR_OF_DAY, 0)
        quitCalendar.set(Calendar.MINUTE, 0)
        quitCalendar.set(Calendar.SECOND, 0)
        if (quitTime.time > quitCalendar.timeInMillis) {
            return quitTime.time
        }
        return null
    }


    companion object {
        private const val TAG = "MyTimeTable"
        /**
         * The grid spans 9:00 to 23:00, two rows per hour.
         */
        const val TIME_START = 9
        const val TIME_END = 23
        /**
         * Intent extra key an outside drop uses for the member's list position.
         */
        const val MEMBER_POSTION = "member_postion"
        /**
         * Uses the system display density and truncates toward zero.
         */
        private fun dp2Px(dp: Int) = (Resources.getSystem().displayMetrics.density * dp).toInt()
        /**
         * Sentinel startDate values marking the two placeholder schedules; onDrag skips its
         * past-day check for them.
         */
        const val ADDSCHEDULE_DATE = -100L
        const val EXTERNAL_DATE = -200L
    }

}
