/*
 * Lays out one day as a vertical timeline. It draws hour grid lines with labels in the left
 * padding and a red line at the current time, and it places child blocks at heights that match
 * their HH:mm start and end. Each block is a course card, a TAG_RESET period, a locked period or a
 * non-business period. All touches are swallowed in dispatchTouchEvent and passed to a
 * GestureDetector, whose listener hit-tests the children against the finger-down point. A tap
 * either clicks a card button, opens a dialog or reports a half-hour slot, and a long press on
 * empty space opens a lock-time popup. Children and the views list must stay in the same order,
 * and the activity, lifecycle, date and listeners must be set before the user touches the view.
 */
package com.prinero.lotto_module.widget;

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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.SingleP2mToBCappVOSBean;

import java.util.ArrayList;

public class SingleAppointCourseView extends FrameLayout {
    private static String TAG = SingleAppointCourseView.class.getSimpleName();
    /**
     * Each inflated child stores one of these four strings as its tag, and both gesture callbacks
     * compare a child's tag with them to decide what a tap or long press does.
     */
    private final String TAG_RESET = "休息";
    private final String TAG_COURSE = "课程";
    private final String TAG_NON_BUSINESS = "非营业";
    private final String TAG_LOCK_UP = "锁住";
    /**
     * Coordinates of the last ACTION_DOWN. The gesture callbacks hit-test with these instead of
     * their own event coordinates.
     */
    private int mLastMotionX, mLastMotionY;
    private Paint mPaint;
    private TextPaint mTextPaint;
    private Paint mRedPaint;
    private TextPaint mRedTextPaint;
    private GestureDetector gestureDetector;
    private Context mContext;
    private int maxHeight;
    private boolean isMoved; //判断点击手指是否移动了
    private boolean isReleased; //判断是否取消该事件
    /**
     * Measured in pixels and compared only against vertical travel since ACTION_DOWN.
     */
    private static final int TOUCH_SLOP = 20; //最小移动距离
    /**
     * Replaced by a new popup on every accepted long press; kept in a field so the dismiss
     * listener can reach it to restore the window alpha.
     */
    private SingleLockTimePopuwindow lockTimePopuwindow;
    private OnSelectLockTimeListener onSelectLockTimeListener;
    OnCancelResetTimeListener onCancelResetTimeListener;
    OnInClassListener onInClassListener;
    private Lifecycle lifecycle;
    OnYKListener onYKListener;
    OnClickPrepareLessonListener onClickPrepareLessonListener;
    /**
     * Used as the prefix of the slot string passed to onYKListener.appointClass.
     */
    private String date;
    private String weekDay;
    /**
     * Window whose background alpha is dimmed while the lock-time popup is shown; it must be set
     * before any long press.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Handed to each SingleCancelYKDialog created from a course card.
     */
    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setWeekDay(String weekDay, String date) {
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
        // The detector is fed from dispatchTouchEvent, and its callbacks do all the click routing
        // for this view and its children.
        gestureDetector = new GestureDetector(getContext(), new MyGestureDetectorListener());
        init(context);
    }

    /**
     * Kept parallel to the child list: every addView is paired with views.add in the same order,
     * so child index i and views.get(i) refer to the same view. clearView empties both together.
     */
    private ArrayList<View> views = new ArrayList();
    /**
     * With these defaults the timeline is 200 px × 24 rows = 4800 px tall, for one row per hour.
     */
    private int itemHeight = 200;
    private int itemSize = 24;

    /**
     * Only re-measures the view. Blocks already added keep the margins and heights computed with
     * the old values, so they need to be cleared and added again.
     */
    public void setHeightAndSize(int itemHeight, int itemSize) {
        this.itemHeight = itemHeight;
        this.itemSize = itemSize;
        this.requestLayout();
    }

