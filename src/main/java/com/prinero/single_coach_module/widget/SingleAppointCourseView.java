/*
 * Draws a one-day timetable and lays out booking, lock and rest blocks on it. onDraw paints
 * itemSize horizontal rows with hour labels in the left padding. The foreground pass adds a red
 * current-time line. addItem and addBusinessHours turn HH:mm strings into a top margin and height
 * so that each block sits at its time. All touches stop in dispatchTouchEvent, which records the
 * down point and feeds a GestureDetector; its single-tap and long-press callbacks hit-test the
 * children and either simulate clicks on them or report an empty slot.
 */
package com.prinero.single_coach_module.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.prinero.commonlib.util.DateUtil;
import com.prinero.commonlib.util.ImageLoader;
import com.prinero.commonlib.widget.CommenDialog;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.SingleP2mToBCappVOSBean;

import java.util.ArrayList;

public class SingleAppointCourseView extends FrameLayout {
    /**
     * Vertical travel in pixels beyond which a gesture counts as moved; only the Y axis is
     * compared.
     */
    private final static int TOUCH_SLOP = 20;
    private static String TAG = SingleAppointCourseView.class.getSimpleName();
    /**
     * 点击确定是否释放
     */
    private boolean isReleased;
    /**
     * 是否移动
     */
    private boolean isMoved;
    private Context mContext;
    private Paint mPaint;
    private Paint mRedPaint;
    private TextPaint mTextPaint;
    private TextPaint mRedTextPaint;
    /**
     * Position of the last ACTION_DOWN. Both gesture callbacks hit-test with this point rather
     * than with the event they receive, so taps and long presses are judged where the finger first
     * landed.
     */
    private int mLastMotionX;
    private int mLastMotionY;
    private String weekDay;
    /**
     * A new popup is created on each long press over empty grid; its dismiss listener reads this
     * field to restore the window alpha.
     */
    private SingleLockTimePopuwindow lockTimePopuwindow;
    /**
     * Window that the lock-time popup dims, so it has to be set before a long press can open the
     * popup.
     */
    private Activity activity;
    /**
     * Day prefix of the string passed to OnYKListener.appointClass; it is set together with
     * weekDay.
     */
    private String date;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Handed to SingleCancelYKDialog when the operate button on a status-1 booking is tapped.
     */
    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    private Lifecycle lifecycle;

    public void setWeekDay(String weekDay,String date) {
        this.weekDay = weekDay;
        this.date = date;
    }

    public SingleAppointCourseView(Context context) {
        this(context, null);
    }

