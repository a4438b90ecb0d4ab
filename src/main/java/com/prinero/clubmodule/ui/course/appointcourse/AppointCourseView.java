/*
 * Lays out one day as a vertical timeline of itemSize rows, each itemHeight pixels tall, and
 * places booked or locked slots on it as child views. The host calls addItem for each bean; it
 * inflates a locked or course child, adds it and appends it to views in the same order, and
 * positions it by turning its HH:mm start and end into a top margin and height on the itemHeight ×
 * itemSize scale. onDraw paints the hour grid and onDrawForeground draws a red line at the current
 * time on the same scale. dispatchTouchEvent records the down point, sends taps on a child to its
 * status or cancel button, and passes other touches to a GestureDetector whose single tap calls
 * click() to open the add-booking screen at the tapped time. clearView empties the children and
 * views together, which keeps index i of both pointing at the same item.
 */
package com.prinero.clubmodule.ui.course.appointcourse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinero.clubmodule.R;
import com.prinero.clubmodule.bean.P2mToBCappVOSBean;
import com.prinero.clubmodule.ui.course.punch.CoursePunchActivity;
import com.prinero.commonlib.util.DateUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;

import java.util.ArrayList;

public class AppointCourseView extends FrameLayout {

    /**
     * Sent as the p2mParentId extra when a new booking is started; while it is null or empty,
     * click() shows a toast and starts nothing.
     */
    private String p2mParentId;

    private static String TAG = AppointCourseView.class.getSimpleName();


    private int itemHeight = 200;//每个item高度
    /**
     * Number of rows in the day; with the default 200 px rows the whole day is 200 × 24 = 4800 px,
     * and that scale is used for layout, drawing and tap-to-time conversion alike.
     */
    private int itemSize = 24;
    private Context mContext;
    private Paint mPaint;
    private Paint mRedPaint;
    private TextPaint mTextPaint;
    private TextPaint mRedTextPaint;


    // 24小时总高度
    private int maxHeight;

    /**
     * Coordinates of the last ACTION_DOWN, relative to this view; they are not updated on move, so
     * every hit test, including the one in click(), uses the point where the finger first landed.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    private boolean isMoved;

    private boolean isReleased;

    /**
     * Vertical distance in pixels from the down point beyond which a move sets isMoved.
     */
    private static final int TOUCH_SLOP = 20;
    private boolean isAddCourse = false;

    private String weekDay;
    private String date;