    /**
     * Clears the children and the parallel views list together so that their indexes stay aligned.
     */
    public void clearView() {
        this.removeAllViews();
        synchronized (views) {
            views.clear();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the down point and whether the finger moved vertically, then hands every event
        // to the gesture detector.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isReleased = false;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                y = (int) event.getY();
                // Only vertical distance counts; horizontal travel never marks the gesture as
                // moved.
                int yMove = Math.abs(mLastMotionY - y);
                //滑动距离大于最小移动距离则为移动操作
                if (yMove > TOUCH_SLOP) {
                    isMoved = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                isReleased = true;
                break;
        }
        // super.dispatchTouchEvent is never called, so children never get touches directly. Their
        // clicks happen only through performClick in onSingleTapUp.
        gestureDetector.onTouchEvent(event);
        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, 0);
        // Height ignores the measure spec. For example, 200 × 24 plus top and bottom padding gives
        // 4800 px plus padding.
        int height = itemHeight * itemSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    private void init(Context context) {
        mContext = context;
        // A ViewGroup skips onDraw unless this flag is cleared, and the grid is drawn in onDraw.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#eaeaea"));
        mPaint.setAntiAlias(true); //抗锯齿
        mPaint.setStrokeWidth(1);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setAntiAlias(true); //抗锯齿
        // Text sizes are raw pixels, not scaled for density.
        mTextPaint.setTextSize(30);
        mRedPaint = new Paint();
        mRedPaint.setColor(Color.parseColor("#ff0000"));
        mRedPaint.setAntiAlias(true); //抗锯齿
        mRedPaint.setStrokeWidth(1);
        mRedTextPaint = new TextPaint();
        mRedTextPaint.setColor(Color.parseColor("#ff0000"));
        mRedTextPaint.setAntiAlias(true); //抗锯齿
        mRedTextPaint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLineAndTime(canvas);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        drawCurrentTime(canvas);
    }

    private void drawLineAndTime(Canvas canvas) {
        canvas.drawLine(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop(), mPaint);
        // Centres the label horizontally within the left padding, which serves as the time gutter.
        canvas.drawText("00:00", (getPaddingLeft() - mTextPaint.measureText("00:00")) / 2, getPaddingTop() + mTextPaint.getTextSize(), mTextPaint);
        for (int i = 1; i <= itemSize; i++) {
            canvas.drawLine(getPaddingLeft(), itemHeight * i + getPaddingTop(), getWidth() - getPaddingRight(), itemHeight * i + getPaddingTop(), mPaint);
            // Only even rows get a label, and row i reads as its share of the 24-hour day, matching
            // the block and current-time positions.
            if (i % 2 == 0) {
                // For itemSize 24, row 2 reads "2:00"; for itemSize 48, row 2 reads "1:00",
                // because i × 24 / itemSize uses integer division.
                canvas.drawText(String.valueOf(i * 24 / itemSize) + ":00", (getPaddingLeft() - mTextPaint.measureText(String.valueOf(i * 24 / itemSize) + ":00")) / 2, itemHeight * i + getPaddingTop() + mTextPaint.getTextSize() / 2, mTextPaint);
            }
        }
    }

    private void drawCurrentTime(Canvas canvas) {
        long time = System.currentTimeMillis();
        String timeResult = DateUtil.getDateToString(time, "HH:mm");
        // Milliseconds elapsed since the start of today, as parsed by DateUtil.
        long dateResult = time - DateUtil.getStringToDate(DateUtil.getCurrentDate(), "yyyy-MM-dd");
        // Scales elapsed time onto the full height. At noon, 43,200,000 ms on a 4800 px day gives
        // 4800 × 43,200,000 / 86,400,000 = 2400 px below the top padding.
        long y = itemHeight * itemSize * dateResult / 86400000 + getPaddingTop();
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mRedPaint);
        // Width is measured with the grey paint but drawn with the red one; both use text size 30,
        // so the centring still matches.
        canvas.drawText(timeResult, (getPaddingLeft() - mTextPaint.measureText(timeResult)) / 2, y + mTextPaint.getTextSize() / 2, mRedTextPaint);
    }

