/*
 * Draws an animated pie chart of calorie items, with an optional hollow centre showing the total,
 * and with leader lines and labels on either side. Callers add ItemType entries whose calorie
 * value serves as the slice weight. drawPie turns the weights into sweep angles, assigns each
 * slice to the left or right side by where its middle points, and fills slices up to the sweep
 * reached by the animation. Once the full circle is drawn, drawTitle draws a line from each
 * slice's middle to a label column and fades in its kcal value and name. An animation started on
 * attach drives offRadius, offLine and textAlpha, and each frame requests a redraw.
 */
package com.prinero.single_coach_module.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * description:饼形图表,线+文本描述
 *
 */

public class KcalStatisticsPieChartView extends View {
    /**
     * Holds the part of each leader path that is visible at the current animation step.
     */
    private Path drawLinePath = new Path();
    private PathMeasure mPathMeasure;
    /**
     * Set to the canvas of the current onDraw, so drawPie and drawTitle can draw without passing
     * it around.
     */
    private Canvas mCanvas;
    private Paint mPaint;
    private Path mPath;
    private Point firstPoint;
    // 描脚的数据
    private List<ItemType> itemTypeList;
    /**
     * pieRectF bounds the pie; tempRectF is that box shifted outward for one slice when pieCell is
     * positive.
     */
    private RectF pieRectF, tempRectF;
    /**
     * Width, in pixels, of background-coloured divider lines drawn along slice edges; 0 draws no
     * dividers.
     */
    private int cell = 0;
    /**
     * When positive, each slice is drawn in a box moved outward along its middle direction by this
     * distance, and the dividers and the inner circle are skipped.
     */
    private float pieCell;
    /**
     * Radius of the centre hole as a fraction of radius; 0 draws a full pie with no centre text.
     */
    private float innerRadius = 0;
    /**
     * radius is a third of the shorter side, set in onSizeChanged.
     */
    private int width, height, radius;
    private int backGroundColor = 0xffffffff;
    /**
     * Rebuilt on every drawPie: slices whose middle lies left of centre go to leftTypeList and the
     * rest to rightTypeList, each list keeping drawing order.
     */
    private List<ItemType> leftTypeList;
    private List<ItemType> rightTypeList;
    private int centerTxtColor = 0xff000000;
    private int itemTextSize = 14;
    private int textPadding = 18;
    /**
     * -90 degrees is the top of the circle, because canvas angles run clockwise from the positive
     * x axis.
     */
    private int defaultStartAngle = -90;
    private ValueAnimator animator;
    private long animDuration = 1000;

    private List<Point> itemPoints;

    private Point startPoint = new Point(), centerPoint = new Point(), endPoint = new Point(), tempPoint = new Point();

    /**
     * offRadius is the sweep drawn so far, from 0 to 360 degrees; offLine is the drawn fraction of
     * each leader line, from 0 to 1.
     */
    private float offRadius = 0, offLine;
    private int textAlpha;
    private boolean showDescription = true;

    /**
     * One slice. type is its label and widget its calorie value and weight; txtColor and lineColor
     * colour the label and the line, and pieColor[0] fills the slice. radius is the sweep in
     * degrees, which drawPie fills in.
     */
    public static class ItemType {
        String type;
        int widget;
        int txtColor;
        int lineColor;
        int[] pieColor;
        float radius;
        private static final DecimalFormat df = new DecimalFormat("0.0%");

        public ItemType(String s, int size, int color, int[] pieColor, int lineColor) {
            this.type = s;
            this.widget = size;
            this.txtColor = color;
            this.pieColor = pieColor;
            this.lineColor = lineColor;
        }

        /**
         * The slice's share of the circle with one decimal place, so a 90-degree slice gives
         * 25.0%; before drawPie has run, radius is 0 and this gives 0.0%.
         */
        public String getPercent() {
            return df.format(radius / 360);
        }
    }