    /**
     * Holds the inflated items in the order they were added, so views.get(i) is the same view as
     * getChildAt(i); addItem and clearView keep the two in step.
     */
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Called with the bean when the user confirms a cancellation; if it is null, confirming only
     * dismisses the dialog.
     */
    OnClickCancelListener onClickCancelListener;

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new MyGestureDetectorListener());

    /**
     * The other two constructors delegate here, so init runs once per instance.
     */
    public AppointCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setWeekDay(String weekDay, String date) {
        this.weekDay = weekDay;
        this.date = date;
    }

    public void setP2mParentId(String p2mParentId) {
        this.p2mParentId = p2mParentId;
    }

    public AppointCourseView(Context context) {
        this(context, null);
    }

    public AppointCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only a single tap does anything; scrolls, flings and long presses are ignored, and
     * dispatchTouchEvent does not use the detector's return value.
     */
    class MyGestureDetectorListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            click();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Repeats the child hit test from dispatchTouchEvent at the stored down point; a hit on a
     * locked or course item blocks the add flow, and on a course item the status or cancel button
     * under the point is clicked. If no such item was hit, the down point's y is converted to a
     * time of day and AddAppointCourseStepOneActivity is started with it.
     */
    private void click() {
        boolean isAddCourse = true;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            RectF rect = new RectF(child.getLeft() + getLeft(), child.getTop() + getTop(), child.getLeft() + getLeft() + child.getWidth(), child.getTop() + getTop() + child.getHeight());
            if (rect.contains(mLastMotionX, mLastMotionY)) {
                isReleased = true;
                // Relies on views holding the item for child i, which addItem guarantees by adding
                // to both at once.
                View viewItem = views.get(i);
                String tag = (String) viewItem.getTag();
                // Only the two tags set by addItem are checked; a locked slot blocks the add flow
                // and does nothing else.
                if (tag.equals("锁住") || tag.equals("课程")) {
                    isAddCourse = false;
                    if (tag.equals("课程")) {
                        TextView statusText = viewItem.findViewById(R.id.tv_course_status);
                        TextView cancelText = viewItem.findViewById(R.id.tv_cancel);

                        // getLeft and getTop are relative to each view's direct parent, so the
                        // button's offset inside the item is added to the item's offset.
                        RectF statusRect = new RectF(
                                statusText.getLeft() + child.getLeft() + getLeft(),
                                statusText.getTop() + child.getTop() + getTop(),
                                statusText.getLeft() + child.getLeft() + getLeft() + statusText.getWidth(),
                                statusText.getTop() + child.getTop() + getTop() + statusText.getHeight());

                        RectF cancelRect = new RectF(
                                cancelText.getLeft() + child.getLeft() + getLeft(),
                                cancelText.getTop() + child.getTop() + getTop(),
                                cancelText.getLeft() + child.getLeft() + getLeft() + cancelText.getWidth(),
                                cancelText.getTop() + child.getTop() + getTop() + cancelText.getHeight());

                        // The status button is tested first, so at most one button is clicked per
                        // tap.
                        if (statusRect.contains(mLastMotionX, mLastMotionY)) {
                            statusText.performClick();
                        } else if (cancelRect.contains(mLastMotionX, mLastMotionY)) {
                            cancelText.performClick();
                        }
                    }
                }
            }
        }
        if (isAddCourse) {
            // Without p2mParentId a toast is shown and no screen is started.
            if (TextUtils.isEmpty(p2mParentId)) {
                ToastUtil.showText("约课表还没有生成，请先生成约课表!");
                return;
            } else {
                // Recomputed here because setHeightAndSize may have changed the row settings since
                // the last tap.
                maxHeight = itemHeight * (itemSize);

                // Despite its name, hour holds minutes since midnight. For example, itemHeight 200
                // and itemSize 24 give maxHeight 4800. A tap 1000 px below the top padding gives
                // 1000 * 1440 / 4800 = 300 minutes, which is 5:00.
                int hour = Math.max(0, mLastMotionY - getPaddingTop()) * 1440 / maxHeight;
                // Splits minutes since midnight into hour and minute; 300 minutes gives hour 5 and
                // minute 0.
                int hourResult = hour / 60;
                int min = hour % 60;
                // A tap in the bottom padding gives 1440 minutes or more, so hourResult is at
                // least 24 and nothing is started; 4800 px below the top padding with default rows
                // gives 1440 / 60 = 24.
                if(hourResult<=23){
                    Intent intent = new Intent(getContext(), AddAppointCourseStepOneActivity.class);
                    intent.putExtra("hour", hourResult);
                    intent.putExtra("minute", min);
                    intent.putExtra("weekDay", weekDay);
                    intent.putExtra("date",date);
                    intent.putExtra("p2mParentId",p2mParentId);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * requestLayout makes onMeasure pick up the new height, but items already added keep the
     * margins computed with the old scale, so this must be called before addItem.
     */
    public void setHeightAndSize(int height, int size) {
        this.itemHeight = height;
        this.itemSize = size;
        requestLayout();
    }

    /**
     * Empties the children and views together, so index pairing holds for the next round of
     * addItem calls.
     */
    public void clearView() {
        removeAllViews();
        synchronized (views) {
            views.clear();
        }
    }

    /**
     * Normal dispatch to children is bypassed, so buttons inside items react only through
     * performClick here. Returning false on ACTION_DOWN means this view does not take the gesture.
     * A button on an item is therefore clicked on the down event itself, and the rest of that
     * gesture is not delivered here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates relative to this view, the same space as mLastMotionX and mLastMotionY.
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            // A new gesture resets the stored point and the move and release flags.
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isReleased = false;
                isMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int unPressY = (int) ev.getY();
                x = (int) ev.getX();
                // Only vertical distance from the down point counts as movement.
                if (Math.abs(mLastMotionY - unPressY) > TOUCH_SLOP) {
                    isMoved = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                isReleased = true;
                break;
        }
        // The hit test uses the stored down point for every action, not the current event
        // position.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            RectF rect = new RectF(child.getLeft() + getLeft(), child.getTop() + getTop(), child.getLeft() + getLeft() + child.getWidth(), child.getTop() + getTop() + child.getHeight());
            int roll = 0;
            if (rect.contains(mLastMotionX, mLastMotionY - roll)) {
                isReleased = true;
                View viewItem = views.get(i);
                String tag = (String) viewItem.getTag();
                if (tag.equals("锁住") || tag.equals("课程")) {
                    isAddCourse = false;
                    if (tag.equals("课程")) {
                        TextView statusText = viewItem.findViewById(R.id.tv_course_status);
                        TextView cancelText = viewItem.findViewById(R.id.tv_cancel);

                        RectF statusRect = new RectF(
                                statusText.getLeft() + child.getLeft() + getLeft(),
                                statusText.getTop() + child.getTop() + getTop(),
                                statusText.getLeft() + child.getLeft() + getLeft() + statusText.getWidth(),
                                statusText.getTop() + child.getTop() + getTop() + statusText.getHeight());

                        RectF cancelRect = new RectF(
                                cancelText.getLeft() + child.getLeft() + getLeft(),
                                cancelText.getTop() + child.getTop() + getTop(),
                                cancelText.getLeft() + child.getLeft() + getLeft() + cancelText.getWidth(),
                                cancelText.getTop() + child.getTop() + getTop() + cancelText.getHeight());

                        if (statusRect.contains(mLastMotionX, mLastMotionY)) {
                            statusText.performClick();
                        } else if (cancelRect.contains(mLastMotionX, mLastMotionY)) {
                            cancelText.performClick();
                        }
                    }
                } else {
                    isAddCourse = true;
                }
                // 触摸点落在子项上时不再交给手势处理
                return false;
            }
        }
        // With no child under the down point, the detector gets the event. Returning true keeps
        // the gesture coming here, so the detector sees the ACTION_UP and can report a single tap.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * super.onMeasure runs first so the children are measured before the size is overridden.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height ignores the offered spec and is always the whole day plus vertical padding,
        // such as 200 × 24 + 20 + 20 = 4840 px.
        setMeasuredDimension(resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, 0), itemHeight * itemSize + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Creates the paints once: grey for grid lines and labels, red for the current-time line and
     * its label, with both text paints at 30 px.
     */
    private void init(Context context) {
        // A FrameLayout skips onDraw unless this flag is cleared, and the grid is painted in
        // onDraw.
        this.setWillNotDraw(false);
        this.mContext = context;

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#eaeaea"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(30);


        mRedPaint = new Paint();
        mRedPaint.setColor(Color.parseColor("#ff0000"));
        mRedPaint.setAntiAlias(true);
        mRedPaint.setStrokeWidth(1);

        mRedTextPaint = new TextPaint();
        mRedTextPaint.setColor(Color.parseColor("#ff0000"));
        mRedTextPaint.setAntiAlias(true);
        mRedTextPaint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画线以及描述
        drawLineAndTime(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // Foreground drawing happens after the children, so the current-time line appears over
        // booked items.
        drawCurrentTime(canvas);
    }

    /**
     * Labels are centred in the left padding at x = (paddingLeft − text width) / 2, so that
     * padding must be wider than the text. The baseline is pushed down half a text size so the
     * text sits roughly on its line.
     */
    private void drawLineAndTime(Canvas canvas) {
        // 先画顶部那根线
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop(), mPaint);
        canvas.drawText("00:00", (getPaddingLeft() - mTextPaint.measureText("00:00")) / 2, getPaddingTop() + mTextPaint.getTextSize() / 2, mTextPaint);
        // 画剩下的线
        for (int i = 1; i <= itemSize; i++) {
            canvas.drawLine(getPaddingLeft(), itemHeight * i + getPaddingTop(), getWidth() - getPaddingRight(), itemHeight * i + getPaddingTop(), mPaint);
            // Every second line is labeled with its hour, so with 24 rows i = 4 is labeled "4:00".
            if (i % 2 == 0) {
                // Integer division maps the row index to an hour; with 48 rows, i = 2 gives 2 × 24
                // / 48 = 1, labelled "1:00".
                String time = i * 24 / itemSize + ":00";
                canvas.drawText(time, (getPaddingLeft() - mTextPaint.measureText(time)) / 2, itemHeight * i + getPaddingTop() + mTextPaint.getTextSize() / 2, mTextPaint);
            }
        }
    }

    /**
     * Maps milliseconds since midnight to a y position on the same scale as addItem; at 12:00 the
     * remainder is 43,200,000 and the line is at 4800 × 43,200,000 / 86,400,000 = 2400 px below
     * the top padding.
     */
    private void drawCurrentTime(Canvas canvas) {
        long millisecond = System.currentTimeMillis();
        String time = DateUtil.getDateToString(millisecond, "HH:mm");

        // Start of today, from the current date string parsed with the yyyy-MM-dd pattern.
        long todayStart = DateUtil.getStringToDate(DateUtil.getCurrentDate(), "yyyy-MM-dd");

        long remainder = millisecond - todayStart;

        // itemHeight * itemSize is int, but multiplying by the long remainder makes the product
        // long before the division.
        long y = itemHeight * itemSize * remainder / (24 * 60 * 60 * 1000) + getPaddingTop();

        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mRedPaint);
        // The text is measured with mTextPaint and drawn with mRedTextPaint; both are 30 px, so
        // the width is the same.
        canvas.drawText(time, (getPaddingLeft() - mTextPaint.measureText(time)) / 2, y + mTextPaint.getTextSize() / 2, mRedTextPaint);
    }

    /**
     * Status 6 adds a locked slot and statuses 1, 3, 4 and 5 add a course item; any other status
     * adds nothing. Each added view goes into the children and into views at the same time.
     */
    public void addItem(final P2mToBCappVOSBean appointCourseBean) {
        int status = appointCourseBean.getStatus();
        switch (status) {
            case 6:
                // Inflated with no root, the view has no layout params until addView gives it
                // FrameLayout defaults. That is why the cast to LayoutParams below must come after
                // addView.
                View lockView = LayoutInflater.from(mContext).inflate(R.layout.lock_view, null, false);
                addView(lockView);
                lockView.setTag("锁住");

                views.add(lockView);
                String startTime = appointCourseBean.getStartTime();
                String endTime = appointCourseBean.getEndTime();
                long start = DateUtil.getStringToDate(startTime, "HH:mm");
                long end = DateUtil.getStringToDate(endTime, "HH:mm");
                // Start, end and midnight are parsed with the same HH:mm pattern, so their
                // difference is milliseconds since midnight whatever date part the parser assigns.
                long startTemp = DateUtil.getStringToDate("00:00", "HH:mm");
                long maxHeight = itemHeight * itemSize;
                // Example with default rows: 09:30 is 34,200,000 ms, giving 34,200,000 × 4800 /
                // 86,400,000 = 1900 px; 10:30 gives 2100 px, so the slot is 200 px tall.
                long startY = ((start - startTemp) * maxHeight) / (24 * 60 * 60 * 1000);
                long endY = ((end - startTemp) * maxHeight) / (24 * 60 * 60 * 1000);
                LayoutParams layoutParams = (LayoutParams) lockView.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;

                layoutParams.height = (int) (endY - startY);
                // FrameLayout adds its top padding to the top margin when placing a child, which
                // matches the grid lines drawn at paddingTop plus row offsets.
                layoutParams.topMargin = (int) startY;
                lockView.setLayoutParams(layoutParams);
                break;
            case 1:
            case 3:
            case 4:
            case 5:
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.appoint_course_item_view, null, false);
                addView(itemView);
                itemView.setTag("课程");

                views.add(itemView);


                ImageOrTxtCircleView header = itemView.findViewById(R.id.iv_header);
                TextView name = itemView.findViewById(R.id.tv_name);
                TextView courseName = itemView.findViewById(R.id.tv_course_name);
                TextView statusText = itemView.findViewById(R.id.tv_course_status);
                TextView cancelText = itemView.findViewById(R.id.tv_cancel);
                LinearLayout ll_content = itemView.findViewById(R.id.ll_content);
                // Loads the member's head image into the header, with the member name passed
                // alongside it.
                ImageLoader.loadCircleOrTxt(itemView.getContext(), appointCourseBean.getHeadPath(), header, appointCourseBean.getMemberName());
                name.setText(appointCourseBean.getMemberName());
                String memberCourseName = appointCourseBean.getMemberCourseName();
                courseName.setText("私教课: " + memberCourseName);

                statusText.setVisibility(View.VISIBLE);
                // The cancel button is shown only when sign is 0.
                if (appointCourseBean.getSign() == 0) {
                    cancelText.setVisibility(View.VISIBLE);
                } else {
                    cancelText.setVisibility(View.GONE);
                }
                // Sets the status button's label, colours and action for each course status.
                switch (status) {
                    // Status 1: the status button opens CoursePunchActivity for this appointment,
                    // and the cancel button asks for confirmation first.
                    case 1:
                        statusText.setText("上课");
                        statusText.setBackgroundColor(getContext().getResources().getColor(R.color.color_main));
                        statusText.setTextColor(getContext().getResources().getColor(R.color.white));
                        statusText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, CoursePunchActivity.class);
                                intent.putExtra("appointId", appointCourseBean.getPrivateapply2memberId());
                                mContext.startActivity(intent);
                            }
                        });

                        cancelText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The message names the booking's time range and course;
                                // confirming passes the bean to the cancel listener, and the
                                // negative button only cancels the dialog.
                                new AlertDialog.Builder(mContext)
                                        .setMessage("您确定要取消（" + appointCourseBean.getStartTime() + " - " + appointCourseBean.getEndTime() + "）的" + memberCourseName + " 吗？")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (onClickCancelListener != null) {
                                                    onClickCancelListener.onCancel(appointCourseBean);
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create().show();
                            }
                        });

                        break;
                    case 3:
                        statusText.setText("评价");
                        statusText.setBackgroundColor(getContext().getResources().getColor(R.color.color_main));
                        statusText.setTextColor(getContext().getResources().getColor(R.color.white));
                        statusText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CoursePunchActivity.class);
                                intent.putExtra("appointId", appointCourseBean.getPrivateapply2memberId());
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    // Status 4 gets a transparent label with no click listener, so a tap on it
                    // does nothing.
                    case 4:
                        statusText.setText("已爽约");
                        statusText.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        statusText.setTextColor(getContext().getResources().getColor(R.color.color_main));
                        break;
                    case 5:
                        statusText.setText("查看");
                        statusText.setBackgroundColor(getContext().getResources().getColor(R.color.color_main));
                        statusText.setTextColor(getContext().getResources().getColor(R.color.white));
                        statusText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, CoursePunchActivity.class);
                                intent.putExtra("appointId", appointCourseBean.getPrivateapply2memberId());
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                }

                // Same time-to-pixel conversion as the locked slot, giving the item its top margin
                // and height.
                startTime = appointCourseBean.getStartTime();
                endTime = appointCourseBean.getEndTime();
                start = DateUtil.getStringToDate(startTime, "HH:mm");
                end = DateUtil.getStringToDate(endTime, "HH:mm");
                startTemp = DateUtil.getStringToDate("00:00", "HH:mm");
                maxHeight = itemHeight * itemSize;
                startY = ((start - startTemp) * maxHeight) / (24 * 60 * 60 * 1000);
                endY = ((end - startTemp) * maxHeight) / (24 * 60 * 60 * 1000);

                layoutParams = (LayoutParams) itemView.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) (endY - startY);
                layoutParams.topMargin = (int) startY;
                itemView.setLayoutParams(layoutParams);


                break;
        }

    }

    /**
     * Replaces any earlier listener; pass null to make confirming only dismiss the dialog.
     */
    public void setOnClickCancelListener(OnClickCancelListener onClickCancelListener) {
        this.onClickCancelListener = onClickCancelListener;
    }

    /**
     * Implemented by the host to act on a cancellation the user has confirmed in the dialog.
     */
    public interface OnClickCancelListener {
        void onCancel(P2mToBCappVOSBean appointCourse);
    }
}
