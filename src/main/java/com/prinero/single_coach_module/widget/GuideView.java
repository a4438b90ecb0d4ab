/*
 * Draws guide speech bubbles, each a small triangle plus a rounded box of text, beside target
 * views listed in GuidePanelBean items, either as an overlay on the activity's decor view or
 * inside a given ViewGroup. On every draw pass it drops items with no text or whose type is
 * already recorded in a JSON string kept through SharePreferenceUtil. It then draws each remaining
 * bubble below or above its target and remembers its bounds. Touching a target view or tapping a
 * bubble records that type and invalidates, so the next pass removes that bubble. attachType, set
 * by the attach methods, decides whether target positions come from screen coordinates or from
 * parent-relative offsets.
 */
package com.prinero.single_coach_module.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.util.CommonUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.GuidePanelBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideView extends View {

    private String viewTag = "GuideView";

    /**
     * 气泡显示区域
     */
    private List<RectF> tipRects = new ArrayList<>();

    /**
     * 目标控件和三角形之间间距
     */
    private int verticalMargin = 10;

    /**
     * 气泡文字的横向内边距
     */
    private int borderHorizontalPadding = 15;

    /**
     * 气泡文字的纵向内边距
     */
    private int borderVerticalPadding = 15;

    /**
     * 三角形高度
     */
    private int triangleHeight = 20;

    /**
     * 三角形宽度
     */
    private int triangleWidth = 40;

    /**
     * Receives every touch from onTouchEvent; its listener hit-tests the stored bubble rectangles.
     */
    private GestureDetector mGestureDetector;

    /**
     * Changed during onDraw, where items already shown or without text are removed through its
     * iterator, so the supplied list must support removal.
     */
    private List<GuidePanelBean> guideList = new ArrayList<>();

    private Paint bgPaint;
    private TextPaint txtPaint;

    /**
     * In this mode target positions come from getLeft and getTop, which are relative to the
     * target's own parent.
     */
    private int ATTACH_TYPE_VIEW = 1;
    /**
     * In this mode target positions come from getLocationOnScreen.
     */
    private int ATTACH_TYPE_WINDOW = 2;

    /**
     * Starts in window mode; detachedFromActivity switches to view mode and each attach method
     * sets its own mode.
     */
    private int attachType = ATTACH_TYPE_WINDOW;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {

        super(context, attrs);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandDarkColor));
        bgPaint.setStyle(Paint.Style.FILL);

        txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(Color.parseColor("#99333333"));
        // Text size is 10sp converted to pixels, while verticalMargin and the triangle sizes stay
        // raw pixel values.
        txtPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));

        borderHorizontalPadding = dip2px(context, 8);
        borderVerticalPadding = dip2px(context, 4);

        mGestureDetector = new GestureDetector(context, new TipGestureListener());

    }

    /**
     * 设置显示引导的控件列表并重绘引导页面
     */
    public void setGuideView(Activity activity, List<GuidePanelBean> guideList){

        // Removing first keeps a repeated call from adding this view to the decor view twice; it
        // also empties the list object held until now before the new one replaces it.
        detachedFromActivity(activity);
        this.guideList = guideList;
        attachToActivity(activity);
    }

    /**
     * 清空引导控件列表和view
     */
    public void detachedFromActivity(Activity activity){
        guideList.clear();

        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        parent.removeView(this);
        attachType = ATTACH_TYPE_VIEW;
    }

    /**
     * 添加view到窗口
     */
    public void attachToActivity(Activity activity){
        // 添加到window上
        attachType = ATTACH_TYPE_WINDOW;
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        //触发绘制
        setTag("guideView");
        // Adding the view schedules layout and a draw, which runs onDraw.
        parent.addView(this);
    }

    /**
     * 添加view到ViewGroup
     * @param parent
     */
    public void attatchToView(ViewGroup parent){
        attachType = ATTACH_TYPE_VIEW;
        //触发绘制
        parent.addView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilt on every pass so that, after the loop, entry i of tipRects is the bubble for
        // entry i of guideList; this holds because each skipped item is removed before any later
        // rectangle is added, and onDown relies on this pairing.
        tipRects.clear();

        Iterator<GuidePanelBean> iterator = guideList.iterator();
        while (iterator.hasNext()){

            GuidePanelBean bean = iterator.next();
            View view  = bean.getView();

            //判断是否存在文字描述和引导标志
            if (TextUtils.isEmpty(bean.getDesc()) || isShowGuide(bean)){
                iterator.remove();
                continue;
            }

            //若存在目标View,则监听点击操作
            view.setOnTouchListener((v, event) -> {
                clearGuideStatu((bean.getType()));
                return false;
            });

            //绘制气泡显示
            if (bean.getDirection() == GuidePanelBean.Direction.BOTTOM){//向下吹气泡
                drawFromBottom(view, canvas, bean);
            } else {//向上吹气泡
                drawTipFromTop(view, canvas, bean);
            }

        }

    }

    /**
     * 在引导控件下方绘制气泡提示
     * @param view
     */
    private void drawFromBottom(View view, Canvas canvas, GuidePanelBean bean){

        String desc = bean.getDesc();

        //获取目标view在屏幕的位置
        int[] iArr = new int[2];
        // Window mode uses the target's screen position and view mode uses its offset within its
        // parent; either must match this view's own coordinates for the bubble to line up.
        if (attachType == ATTACH_TYPE_WINDOW){
            view.getLocationOnScreen(iArr); //在屏幕的位置
        } else {
            iArr[0] = view.getLeft();
            iArr[1] = view.getTop();
        }

        //计算三角形的起点和终点
        float triangleX = iArr[0] + view.getMeasuredWidth() / 2;
        // The apex sits verticalMargin below the target's bottom, centred horizontally with
        // integer halving; a target at (100, 200) measuring 80x40 gives an apex at (140, 250) and
        // a base from x 120 to 160 at y 270.
        float triangleY = iArr[1] + view.getMeasuredHeight() + verticalMargin;


        //绘制气泡三角形区域
        Path triangle = new Path();
        // The path is left open, but filling closes the triangle; the rounded box is added as a
        // second contour, so one draw call fills both.
        triangle.moveTo(triangleX, triangleY);      //到达第一顶点
        triangle.lineTo(triangleX - triangleWidth / 2, triangleY + triangleHeight);
        triangle.lineTo(triangleX + triangleWidth / 2, triangleY + triangleHeight);

        // Text height is descent minus the negative ascent, and the baseline is placed |ascent|
        // below the top padding so the glyphs start right at the padding.
        Paint.FontMetricsInt fontMetrics = txtPaint.getFontMetricsInt();
        float textWidth = txtPaint.measureText(desc);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        //绘制气泡圆角矩形区域
        RectF rectF = new RectF();
        // The box is centred on the apex and starts at the triangle's base; with text 60px wide,
        // 16px padding and the apex at x 140, it spans x 94 to 186.
        rectF.left = triangleX - (textWidth / 2) - borderHorizontalPadding;
        rectF.top = triangleY + triangleHeight;
        rectF.right = triangleX + (textWidth / 2) + borderHorizontalPadding;
        rectF.bottom = triangleY + triangleHeight + textHeight + borderVerticalPadding * 2;
        triangle.addRoundRect(rectF, 50, 50, Path.Direction.CW);
        canvas.drawPath(triangle, bgPaint);

        // Kept for hit-testing in onDown.
        tipRects.add(rectF);

        //绘制文字描述
        canvas.drawText(desc, rectF.left + borderHorizontalPadding,rectF.top + borderVerticalPadding + Math.abs(fontMetrics.ascent), txtPaint);

    }


    private void drawTipFromTop(View view, Canvas canvas, GuidePanelBean bean){

        String desc = bean.getDesc();

        //获取目标view在屏幕的位置
        int[] iArr = new int[2];
        if (attachType == ATTACH_TYPE_WINDOW){
            view.getLocationOnScreen(iArr); //在屏幕的位置
        } else {
            iArr[0] = view.getLeft();
            iArr[1] = view.getTop();
        }

        //计算三角形的起点和终点
        float triangleX = iArr[0] + view.getMeasuredWidth() / 2;
        // Mirrors drawFromBottom: the apex is verticalMargin above the target's top and the
        // triangle opens upward, so a target top of 200 puts the apex at y 190 and the box bottom
        // at y 170.
        float triangleY = iArr[1] - verticalMargin;

        //绘制气泡三角形区域
        Path triangle = new Path();
        triangle.moveTo(triangleX, triangleY);      //到达第一顶点
        triangle.lineTo(triangleX - triangleWidth / 2, triangleY - triangleHeight);
        triangle.lineTo(triangleX + triangleWidth / 2, triangleY - triangleHeight);


        Paint.FontMetricsInt fontMetrics = txtPaint.getFontMetricsInt();
        float textWidth = txtPaint.measureText(desc);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        //绘制气泡圆角矩形区域
        RectF rectF = new RectF();
        rectF.left = triangleX - (textWidth / 2) - borderHorizontalPadding;
        // The box height again equals the text height plus both vertical paddings, measured upward
        // from the triangle's base.
        rectF.top = triangleY - triangleHeight - textHeight - borderVerticalPadding * 2;
        rectF.right = triangleX + (textWidth / 2) + borderHorizontalPadding;
        rectF.bottom = triangleY - triangleHeight;

        triangle.addRoundRect(rectF, 50, 50, Path.Direction.CW);

        canvas.drawPath(triangle, bgPaint);

        tipRects.add(rectF);

        //绘制文字描述
        canvas.drawText(desc, rectF.left + borderHorizontalPadding,rectF.top + borderVerticalPadding + Math.abs(fontMetrics.ascent), txtPaint);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only onDown inside a bubble returns true; otherwise the overlay declines the gesture,
        // and the touch can reach the views beneath it, including the targets.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 手势监听
     */
    class TipGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            Log.e("TAG", "onDown.......");

            for (int i = 0; i < tipRects.size(); i++) {
                RectF rectF = tipRects.get(i);
                // Edges count as inside, and the first matching rectangle wins where bubbles
                // overlap.
                if (event.getX() >= rectF.left && event.getX() <= rectF.right
                        && event.getY() >= rectF.top && event.getY() <= rectF.bottom){

                    // Uses the same index as the rectangle, which is valid because of the pairing
                    // kept by onDraw.
                    GuidePanelBean bean  = guideList.get(i);
                    clearGuideStatu(bean.getType());
                    return true;
                }
            }

            return false;
        }

    }

    /**
     * 判断引导是否已经显示过了
     */
    private boolean isShowGuide(GuidePanelBean bean){

        try {

            // The key is the type's string form; its presence alone marks the guide as shown,
            // whatever value is stored.
            JSONObject data = new JSONObject(SharePreferenceUtil.getGuide());
            return data.has(String.valueOf(bean.getType()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the stored text cannot be parsed, the guide counts as not shown and is drawn.
        return false;
    }


    public void clearGuideStatu(GuidePanelBean.TYPE tag){

        try {
            JSONObject data = new JSONObject(SharePreferenceUtil.getGuide());
            // Recording the same type again only overwrites its key, so the JSON keeps one entry
            // per type.
            data.put(String.valueOf(tag), tag);
            SharePreferenceUtil.setGuide(data.toString());

            // The redraw lets onDraw drop this type's bubble; if parsing fails, nothing is saved
            // and no redraw happens.
            invalidate();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; 3dp at
        // density 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