    public KcalStatisticsPieChartView(Context context) {
        super(context);
        init();
    }

    public KcalStatisticsPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public List<ItemType> getItemTypeList() {
        return itemTypeList;
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPathMeasure = new PathMeasure();
        mPath = new Path();
        pieRectF = new RectF();
        tempRectF = new RectF();
        itemTypeList = new ArrayList<>();
        leftTypeList = new ArrayList<>();
        rightTypeList = new ArrayList<>();
        itemPoints = new ArrayList<>();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is added to a window again replays the animation.
        startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null)
            animator.cancel();
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    /**
     * The value runs linearly from 0 to 720 over animDuration. Below 360 it is the pie sweep. From
     * 360 on, the sweep is full, offLine is (value-360)/360, and the text alpha rises from 0 at
     * 540 to 255 at 720. For example, 630 gives offLine 0.75 and alpha (0.25/0.5)*255 = 127.
     */
    private void startAnim() {
        animator = ValueAnimator.ofFloat(0, 720);
        animator.setDuration(animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                if (ratio < 360) {
                    offRadius = ratio;
                    offLine = 0;
                    textAlpha = 0;
                } else if (ratio >= 360) {
                    offRadius = 360;
                    offLine = (ratio - 360.0f) / 360.0f;
                    if (offLine > 0.5f) {
                        textAlpha = (int) (((offLine - 0.5f) / 0.5f) * 255);
                    } else {
                        textAlpha = 0;
                    }
                } else if (ratio == 720) {
                    offRadius = 360;
                    offLine = 1;
                    textAlpha = 255;
                }
                // Frames are requested only while there are items, so the animation never redraws
                // an empty chart.
                if (itemTypeList != null && itemTypeList.size() > 0)
                    postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Example: a 600 by 400 view gets radius 133, and pieRectF becomes the square from x 167
        // to 433 and y 67 to 333.
        radius = Math.min(width, height) / 3;
        pieRectF.set(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An exception from either drawing pass is printed and swallowed; the frame keeps whatever
        // was drawn before it.
        try {
            mCanvas = canvas;
            drawPie();
            // Labels appear only once offRadius is 360, which is the second half of the animation
            // and every frame after it ends.
            if (offRadius == 360) {
                drawTitle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void drawTitle() {
        if (!showDescription)
            return;
        //画右边文字
        resetPaint();
        // The running angle starts at the top and adds the right-side sweeps, then the left-side
        // ones. It matches each slice's real middle when, going clockwise from the top, every
        // right-side slice comes before every left-side one.
        float angle = defaultStartAngle;
        int leftTypeSize = rightTypeList.size();
        int space;
        if (leftTypeSize > 1) {
            // Labels on one side are spread evenly over the pie's height: with 3 items and radius
            // 133, space is 133 and the rows sit 133 above the centre, at the centre and 133 below
            // it; a single item takes the top row.
            space = radius * 2 / (leftTypeSize - 1);
        } else {
            space = radius;
        }
        for (int i = 0; i < leftTypeSize; i++) {
            mPath.reset();
            ItemType semicircleChart = rightTypeList.get(i);
            // Middle of the slice in radians; the leader line starts on the pie's edge in that
            // direction.
            double angle2 = (angle + semicircleChart.radius / 2) / 360 * Math.PI * 2;
            int startX = (int) (width / 2 + radius * Math.cos(angle2));
            int startY = (int) (height / 2 + radius * Math.sin(angle2));
            startPoint.set(startX, startY);
            // The elbow lies 1.2 radii right of the centre and the line ends at 98% of the width;
            // the value is centred above the horizontal run and the name below it.
            int centerX = (int) (width / 2 + radius * 1.2f);
            int centerY = height / 2 - radius + space * (i);
            centerPoint.set(centerX, centerY);
            int endX = (int) (width * 0.98f);
            endPoint.set(endX, centerPoint.y);
            angle += semicircleChart.radius;
            mPath.moveTo(startPoint.x, startPoint.y);
            mPath.lineTo(centerPoint.x, centerPoint.y);
            mPath.lineTo(endPoint.x, endPoint.y);

            resetPaint();
            mPaint.setStrokeWidth(2);
            mPaint.setColor(semicircleChart.lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            //绘制线
            mPathMeasure.setPath(mPath, false);
            drawLinePath.reset();
            // Only the first offLine fraction of the path length is drawn, so the line grows
            // outward from the slice.
            mPathMeasure.getSegment(0, mPathMeasure.getLength() * offLine, drawLinePath, true);
            mCanvas.drawPath(drawLinePath, mPaint);

            if (textAlpha > 0) {
                mPaint.setTextSize(caculatorTextSize(itemTextSize));
                mPaint.setStyle(Paint.Style.FILL);

                mPaint.setColor(semicircleChart.txtColor);

                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setAlpha(textAlpha);
                //绘制文字
                mCanvas.drawText(semicircleChart.widget + "kcal", centerPoint.x + (endPoint.x - centerPoint.x) / 2, centerPoint.y - textPadding, mPaint);
                // The name uses four fifths of the item text size in integer arithmetic, so 14
                // gives 11 sp.
                mPaint.setTextSize(caculatorTextSize(itemTextSize * 4 / 5));
                mCanvas.drawText(semicircleChart.type, centerPoint.x + (endPoint.x - centerPoint.x) / 2, centerPoint.y + itemTextSize + textPadding + 18, mPaint);
            }
        }
        leftTypeSize = leftTypeList.size();
        if (leftTypeSize > 1) {
            space = radius * 2 / (leftTypeSize - 1);
        } else {
            space = radius;
        }
        for (int i = 0; i < leftTypeSize; i++) {
            mPath.reset();
            ItemType semicircleChart = leftTypeList.get(i);
            double angle3 = (angle + semicircleChart.radius / 2) / 360 * Math.PI * 2;
            int startX = (int) (width / 2 + radius * Math.cos(angle3));
            int startY = (int) (height / 2 + radius * Math.sin(angle3));
            startPoint.set(startX, startY);
            int centerX = (int) (width / 2 - radius * 1.2f);
            // Rows are filled from the bottom: the first left-side item gets the lowest row and
            // the last gets the top row.
            int centerY = height / 2 - radius + space * (leftTypeSize - 1 - i);
            centerPoint.set(centerX, centerY);
            // Left-side lines mirror the right side: the elbow is 1.2 radii left of the centre and
            // the end is at 2% of the width.
            int endX = (int) (width * 0.02f);
            endPoint.set(endX, centerPoint.y);
            angle += semicircleChart.radius;
            mPath.moveTo(startPoint.x, startPoint.y);
            mPath.lineTo(centerPoint.x, centerPoint.y);
            mPath.lineTo(endPoint.x, endPoint.y);

            resetPaint();
            mPaint.setStrokeWidth(2);
            mPaint.setColor(semicircleChart.lineColor);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            //绘制线
            mPathMeasure.setPath(mPath, false);
            drawLinePath.reset();
            mPathMeasure.getSegment(0, mPathMeasure.getLength() * offLine, drawLinePath, true);
            mCanvas.drawPath(drawLinePath, mPaint);

            if (textAlpha > 0 && showDescription) {
                mPaint.setColor(semicircleChart.txtColor);
                mPaint.setTextSize(caculatorTextSize(itemTextSize));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setAlpha(textAlpha);
                //绘制文字
                mCanvas.drawText(semicircleChart.widget + "kcal", centerPoint.x + (endPoint.x - centerPoint.x) / 2, centerPoint.y - textPadding, mPaint);
                mPaint.setTextSize(caculatorTextSize(itemTextSize * 4 / 5));
                mCanvas.drawText(semicircleChart.type, centerPoint.x + (endPoint.x - centerPoint.x) / 2, centerPoint.y + itemTextSize + textPadding + 18, mPaint);
            }
        }
    }


    private void drawPie() {
        if (mCanvas == null)
            return;
        // Fills the whole canvas with the background colour first, so nothing from the previous
        // frame remains.
        mCanvas.drawColor(backGroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        //将比例全部相加
        int totalDegree = 0;
        for (ItemType itemType : itemTypeList) {
            totalDegree += itemType.widget;
        }
        //计算一份比例占多少度
        float degreePerData = 360f / totalDegree;
        float startAngle = defaultStartAngle;
        leftTypeList.clear();
        rightTypeList.clear();
        itemPoints.clear();
        float offX, offY;
        //已画扇形总度数
        float addUpDegree = 0;
        for (ItemType itemType : itemTypeList) {
            itemType.radius = itemType.widget * degreePerData;
            double angle = (90.0f + startAngle) / 360 * Math.PI * 2;
            // This is the point where the slice's start edge meets the circle. (sin, -cos) of (90
            // + start) degrees equals (cos, sin) of start, the canvas direction of startAngle.
            tempPoint.set((int) (width / 2 + radius * Math.sin(angle)), (int) (height / 2 - radius * Math.cos(angle)));
            // The first slice's start point is kept so that its divider can be drawn again after
            // all slices have been filled.
            if (cell > 0 && startAngle == defaultStartAngle) {
                firstPoint = new Point(tempPoint);
            }
            //计算文字中点坐标
            double angle2 = (startAngle + itemType.radius / 2) / 360 * Math.PI * 2;
            // offX and offY point from the slice's middle back toward the centre; offX > 0 means
            // the middle lies left of centre.
            offY = (float) -Math.sin(angle2);
            offX = (float) -Math.cos(angle2);
            if (offX > 0) {
                leftTypeList.add(itemType);
            } else {
                rightTypeList.add(itemType);
            }
            //画扇形
            addUpDegree += Math.abs(itemType.radius);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(itemType.pieColor[0]);
            if (pieCell > 0) {
                // A slice whose cumulative end lies within offRadius is drawn whole. The first
                // slice past it is drawn only up to offRadius, and the loop ends there. For
                // example, with sweeps 270 and 90 at offRadius 300, the first slice is whole and
                // the second gets 90 - |300 - 360| = 30 degrees.
                if (addUpDegree <= offRadius) {
                    tempRectF.set(pieRectF.left - pieCell * offX, pieRectF.top - pieCell * offY, pieRectF.right - pieCell * offX, pieRectF.bottom - pieCell * offY);
                    mCanvas.drawArc(tempRectF, startAngle, itemType.radius, true, mPaint);
                } else {
                    mCanvas.drawArc(tempRectF, startAngle, itemType.radius - Math.abs(offRadius - addUpDegree), true, mPaint);
                    break;
                }
            } else {
                if (addUpDegree <= offRadius) {
                    mCanvas.drawArc(pieRectF, startAngle, itemType.radius, true, mPaint);
                } else {
                    mCanvas.drawArc(pieRectF, startAngle, itemType.radius - Math.abs(offRadius - addUpDegree), true, mPaint);
                    break;
                }
            }
            startAngle += itemType.radius;
            // A background-coloured line of width cell, from the centre along this slice's start
            // edge, makes a visible gap between slices.
            if (cell > 0 && pieCell == 0) {
                mPaint.setColor(backGroundColor);
                mPaint.setStrokeWidth(cell);
                mCanvas.drawLine(getWidth() / 2, getHeight() / 2, tempPoint.x, tempPoint.y, mPaint);
            }
        }
        if (cell > 0 && firstPoint != null && pieCell == 0) {
            mPaint.setColor(backGroundColor);
            mPaint.setStrokeWidth(cell);
            mCanvas.drawLine(getWidth() / 2, getHeight() / 2, firstPoint.x, firstPoint.y, mPaint);
        }

        //画内部空白圆形 并且绘制中间文字
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backGroundColor);
        // The hole and the centre total are drawn only for a plain pie (pieCell 0); the hole
        // covers the inner part of every slice.
        if (innerRadius > 0 && pieCell == 0) {
            mCanvas.drawCircle(width / 2, height / 2, radius * innerRadius, mPaint);
            if (showDescription) {
                Bitmap bitmap = textBitmap();
                mCanvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, mPaint);
            }
        }
    }

    /**
     * Builds a bitmap as wide as the wider of the two texts and as tall as both line heights
     * together. The total calories go on top in a large font loaded from the app's assets, and the
     * fixed caption goes below; each line is centred horizontally.
     */
    private Bitmap textBitmap() {
        String valueTxt = "";
        int resultValue = 0;
        for (ItemType itemType : itemTypeList) {
            resultValue += itemType.widget;
            valueTxt += itemType.widget + ",";
        }
        Bitmap bitmap;
        String tagTxt = "每日摄入量(kcal)";

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(caculatorTextSize(30));
        textPaint.setColor(centerTxtColor);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Black.otf"));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float valueTxtHeight = Math.abs(fontMetrics.bottom - fontMetrics.top);
        float valueTxtWidth = textPaint.measureText(String.valueOf(resultValue));

        TextPaint tagPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tagPaint.setTextSize(caculatorTextSize(11));
        tagPaint.setColor(centerTxtColor);
        Paint.FontMetrics tagMetrics = tagPaint.getFontMetrics();
        float tagTxtHeight = Math.abs(tagMetrics.bottom - tagMetrics.top);
        float tagTxtWidth = tagPaint.measureText(tagTxt);

        int w = (int) Math.max(valueTxtWidth, tagTxtWidth);
        int h = (int) (tagTxtHeight + valueTxtHeight);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Using -top as the baseline puts the first line's top at y 0; the caption's baseline is
        // shifted down by the first line's full height.
        canvas.drawText(String.valueOf(resultValue), Math.abs((w - valueTxtWidth) / 2), -fontMetrics.top, textPaint);
        canvas.drawText(tagTxt, Math.abs((w - tagTxtWidth) / 2), valueTxtHeight - tagMetrics.top, tagPaint);

        return bitmap;
    }

    public void resetPaint() {
        // reset clears every paint setting, including style, colour, stroke width, text size and
        // alignment, before the next use sets its own.
        mPaint.reset();
        mPaint.setAntiAlias(true);    //消除锯齿
        mPaint.setDither(true);       // 防抖动
        mPaint.setAlpha(256);
    }

    /**
     * Items are drawn in the order added, clockwise from the top; this method does not trigger a
     * redraw, so the change shows on the next animation frame or draw.
     */
    public void addItemType(ItemType itemType) {
        if (itemTypeList != null) {
            itemTypeList.add(itemType);
        }
    }

    public void setCell(int cell) {
        this.cell = cell;
    }

    /**
     * Clamped to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
     */
    public void setInnerRadius(float innerRadius) {
        if (innerRadius > 1f) {
            innerRadius = 1f;
        } else if (innerRadius < 0) {
            innerRadius = 0;
        }
        this.innerRadius = innerRadius;
    }

    /**
     * Converts sp to pixels with the display's scaled density, so the text follows the user's font
     * size setting.
     */
    private float caculatorTextSize(int i) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, i,
                getContext().getResources().getDisplayMetrics());
    }

    public void setCenterTxtColor(int centerTxtColor) {
        this.centerTxtColor = centerTxtColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setItemTextSize(int itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    /**
     * Read only when startAnim creates the animator, so a change takes effect on the next attach.
     */
    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    @Deprecated //间隔
    public void setPieCell(int cell) {
        this.cell = cell;
    }
}
