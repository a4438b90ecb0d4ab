/*
 * Draws guide bubbles, each a small triangle plus a rounded rectangle holding one line of text,
 * just above or below target views. onDraw walks guideList and drops entries whose text is empty
 * or whose type is already a key in the stored guide JSON. It draws the rest and records each
 * bubble rectangle in tipRects in list order. Tapping a bubble or touching its target writes that
 * type into the JSON and redraws, which removes the bubble. attachType chooses screen or
 * parent-relative coordinates for placing bubbles.
 */
package com.prinero.lotto_module.widget;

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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.GuidePanelBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideView extends View {
    private String viewTag = "GuideView";

    /**
     * Rebuilt on every draw; entry i belongs to guideList entry i after filtering, which onDown
     * depends on.
     */
    private List<RectF> tipRects = new ArrayList<>();

    /**
     * Gap in raw pixels between the target edge and the arrow tip; unlike the paddings it is not
     * converted from dp.
     */
    private int verticalMargin = 10;

    private GestureDetector mGestureDetector;

    /**
     * 箭头边框横向内边
     **/
    private int borderHorizontalPadding = 15;

    /**
     * 箭头边框垂直内边距
     **/
    private int borderVerticalPadding = 15;

    /**
     * 箭头向上三角形高度
     **/
    private int triangleHeight = 20;

    /**
     * 箭头向上三角形宽度
     **/
    private int triangleWidth = 40;

    /**
     * Fill for both arrow and bubble, taken from the theme's brandDarkColor attribute.
     */
    private Paint bgPaint;


    private List<GuidePanelBean> guideList = new ArrayList<>();

    private int ATTACH_TYPE_VIEW = 1;

    private int ATTACH_TYPE_WINDOW = 2;

    /**
     * With ATTACH_TYPE_WINDOW targets are placed by getLocationOnScreen; otherwise by
     * getLeft/getTop, which are relative to the target's own parent.
     */
    private int attachType = ATTACH_TYPE_WINDOW;


    public GuideView(Context context) {
        this(context, null);

    }

    private TextPaint txtPaint;

    /**
     * Paddings are converted from dp here, replacing the field defaults, while triangle sizes stay
     * in raw pixels; the text is 10sp.
     */
    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(CommonUtil.getColorByTheme(context, R.attr.brandDarkColor));
        bgPaint.setStyle(Paint.Style.FILL);
        txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setColor(Color.parseColor("#99333333"));
        float fontSize = 10;
        txtPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics()));
        borderHorizontalPadding = dip2px(context, 8f);
        borderVerticalPadding = dip2px(context, 4f);
        mGestureDetector = new GestureDetector(context, new TipGestureListener());
    }

    /**
     * Detaching first empties the old list and takes the view off the decor view, so the following
     * addView is not made on a view that still has a parent.
     */
    public void setGuideView(Activity activity, List<GuidePanelBean> list) {
        detachedFromActivity(activity);
        guideList = list;
        attachToActivity(activity);

    }

    public void detachedFromActivity(Activity activity) {
        guideList.clear();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(this);
        attachType = ATTACH_TYPE_VIEW;
    }

    public void attachToActivity(Activity activity) {
        attachType = ATTACH_TYPE_WINDOW;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        setTag("guideView");
        decorView.addView(this);
    }

    public void attatchToView(ViewGroup group) {
        attachType = ATTACH_TYPE_VIEW;
        group.addView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        tipRects.clear();

        Iterator<GuidePanelBean> iterator = guideList.iterator();
        while (iterator.hasNext()) {
            GuidePanelBean bean = iterator.next();
            View targetView = bean.getView();
            // Removing through the iterator keeps guideList in step with tipRects, so hit indexes
            // in onDown stay valid.
            if (TextUtils.isEmpty(bean.getDesc()) || isShowGuide(bean)) {
                iterator.remove();
                continue;
            }
            // Touching the target marks its guide as seen but returns false, so the target still
            // gets the event.
            targetView.setOnTouchListener((v, event) -> {
                clearGuideStatu(bean.getType());
                return false;
            });
            // Any direction other than BOTTOM draws the bubble above the target.
            if (bean.getDirection() == GuidePanelBean.Direction.BOTTOM) {
                drawFromBottom(targetView, canvas, bean);
            } else {
                drawTipFromTop(targetView, canvas, bean);
            }
        }
    }

    //提示显示在控件指定位置的下方
    private void drawFromBottom(View targetView, Canvas canvas, GuidePanelBean bean) {
        String desc = bean.getDesc();
        int[] location = new int[2];
        if (attachType == ATTACH_TYPE_WINDOW) {
            targetView.getLocationOnScreen(location);
        } else {
            location[0] = targetView.getLeft();
            location[1] = targetView.getTop();
        }
        // Integer division on the width: a target at left 100 and width 81 gives x = 100 + 40 =
        // 140.
        float x = location[0] + targetView.getMeasuredWidth() / 2;
        float y = location[1] + targetView.getMeasuredHeight() + verticalMargin;
        Path path = new Path();

        //箭头坐标
        path.moveTo(x, y);
        // The triangle's tip is at y and its base is triangleHeight lower, so it points up at the
        // target.
        path.lineTo(x - triangleWidth / 2, y + triangleHeight);
        path.lineTo(x + triangleWidth / 2, y + triangleHeight);

        Paint.FontMetricsInt fontMetrics = txtPaint.getFontMetricsInt();
        float txtWidth = txtPaint.measureText(desc);
        float txtHeight = fontMetrics.descent - fontMetrics.ascent;

        RectF rect = new RectF();
        // The bubble is centred on x: with text 60 px wide and padding 16 it spans x - 46 to x +
        // 46.
        rect.left = x - txtWidth / 2 - borderHorizontalPadding;
        rect.top = y + triangleHeight;
        rect.right = x + txtWidth / 2 + borderHorizontalPadding;
        rect.bottom = y + triangleHeight + txtHeight + 2 * borderVerticalPadding;
        // The corner radius of 50 is in pixels and not scaled by density.
        path.addRoundRect(rect, 50, 50, Path.Direction.CW);
        canvas.drawPath(path, bgPaint);

        tipRects.add(rect);

        //绘制文案
        canvas.drawText(desc, rect.left + borderHorizontalPadding,
                rect.top + borderVerticalPadding + Math.abs(fontMetrics.ascent), txtPaint);
    }

    //提示显示在控件指定位置的上方
    private void drawTipFromTop(View targetView, Canvas canvas, GuidePanelBean bean) {
        String desc = bean.getDesc();
        int[] location = new int[2];
        if (attachType == ATTACH_TYPE_WINDOW) {
            targetView.getLocationOnScreen(location);
        } else {
            location[0] = targetView.getLeft();
            location[1] = targetView.getTop();
        }
        float x = location[0] + targetView.getMeasuredWidth() / 2;
        // Here the tip is above the target and the triangle opens upward, so it points down.
        float y = location[1] - verticalMargin;
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x - triangleWidth / 2, y - triangleHeight);
        path.lineTo(x + triangleWidth / 2, y - triangleHeight);

        Paint.FontMetricsInt fontMetrics = txtPaint.getFontMetricsInt();
        float txtWidth = txtPaint.measureText(desc);
        float txtHeight = fontMetrics.descent - fontMetrics.ascent;
        RectF rect = new RectF();
        rect.left = x - txtWidth / 2 - borderHorizontalPadding;
        // The bubble stacks above the triangle base, text height plus two paddings tall.
        rect.top = y - triangleHeight - txtHeight - 2 * borderVerticalPadding;
        rect.right = x + txtWidth / 2 + borderHorizontalPadding;
        rect.bottom = y - triangleHeight;
        path.addRoundRect(rect, 50, 50, Path.Direction.CW);
        canvas.drawPath(path, bgPaint);
        tipRects.add(rect);
        canvas.drawText(desc, rect.left + borderHorizontalPadding,
                rect.top + borderVerticalPadding + Math.abs(fontMetrics.ascent), txtPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a down event lets the gesture pass to views behind this overlay;
        // only a down that lands inside a bubble is consumed.
        boolean consumed = mGestureDetector.onTouchEvent(event);
        return consumed;
    }

    class TipGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.e("TAG", "onDown.......");
            for (int i = 0; i < tipRects.size(); i++) {
                RectF rect = tipRects.get(i);
                // Edges count as hits; the coordinates are in this view's own space, the same
                // space used for drawing.
                if (e.getX() >= rect.left && e.getX() <= rect.right && e.getY() >= rect.top && e.getY() <= rect.bottom) {
                    GuidePanelBean bean = guideList.get(i);
                    clearGuideStatu(bean.getType());
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true once the type is stored as a key; if the stored text fails to parse, the result
     * stays false and the guide keeps showing.
     */
    private boolean isShowGuide(GuidePanelBean bean) {
        boolean result = false;
        try {
            String guideStatus = SharePreferenceUtil.getGuide();
            JSONObject object = new JSONObject(guideStatus);
            result = object.has(String.valueOf(bean.getType()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void clearGuideStatu(GuidePanelBean.TYPE type) {
        try {
            String guideStatus = SharePreferenceUtil.getGuide();
            JSONObject object = new JSONObject(guideStatus);
            // The type's string form is used as the key; only the key's presence is ever checked.
            object.put(String.valueOf(type), type);
            SharePreferenceUtil.setGuide(object.toString());
            // The redraw makes onDraw drop this bean; if parsing failed, nothing is saved and no
            // redraw happens.
            GuideView.this.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adding 0.5 before truncating rounds to nearest: 8dp at density 1.5 gives 12.5, which becomes
     * 12.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