    /**
     * Adds a full-width TAG_RESET block between two HH:mm strings; tapping it later asks whether
     * to cancel the period.
     */
    public void addBusinessHours(String start, String end) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lt_single_lock_view, null, false);

        ((TextView) view.findViewById(R.id.tv_lock)).setText("休息时间");
        // Inflated with a null parent, the view has no layout params until addView gives it
        // FrameLayout defaults. The cast below needs that to happen first.
        addView(view);
        view.setTag(TAG_RESET);
        views.add(view);

        long startTime = DateUtil.getStringToDate(start, "HH:mm");
        long endTime = DateUtil.getStringToDate(end, "HH:mm");
        long zeroTime = DateUtil.getStringToDate("00:00", "HH:mm");
        long fullTime = itemHeight * itemSize;
        // Start and end are parsed against the same "00:00" base, so the difference is the offset
        // into the day. For example, "09:30" on a 4800 px day gives 4800 × 34,200,000 / 86,400,000
        // = 1900 px, and "10:30" gives 2100 px, so the block is 200 px high.
        long startYTime = fullTime * (startTime - zeroTime) / 86400000;
        long endYTime = fullTime * (endTime - zeroTime) / 86400000;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (endYTime - startYTime);
        // The top margin is measured from the top edge of this layout.
        layoutParams.topMargin = (int) startYTime;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Builds one child from a bean according to its status. Statuses 1, 3, 4 and 5 become course
     * cards, status 6 becomes a lock or non-business block, and any other status adds nothing.
     */
    public void addItem(SingleP2mToBCappVOSBean appointCourseBean) {
        int type = appointCourseBean.getStatus();
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 5:
                // The card's tag and its position in the views list are set right after addView so
                // the tap hit-test can find it by child index.
                View view = LayoutInflater.from(mContext).inflate(R.layout.lt_single_appoint_course_item_view, null, false);
                addView(view);
                view.setTag(TAG_COURSE);
                views.add(view);
                ImageOrTxtCircleView imgView = view.findViewById(R.id.iv_header);
                TextView nameView = view.findViewById(R.id.tv_name);
                TextView courseNameView = view.findViewById(R.id.tv_course_name);
                TextView statusView = view.findViewById(R.id.tv_course_status);
                TextView preparelessonView = view.findViewById(R.id.tv_preparelesson_status);
                TextView cancelTxtView = view.findViewById(R.id.tv_cancel);
                LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);
                ImageLoader.loadCircleOrTxt(view.getContext(), appointCourseBean.getHeadPath(), imgView, appointCourseBean.getMemberName());
                nameView.setText(appointCourseBean.getMemberName());
                courseNameView.setText(appointCourseBean.getMemberCourseName());

                //是否约课/状态
                statusView.setVisibility(VISIBLE);
                cancelTxtView.setVisibility(GONE);
                // Only status 1 with punchStatus 0 gets a click handler. The other statuses only
                // set the label text and colours.
                switch (type) {
                    case 1:
                        if (appointCourseBean.getPunchStatus() == 0) {
                            statusView.setText("操作");
                            statusView.setBackgroundColor(getContext().getResources().getColor(R.color.color_main));
                            statusView.setTextColor(getContext().getResources().getColor(R.color.white));
                            statusView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // One dialog handles three outcomes, and the callback routes
                                    // each action constant to a different listener.
                                    // onInClassListener and onSignListener are called without a
                                    // null check, so they must be set before a card can be tapped.
                                    new SingleCancelYKDialog(mContext, lifecycle, appointCourseBean, (dialog, isConfirm, action) -> {
                                        if (action == SingleCancelYKDialog.Companion.getIN_CLASS()) {
                                            onInClassListener.inclass(appointCourseBean.getPrivateapply2memberId(), dialog);
                                        } else if (SingleCancelYKDialog.Companion.getCANCEL_YK() == action) {
                                            if (onClickCancelListener != null) {
                                                onClickCancelListener.onCancel(appointCourseBean, dialog);
                                            }
                                        } else if (action == SingleCancelYKDialog.Companion.getBREAK_APPOINT()) {
                                            onSignListener.signBreakAppoint(appointCourseBean, isConfirm, dialog);
                                        }
                                    }).showDialog();
                                }
                            });
                        } else {
                            statusView.setText("上课中");
                            statusView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                            statusView.setTextColor(getContext().getResources().getColor(R.color.color_main));
                        }
                        break;
                    case 3://已完成
                        statusView.setText("已完成");
                        statusView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        statusView.setTextColor(getContext().getResources().getColor(R.color.color_main));
                        break;
                    case 4://已爽约
                        statusView.setText("已爽约");
                        statusView.setClickable(true);
                        statusView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        statusView.setTextColor(getContext().getResources().getColor(R.color.color_main));
                        break;
                    case 5://已完成
                        statusView.setText("已完成");
                        statusView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        statusView.setTextColor(getContext().getResources().getColor(R.color.color_main));
                        break;
                }
                // The second argument to doPrepareLesson tells the listener which state the card
                // showed: 0 when isPrepare() is 0, otherwise 1.
                if (appointCourseBean.isPrepare() == 0) {//未备课
                    preparelessonView.setText("备课");
                    preparelessonView.setClickable(true);
                    preparelessonView.setBackgroundColor(Color.parseColor("#C0AF7B"));
                    preparelessonView.setTextColor(Color.parseColor("#FFFFFF"));
                    preparelessonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onClickPrepareLessonListener) {
                                onClickPrepareLessonListener.doPrepareLesson(appointCourseBean, 0);
                            }
                        }
                    });
                } else {
                    preparelessonView.setText("已备课");
                    preparelessonView.setClickable(true);
                    preparelessonView.setBackgroundResource(R.drawable.lt_shape_colormain_border);
                    preparelessonView.setTextColor(getContext().getResources().getColor(R.color.color_main));
                    preparelessonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != onClickPrepareLessonListener) {
                                onClickPrepareLessonListener.doPrepareLesson(appointCourseBean, 1);
                            }
                        }
                    });
                }
                String start = appointCourseBean.getStartTime();
                String end = appointCourseBean.getEndTime();
                // Same offset-to-pixels scaling as in addBusinessHours, applied to the bean's own
                // start and end times.
                long startTime = DateUtil.getStringToDate(start, "HH:mm");
                long endTime = DateUtil.getStringToDate(end, "HH:mm");
                long zeroTime = DateUtil.getStringToDate("00:00", "HH:mm");

                long fullTime = itemHeight * itemSize;
                long startYTime = fullTime * (startTime - zeroTime) / 86400000;
                long endYTime = fullTime * (endTime - zeroTime) / 86400000;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) (endYTime - startYTime);
                layoutParams.topMargin = (int) startYTime;
                view.setLayoutParams(layoutParams);

                break;
            case 6://锁住或非营业时间
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.lt_single_lock_view, null, false);
                TextView tvlock = view2.findViewById(R.id.tv_lock);

                // A getFyysj value of 1 gives a block with no click listener. Any other value
                // gives a locked block whose click calls onSelectLockTimeListener without a null
                // check.
                if (appointCourseBean.getFyysj() == 1) {
                    tvlock.setText("非营业时间");
                    view2.setTag(TAG_NON_BUSINESS);
                } else {
                    tvlock.setText("锁住时间");
                    view2.setTag(TAG_LOCK_UP);
                    view2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSelectLockTimeListener.onUnSelectLockTime(appointCourseBean);
                        }
                    });
                }

                // Added only after the tag is set, and paired with views.add to keep both lists
                // aligned.
                addView(view2);
                views.add(view2);
                String start2 = appointCourseBean.getStartTime();
                String end2 = appointCourseBean.getEndTime();
                long startTime2 = DateUtil.getStringToDate(start2, "HH:mm");
                long endTime2 = DateUtil.getStringToDate(end2, "HH:mm");
                long zeroTime2 = DateUtil.getStringToDate("00:00", "HH:mm");
                long fullTime2 = itemHeight * itemSize;
                long startYTime2 = fullTime2 * (startTime2 - zeroTime2) / 86400000;
                long endYTime2 = fullTime2 * (endTime2 - zeroTime2) / 86400000;
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) view2.getLayoutParams();
                layoutParams2.width = LayoutParams.MATCH_PARENT;
                layoutParams2.height = (int) (endYTime2 - startYTime2);
                layoutParams2.topMargin = (int) startYTime2;
                view2.setLayoutParams(layoutParams2);
                break;
        }

    }

    OnClickCancelListener onClickCancelListener;
    OnSignListener onSignListener;

    public void setOnClickCancelListener(OnClickCancelListener onClickCancelListener) {
        this.onClickCancelListener = onClickCancelListener;
    }

    public void setOnSignListener(OnSignListener onSignListener) {
        this.onSignListener = onSignListener;
    }

    public void setOnSelectLockTimeListener(OnSelectLockTimeListener onSelectLockTimeListener) {
        this.onSelectLockTimeListener = onSelectLockTimeListener;
    }

    public void setOnCancelResetTimeListener(OnCancelResetTimeListener onCancelResetTimeListener) {
        this.onCancelResetTimeListener = onCancelResetTimeListener;
    }

    public void setOnInClassListener(OnInClassListener onInClassListener) {
        this.onInClassListener = onInClassListener;
    }

    public void setOnYKListener(OnYKListener onYKListener) {
        this.onYKListener = onYKListener;
    }

    public void setOnClickPrepareLessonListener(OnClickPrepareLessonListener onClickPrepareLessonListener) {
        this.onClickPrepareLessonListener = onClickPrepareLessonListener;
    }

    /**
     * Receives the bean and the open dialog when the dialog reports its cancel action.
     */
    public interface OnClickCancelListener {
        void onCancel(SingleP2mToBCappVOSBean appointCourseBean, SingleCancelYKDialog dialog);
    }

    public interface OnSignListener {
        void signBreakAppoint(SingleP2mToBCappVOSBean appointCourseBean, boolean isSign, SingleCancelYKDialog dialog);
    }


    /**
     * onSelectLockTime receives the three strings from the popup in the order they arrive;
     * onUnSelectLockTime receives the bean of a tapped locked block.
     */
    public interface OnSelectLockTimeListener {
        void onSelectLockTime(String type, String startTime, String endTime);

        void onUnSelectLockTime(SingleP2mToBCappVOSBean appointCourseBean);
    }

    public interface OnCancelResetTimeListener {
        void cancelResetTime();
    }

    public interface OnInClassListener {
        void inclass(String memberId, SingleCancelYKDialog dialog);
    }

    public interface OnYKListener {
        void appointClass(String startTime);
    }

    /**
     * lessionId carries 0 for a card that showed the unprepared state and 1 otherwise.
     */
    public interface OnClickPrepareLessonListener {
        void doPrepareLesson(SingleP2mToBCappVOSBean appointCourseBean, int lessionId);
    }

    /**
     * Handles the detector's callbacks using the stored down point. Only single taps and long
     * presses act; the remaining callbacks do nothing.
     */
    class MyGestureDetectorListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // dispatchTouchEvent ignores the detector's result, so returning false here does not
            // stop taps or long presses from being detected.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Scans from the last-added child backwards, so where blocks overlap, the one drawn on
            // top receives the tap.
            for (int i = SingleAppointCourseView.this.getChildCount() - 1; i >= 0; i--) {
                View child = SingleAppointCourseView.this.getChildAt(i);
                RectF rect = new RectF(child.getLeft(), child.getTop(), child.getLeft() + child.getWidth(), child.getTop() + child.getHeight());
                if (rect.contains(mLastMotionX, mLastMotionY)) {
                    isReleased = true;
                    // Relies on views being parallel to the children, as kept by addItem,
                    // addBusinessHours and clearView.
                    View itemView = views.get(i);
                    String tag = (String) itemView.getTag();
                    if (tag.equals(TAG_COURSE)) {
                        TextView statusView = itemView.findViewById(R.id.tv_course_status);
                        TextView cancelView = itemView.findViewById(R.id.tv_cancel);
                        TextView preparelessonView = itemView.findViewById(R.id.tv_preparelesson_status);
                        // Each button's left and top are relative to its parent, so adding the
                        // card's own offset puts its bounds in this layout's coordinates for
                        // comparison with the down point.
                        RectF statusRect = new RectF(statusView.getLeft() + child.getLeft(), statusView.getTop() + child.getTop(), statusView.getLeft() + child.getLeft() + statusView.getWidth(), statusView.getTop() + child.getTop() + statusView.getHeight());
                        RectF cancelRect = new RectF(cancelView.getLeft() + child.getLeft(), cancelView.getTop() + child.getTop(), cancelView.getLeft() + child.getLeft() + cancelView.getWidth(), cancelView.getTop() + child.getTop() + cancelView.getHeight());
                        RectF preparelessonRect = new RectF(preparelessonView.getLeft() + child.getLeft(), preparelessonView.getTop() + child.getTop(), preparelessonView.getLeft() + child.getLeft() + preparelessonView.getWidth(), preparelessonView.getTop() + child.getTop() + preparelessonView.getHeight());
                        if (statusRect.contains(mLastMotionX, mLastMotionY)) {
                            statusView.performClick();
                            return true;
                        } else if (cancelRect.contains(mLastMotionX, mLastMotionY)) {
                            cancelView.performClick();
                            return true;
                        } else if (preparelessonRect.contains(mLastMotionX, mLastMotionY)) {
                            preparelessonView.performClick();
                            return true;
                        }
                        // A tap on a card outside all three buttons is consumed and does nothing,
                        // so it never falls through to booking a slot.
                        return true;
                    } else if (tag.equals(TAG_LOCK_UP)) {
                        itemView.performClick();
                        return true;
                    } else if (tag.equals(TAG_RESET)) {
                        // A tap on a TAG_RESET block asks for confirmation; cancelResetTime runs
                        // only on confirm and only if a listener is set.
                        CommenDialog dialog = new CommenDialog(mContext, "取消休息日", "您确定取消该休息日吗？", new CommenDialog.CommenDialogCallBack() {
                            @Override
                            public void confirm(CommenDialog dialog) {
                                if (onCancelResetTimeListener == null)
                                    return;

                                onCancelResetTimeListener.cancelResetTime();
                            }

                            @Override
                            public void cancel(CommenDialog dialog) {

                            }
                        });
                        dialog.showDialog();
                        return true;
                    } else if (tag.equals(TAG_NON_BUSINESS)) {
                        return true;
                    }
                }
            }
            // Reached only when no child contains the down point; taps inside the left or right
            // padding are ignored.
            if (mLastMotionX > getPaddingLeft() && mLastMotionX < getMeasuredWidth() - getPaddingRight()) {
                maxHeight = itemHeight * itemSize;
                // Converts the tap height to minutes of the day. On a 4800 px day, a tap 1900 px
                // below the top padding gives 1900 × 1440 / 4800 = 570, that is hour 9 and minute
                // 30.
                int min = Math.max(0, mLastMotionY - getPaddingTop()) * 24 * 60 / maxHeight;
                int hour = min / 60;
                min = min % 60;
                // Minutes 0 to 30 round down to the hour and 31 to 59 become :30, so the example
                // above reports 9:00.
                if (min >= 0 && min <= 30) {
                    min = 0;
                } else {
                    min = 30;
                }

                // The hour is not zero-padded, giving date + "-9:00" for the example. onYKListener
                // must be set, since it is called without a check.
                onYKListener.appointClass(date + "-" + hour + ":" + (min == 0 ? "00" : min));
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses in the time-label gutter are ignored.
            if (mLastMotionX < getPaddingLeft()) {
                return;
            }
            int count = SingleAppointCourseView.this.getChildCount();
            // Any child under the finger whose tag is one of the four known tags cancels the long
            // press, so lock periods can only be created on empty timeline space.
            for (int i = 0; i < count; i++) {
                View child = SingleAppointCourseView.this.getChildAt(i);
                RectF rect = new RectF(child.getLeft(), child.getTop(), child.getLeft() + child.getWidth(), child.getTop() + child.getHeight());
                if (rect.contains(mLastMotionX, mLastMotionY)) {
                    isReleased = true;
                    View itemView = views.get(i);
                    String tag = (String) itemView.getTag();
                    if (tag.equals(TAG_COURSE) || tag.equals(TAG_LOCK_UP) || tag.equals(TAG_RESET) || tag.equals(TAG_NON_BUSINESS)) {
                        return;
                    }
                }
            }
            maxHeight = itemHeight * itemSize;
            // Same minute conversion as a tap, but without half-hour rounding; the exact hour and
            // minute become the popup's start time.
            int min = Math.max(0, mLastMotionY - getPaddingTop()) * 24 * 60 / maxHeight;
            int hour = min / 60;
            min = min % 60;
            lockTimePopuwindow = new SingleLockTimePopuwindow(mContext);
            // A press below the last row, such as in the bottom padding, gives hour 24 or more and
            // opens nothing.
            if (hour <= 23) {
                lockTimePopuwindow.setStartTime(hour, min);
                // Dims the activity while the popup is open; the dismiss listener below sets the
                // alpha back to 1.
                lockTimePopuwindow.setBackgroundAlpha(activity, 0.3f);
                lockTimePopuwindow.setAnimationStyle(R.style.locktime_popwin_anim_style);  //设置加载动画
                lockTimePopuwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lockTimePopuwindow.setOutsideTouchable(true);  //点击外部popueWindow消失
                lockTimePopuwindow.setOnSelectLockTimeListener(new SingleLockTimePopuwindow.OnSelectLockTimeListener() {
                    @Override
                    public void onSelectLockTime(String startTime, String endTime, String date) {
                        if (onSelectLockTimeListener != null) {
                            // Forwards the popup's three strings unchanged and only when a
                            // listener is set.
                            onSelectLockTimeListener.onSelectLockTime(startTime, endTime, date);
                        }
                    }
                });
                lockTimePopuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
                        lockTimePopuwindow.setBackgroundAlpha(activity, 1f);
                    }
                });
                lockTimePopuwindow.showAtLocation(SingleAppointCourseView.this, Gravity.CENTER, 0, 0);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }


}