    public SingleAppointCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleAppointCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The detector is created before init runs and receives every event that
        // dispatchTouchEvent sees.
        gestureDetector = new GestureDetector(getContext(), new MyGestureDetectorListener());
        init(context);
    }

    /**
     * Tags stored on each block view. onSingleTapUp and onLongPress read them back, with equals,
     * to decide what a touch on that block does.
     */
    private final String TAG_RESET = "休息";
    private final String TAG_COURSE = "课程";
    private final String TAG_NON_BUSINESS = "非营业";
    private final String TAG_LOCK_UP = "锁住";

    /**
     * Both values feed onMeasure, the grid drawing and the time-to-pixel conversion. Blocks added
     * earlier keep the margins computed from the old values, so call this before adding items.
     */
    public void setHeightAndSize(int itemHeight, int itemSize) {
        this.itemHeight = itemHeight;
        this.itemSize = itemSize;
        requestLayout();
    }

    /**
     * The defaults give 24 rows of 200 px, a 4800 px tall day in which one hour is one row.
     */
    private int itemHeight = 200;
    private int itemSize = 24;
    /**
     * Block views in the order they were added. The gesture code calls views.get(i) with a child
     * index, so this list and the children must always change together.
     */
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Clears the children and the parallel list in one call so that their indexes keep matching.
     */
    public void clearView() {
        removeAllViews();
        synchronized (views) {
            views.clear();
        }
    }

    private GestureDetector gestureDetector;

    /**
     * Returns true without calling super, so children never receive touches themselves. Their
     * buttons react only through performClick in the gesture listener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets both flags and fixes the point that is later used for
                // hit-testing.
                mLastMotionX = x;
                mLastMotionY = y;
                isReleased = false;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getX();
                y = (int) ev.getY();
                // Only vertical drift larger than TOUCH_SLOP marks the gesture as moved.
                if (Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
                    isMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                isReleased = true;
                break;
        }
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is fixed at itemHeight * itemSize plus padding, e.g. 200 * 24 + 0 = 4800 px,
        // so the whole day is measured. The width follows the parent spec.
        setMeasuredDimension(resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, 0),
                itemHeight * itemSize + getPaddingTop() + getPaddingBottom());
    }

    private void init(Context mContext) {
        // ViewGroups skip onDraw by default; clearing this flag lets the grid be painted.
        setWillNotDraw(false);
        this.mContext = mContext;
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
        // Runs before the children are drawn, so blocks cover the grid lines.
        drawLineAndTime(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // The foreground is drawn after the children, so the red current-time line stays visible
        // over the blocks.
        drawCurrentTime(canvas);
    }

    /**
     * 绘制时间和界限线（1天有24小时）
     *
     * @param canvas Canvas
     */
    private void drawLineAndTime(Canvas canvas) {
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop(), mPaint);

        // The midnight label is pushed one text height below the top line so it stays inside the
        // view. Every label is centred horizontally within the left padding.
        canvas.drawText("00:00", (getPaddingLeft() - mTextPaint.measureText("00:00")) / 2f, getPaddingTop() + mTextPaint.getTextSize(), mTextPaint);

        // Draws one line at the bottom of each row, giving itemSize lines below the top one.
        for (int i = 1; i <= itemSize; i++) {
            canvas.drawLine(getPaddingLeft(), itemHeight * i + getPaddingTop(), getWidth() - getPaddingRight(), itemHeight * i + getPaddingTop(), mPaint);
            // A label is drawn on every second line and reads its hour; with 24 rows i = 4 gives
            // "4:00".
            if (i % 2 == 0) {
                // Adding half the text size moves the baseline below the line, so the label
                // straddles it.
                canvas.drawText(i * 24 / itemSize + ":00", (getPaddingLeft() - mTextPaint.measureText(i * 24 / itemSize + ":00")) / 2f, itemHeight * i + getPaddingTop() + (mTextPaint.getTextSize() / 2f), mTextPaint);
            }
        }
    }

    /**
     * 绘制当前时间
     *
     * @param canvas Canvas
     */
    private void drawCurrentTime(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        String currentTimeStr = DateUtil.getDateToString(currentTime, "HH:mm");
        // currentMinute holds the milliseconds elapsed since today's midnight, found by parsing
        // today's date string back into a timestamp.
        long currentMinute = currentTime - DateUtil.getStringToDate(DateUtil.getCurrentDate(),"yyyy-MM-dd");
        long divisor = 1000 * 60 * 60 * 24;
        // 导轨长度为 itemSize * itemHeight
        long progress = currentMinute * itemSize * itemHeight / divisor;
        // At 12:00 with 24 rows of 200 px, 43,200,000 * 4800 / 86,400,000 = 2400, so the line
        // lands halfway down the day.
        long y = progress + getPaddingTop();
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mRedPaint);
        // The label is measured with the grey paint but drawn with the red one; both use text size
        // 30, so the centring still matches.
        canvas.drawText(currentTimeStr, (getPaddingLeft() - mTextPaint.measureText(currentTimeStr)) / 2f, y + (mTextPaint.getTextSize() / 2f), mRedTextPaint);
    }

    /**
     * 设置时间与时间的区域
     *
     * @param start 形如 ：09:00
     * @param end   形如 ：10:00
     */
    public void addBusinessHours(String start, String end) {
        // Inflated without a parent, so the addView call below assigns default FrameLayout params,
        // which the later cast relies on.
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_lock_view, null, false);
        TextView tv_lock=(TextView)view.findViewById(R.id.tv_lock);
        tv_lock.setText("休息时间");
        // Must come before getLayoutParams, which would return null for a view that has no parent
        // yet.
        addView(view);
        view.setTag(TAG_RESET);
        views.add(view);
        long startLong = DateUtil.getStringToDate(start, "HH:mm");
        long endLong = DateUtil.getStringToDate(end, "HH:mm");
        // Both times and "00:00" are parsed with the same pattern, so subtracting the midnight
        // value leaves just the time of day in milliseconds.
        long midNextDayStartLong = DateUtil.getStringToDate("00:00", "HH:mm");
        long divisor = 1000 * 60 * 60 * 24;
        long space = itemSize * itemHeight;
        // Example with the default 4800 px day: 09:00 to 10:00 gives top 4800 * 32,400,000 /
        // 86,400,000 = 1800 and bottom 2000, a 200 px block exactly one row tall.
        long top = space * (startLong - midNextDayStartLong) / divisor;
        long bottom = space * (endLong - midNextDayStartLong) / divisor;
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (bottom - top);
        layoutParams.topMargin = (int) top;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Builds one block from a booking. Statuses 1, 3, 4 and 5 become a course card, status 6
     * becomes a lock or non-business block, and any other status adds nothing.
     */
    public void addItem(final SingleP2mToBCappVOSBean appointCourseBean) {
        View view;
        int status = appointCourseBean.getStatus();
        if (status == 1||status==3||status==4||status==5) {//课程
            view = LayoutInflater.from(mContext).inflate(R.layout.single_appoint_course_item_view, null, false);
            addView(view);
            view.setTag(TAG_COURSE);
            views.add(view);
            ImageOrTxtCircleView iv_header = view.findViewById(R.id.iv_header);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_course_name = view.findViewById(R.id.tv_course_name);
            TextView tv_status = view.findViewById(R.id.tv_course_status);
            TextView tv_preparelesson_status = view.findViewById(R.id.tv_preparelesson_status);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            LinearLayout ll_content=(LinearLayout)view.findViewById(R.id.ll_content);

            ImageLoader.loadCircleOrTxt(view.getContext(),appointCourseBean.getHeadPath(),iv_header,appointCourseBean.getMemberName());

            tv_name.setText(appointCourseBean.getMemberName());
            tv_course_name.setText(appointCourseBean.getMemberCourseName());

            // Every card starts with the status label shown and the cancel label hidden. The
            // switch below only sets the text, the colours and the click action.
            tv_status.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
            switch (status){
                case 1:{
                    // A status-1 booking with punchStatus 0 gets an active button that opens the
                    // booking dialog. Any other punchStatus is shown as in class, with no action.
                    if (appointCourseBean.getPunchStatus() == 0) {
                        tv_status.setText("操作");
                        tv_status.setBackgroundColor(getContext().getResources().getColor(R.color.color_main));
                        tv_status.setTextColor(getContext().getResources().getColor(R.color.white));
                        tv_status.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog reports the choice through type. Attending goes to
                                // onInClassListener with the privateapply2memberId value.
                                // Cancelling goes to onClickCancelListener, but only when one is
                                // set. A no-show goes to onSignListener with isNeedConfirm passed
                                // through. The first and last listeners are called directly, so
                                // they need to be registered.
                                new SingleCancelYKDialog(mContext, lifecycle, appointCourseBean, (dialog, isNeedConfirm, type) -> {
                                    if(type==SingleCancelYKDialog.Companion.getIN_CLASS()){
                                        onInClassListener.inclass(appointCourseBean.getPrivateapply2memberId(),dialog);
                                    }else if(SingleCancelYKDialog.Companion.getCANCEL_YK()==type){
                                        if(onClickCancelListener!=null){
                                            onClickCancelListener.onCancel(appointCourseBean,dialog);
                                        }
                                    }else if(type == SingleCancelYKDialog.Companion.getBREAK_APPOINT()){
                                        onSignListener.signBreakAppoint(appointCourseBean,isNeedConfirm, dialog);
                                    }
                                }).showDialog();
                            }
                        });
                    }
                    else {
                        tv_status.setText("上课中");
                        tv_status.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        tv_status.setTextColor(getContext().getResources().getColor(R.color.color_main));
                    }
                }break;
                case 3:{
                    tv_status.setText("已完成");
                    tv_status.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                    tv_status.setTextColor(getContext().getResources().getColor(R.color.color_main));
                }break;
                case 4:{
                    tv_status.setText("已爽约");
                    tv_status.setClickable(true);
                    tv_status.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                    tv_status.setTextColor(getContext().getResources().getColor(R.color.color_main));
                }break;
                case 5:{
                    tv_status.setText("已完成");
                    tv_status.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                    tv_status.setTextColor(getContext().getResources().getColor(R.color.color_main));
                }break;
                default:break;
            }
            // isPrepare 0 shows the prepare button and reports status 0 to the listener; any other
            // value shows the prepared style and reports 1.
            if(appointCourseBean.isPrepare()==0){
                tv_preparelesson_status.setText("备课");
                tv_preparelesson_status.setClickable(true);
                tv_preparelesson_status.setBackgroundColor(Color.parseColor("#C0AF7B"));
                tv_preparelesson_status.setTextColor(Color.parseColor("#FFFFFF"));
                tv_preparelesson_status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickPrepareLessonListener!=null){
                            onClickPrepareLessonListener.doPrepareLesson(appointCourseBean,0);
                        }
                    }
                });
            }else{
                tv_preparelesson_status.setText("已备课");
                tv_preparelesson_status.setClickable(true);
                tv_preparelesson_status.setBackgroundResource(R.drawable.shape_colormain_border);
                tv_preparelesson_status.setTextColor(getContext().getResources().getColor(R.color.color_main));
                tv_preparelesson_status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickPrepareLessonListener!=null){
                            onClickPrepareLessonListener.doPrepareLesson(appointCourseBean,1);
                        }
                    }
                });
            }
            // 课程时间为现约好的时间
            String start = appointCourseBean.getStartTime();
            String end = appointCourseBean.getEndTime();
            long startLong = DateUtil.getStringToDate(start, "HH:mm");
            long endLong = DateUtil.getStringToDate(end, "HH:mm");
            // Uses the same time-to-pixel conversion as addBusinessHours, done after addView so
            // that the layout params exist.
            long midNextDayStartLong = DateUtil.getStringToDate("00:00", "HH:mm");
            long divisor = 1000 * 60 * 60 * 24;
            long space = itemSize * itemHeight;
            long top = space * (startLong - midNextDayStartLong) / divisor;
            long bottom = space * (endLong - midNextDayStartLong) / divisor;
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (bottom - top);
            layoutParams.topMargin = (int) top;
            view.setLayoutParams(layoutParams);
        } else if (status == 6) {//锁住
            view = LayoutInflater.from(mContext).inflate(R.layout.single_lock_view, null, false);
            TextView tv_lock=(TextView)view.findViewById(R.id.tv_lock);
            // fyysj 1 marks non-business time, which gets no click listener. Any other value makes
            // a lock block that calls onUnSelectLockTime when tapped.
            if(appointCourseBean.getFyysj()==1){{//是否非营业时间 1:是
                tv_lock.setText("非营业时间");
                view.setTag(TAG_NON_BUSINESS);
            }}else {
                tv_lock.setText("锁住时间");
                view.setTag(TAG_LOCK_UP);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectLockTimeListener.onUnSelectLockTime(appointCourseBean);
                    }
                });
            }
            // The child and its list entry are added together so that views.get(i) stays aligned
            // with getChildAt(i).
            addView(view);
            views.add(view);
            String start = appointCourseBean.getStartTime();
            String end =appointCourseBean.getEndTime();
            long startLong = DateUtil.getStringToDate(start, "HH:mm");
            long endLong = DateUtil.getStringToDate(end, "HH:mm");
            long midNextDayStartLong = DateUtil.getStringToDate("00:00", "HH:mm");
            long divisor = 1000 * 60 * 60 * 24;
            long space = itemSize * itemHeight;
            long top = space * (startLong - midNextDayStartLong) / divisor;
            long bottom = space * (endLong - midNextDayStartLong) / divisor;
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (bottom - top);
            layoutParams.topMargin = (int) top;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives the cancel choice from the booking dialog, together with the dialog instance.
     */
    OnClickCancelListener onClickCancelListener;

    public void setOnClickCancelListener(OnClickCancelListener onClickCancelListener) {
        this.onClickCancelListener = onClickCancelListener;
    }
    /**
     * Receives the no-show choice from the booking dialog, together with the dialog instance.
     */
    OnSignListener onSignListener;

    public void setOnSignListener(OnSignListener onSignListener) {
        this.onSignListener = onSignListener;
    }

    /**
     * Notified both when the lock-time popup picks a range and when an existing lock block is
     * tapped.
     */
    private OnSelectLockTimeListener onSelectLockTimeListener;
    public void setOnSelectLockTimeListener(OnSelectLockTimeListener onSelectLockTimeListener) {
        this.onSelectLockTimeListener = onSelectLockTimeListener;
    }

    public void setOnCancelResetTimeListener(OnCancelResetTimeListener onCancelResetTimeListener) {
        this.onCancelResetTimeListener = onCancelResetTimeListener;
    }

    /**
     * Called after the user confirms removing a rest block.
     */
    OnCancelResetTimeListener onCancelResetTimeListener;

    /**
     * Called when the booking dialog reports the attend choice.
     */
    OnInClassListener onInClassListener;
    public void setOnInClassListener(OnInClassListener onInClassListener) {
        this.onInClassListener = onInClassListener;
    }

    /**
     * Receives the half-hour slot string built from a tap on empty grid.
     */
    OnYKListener onYKListener;
    public void setOnYKListener(OnYKListener onYKListener) {
        this.onYKListener = onYKListener;
    }

    /**
     * Handles the gestures forwarded by dispatchTouchEvent. onSingleTapUp and onLongPress do the
     * work; the other callbacks return false or do nothing.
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
            // Walks the children from last added to first, so where blocks overlap, the one drawn
            // on top wins.
            int childCount = getChildCount() - 1;
            while (childCount >= 0) {
                View child = getChildAt(childCount);
                // Child bounds are in this view's coordinates, the same space as mLastMotionX and
                // mLastMotionY.
                RectF childRectF = new RectF(child.getLeft(), child.getTop()
                        , child.getLeft() + child.getWidth()
                        , child.getTop() + child.getHeight());
                if (childRectF.contains(mLastMotionX, mLastMotionY)) {
                    isReleased = true;
                    View selectChild = views.get(childCount);
                    String tag = (String) selectChild.getTag();
                    if (tag.equals(TAG_COURSE)) {
                        TextView tv_status = selectChild.findViewById(R.id.tv_course_status);
                        TextView tv_cancel = selectChild.findViewById(R.id.tv_cancel);
                        TextView tv_preparelesson_status = selectChild.findViewById(R.id.tv_preparelesson_status);
                        // Each label's position is relative to its parent, so the card's left and
                        // top are added before comparing it with the touch point.
                        RectF status_RectF = new RectF(
                                tv_status.getLeft() + child.getLeft(),
                                tv_status.getTop() + child.getTop(),
                                tv_status.getLeft() + child.getLeft() + tv_status.getWidth(),
                                tv_status.getTop() + child.getTop() + tv_status.getHeight()
                        );
                        RectF cancel_RectF = new RectF(
                                tv_cancel.getLeft() + child.getLeft(),
                                tv_cancel.getTop() + child.getTop(),
                                tv_cancel.getLeft() + child.getLeft() + tv_cancel.getWidth(),
                                tv_cancel.getTop() + child.getTop() + tv_cancel.getHeight()
                        );
                        RectF status_preparelesson_RectF = new RectF(
                                tv_preparelesson_status.getLeft() + child.getLeft(),
                                tv_preparelesson_status.getTop() + child.getTop(),
                                tv_preparelesson_status.getLeft() + child.getLeft() + tv_preparelesson_status.getWidth(),
                                tv_preparelesson_status.getTop() + child.getTop() + tv_preparelesson_status.getHeight()
                        );
                        // A tap on the card outside these three labels is consumed with no action.
                        if (status_RectF.contains(mLastMotionX, mLastMotionY)) {
                            tv_status.performClick();
                        } else if (cancel_RectF.contains(mLastMotionX, mLastMotionY)) {
                            tv_cancel.performClick();
                        } else if (status_preparelesson_RectF.contains(mLastMotionX, mLastMotionY)) {
                            tv_preparelesson_status.performClick();
                        }
                        return true;
                    } else if (tag.equals(TAG_LOCK_UP)) {
                        selectChild.performClick();
                        return true;
                    } else if(tag.equals(TAG_RESET)){
                        // Tapping a rest block asks for confirmation. Cancelling does nothing, and
                        // confirming calls cancelResetTime when a listener is set.
                        new CommenDialog(mContext, "取消休息日", "您确定取消该休息日吗？", new CommenDialog.CommenDialogCallBack() {
                            @Override
                            public void cancel(CommenDialog commenDialog) {

                            }

                            @Override
                            public void confirm(CommenDialog commenDialog) {
                                if (onCancelResetTimeListener == null) {
                                    return;
                                }
                                onCancelResetTimeListener.cancelResetTime();
                            }
                        }).showDialog();
                        return true;
                    }else if(tag.equals(TAG_NON_BUSINESS)){
                        // Non-business blocks swallow the tap so that it does not fall through to
                        // booking an empty slot.
                        return true;
                    }
                }
                childCount--;
            }


            // Taps in the left label column or in the right padding book nothing; only the grid
            // area between the paddings becomes a slot.
            if(mLastMotionX>getPaddingLeft()&&mLastMotionX<getMeasuredWidth()-getPaddingRight()){
                maxHeight = itemHeight * itemSize;
                // 一天 1440 分钟
                int exactValuesForDay = Math.max(0, mLastMotionY - getPaddingTop()) * 1440 / maxHeight;
                // Example with a 4800 px day and no top padding: y 1950 gives 1950 * 1440 / 4800 =
                // 585 minutes, which is hour 9 and minute 45.
                int hour = exactValuesForDay / 60;
                int minute = exactValuesForDay % 60;
                // Minutes 0 through 30 round down to :00, and 31 through 59 round down to :30, so
                // 9:45 becomes 9:30 and 9:20 becomes 9:00.
                minute = ((minute >= 0 && minute <= 30) ? 0 : 30);
                // The result is date, a dash, the unpadded hour and a two-digit minute, e.g. date
                // + "-9:30". onYKListener has to be set for this call.
                onYKListener.appointClass(date+"-"+hour+":"+((minute==0)?"00":minute));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses in the left label column are ignored.
            if(mLastMotionX<getPaddingLeft()){
                return;
            }
            int childCount = getChildCount();
            // Any block under the press ends the gesture, so a lock can only start on empty grid.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                RectF childRectF = new RectF(child.getLeft(), child.getTop()
                        , child.getLeft() + child.getWidth()
                        , child.getTop() + child.getHeight());
                if (childRectF.contains(mLastMotionX, mLastMotionY)) {
                    isReleased = true;
                    View selectChild = views.get(i);
                    String tag = (String) selectChild.getTag();
                    if (tag.equals(TAG_COURSE) || tag.equals(TAG_LOCK_UP)||tag.equals(TAG_RESET)||tag.equals(TAG_NON_BUSINESS)) {
                        return;
                    }
                }
            }
            maxHeight = itemHeight * itemSize;
            // Unlike a tap, the start time keeps its exact minute: y 1950 on a 4800 px day starts
            // at 9:45.
            int exactValuesForDay = Math.max(0, mLastMotionY - getPaddingTop()) * 1440 / maxHeight;
            int hour = exactValuesForDay / 60;
            int minute = exactValuesForDay % 60;
            lockTimePopuwindow = new SingleLockTimePopuwindow(mContext);
            // A press in the bottom padding maps to hour 24 or later and is dropped.
            if(hour>23){//不能超界
                return;
            }
            lockTimePopuwindow.setStartTime(hour, minute);
            // The activity window is dimmed to 30 % while the popup shows, and the dismiss
            // listener below restores full opacity.
            lockTimePopuwindow.setBackgroundAlpha(activity, 0.3f);
            lockTimePopuwindow.setAnimationStyle(R.style.locktime_popwin_anim_style);
            lockTimePopuwindow.setBackgroundDrawable(new ColorDrawable(0));
            lockTimePopuwindow.setOutsideTouchable(true);
            lockTimePopuwindow.setOnSelectLockTimeListener(new SingleLockTimePopuwindow.OnSelectLockTimeListener() {
                @Override
                public void onSelectLockTime(String startTime, String endTime, String week) {
                    // The chosen range is forwarded only when a listener is registered; otherwise
                    // it is dropped.
                    if (onSelectLockTimeListener == null) {
                        return;
                    }
                    onSelectLockTimeListener.onSelectLockTime(startTime, endTime, week);
                }
            });
            lockTimePopuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lockTimePopuwindow.setBackgroundAlpha(activity, 1f);
                }
            });
            // Shown centred in the window, not at the pressed row.
            lockTimePopuwindow.showAtLocation(SingleAppointCourseView.this, Gravity.CENTER, 0, 0);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

    }

    /**
     * Day height in pixels, recomputed from itemHeight * itemSize before each use. Both values
     * must be non-zero, or the minute conversion divides by zero.
     */
    private int maxHeight;

    public interface OnSelectLockTimeListener {
        void onSelectLockTime(String startTime, String endTime, String week);
        /**
         * Called with the booking behind a tapped lock block.
         */
        void onUnSelectLockTime(SingleP2mToBCappVOSBean singleP2mToBCappVOSBean);
    }

    public interface OnCancelResetTimeListener {
        void cancelResetTime();
    }

    public interface OnSignListener{
        void signBreakAppoint(SingleP2mToBCappVOSBean singleP2mToBCappVOSBean,boolean isNeedConfirm,SingleCancelYKDialog dialog);
    }
    
    public interface OnClickCancelListener {
        void onCancel(SingleP2mToBCappVOSBean singleP2mToBCappVOSBean, SingleCancelYKDialog dialog);
    }

    public interface OnInClassListener{
        /**
         * memberId carries the booking's privateapply2memberId value.
         */
        void inclass(String memberId,SingleCancelYKDialog dialog);
    }

    public interface OnYKListener{
        /**
         * time has the form date + "-H:mm", with minutes 00 or 30.
         */
        void appointClass(String time);
    }

    public interface OnClickPrepareLessonListener {
        /**
         * status is 0 when the booking is not yet prepared and 1 when it is.
         */
        void doPrepareLesson(SingleP2mToBCappVOSBean singleP2mToBCappVOSBean,int status);
    }
    OnClickPrepareLessonListener onClickPrepareLessonListener;
    public void setOnClickPrepareLessonListener(OnClickPrepareLessonListener onClickPrepareLessonListener) {
        this.onClickPrepareLessonListener = onClickPrepareLessonListener;
    }
}
