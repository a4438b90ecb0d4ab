/*
 * The point map is filled by initBaiduBodyPoint, which falls back to initDefaultPoint. Each point
 * is then clamped into the band between topLimitY and bottomLimitY, so the limits and centerY
 * should be set, and the view laid out, before that call. A touch picks the nearest point within
 * touchRadius and moves it, telling IphotoCrop which point it is and where it is.
 * returnOrientation reads the current positions to compute the posture angles. Drawing, touch and
 * the angle math share the one points map, and a dragged PointF is changed in place.
 */
package com.prinero.pos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinero.commonlib.util.DensityUtil;
import com.prinero.pos.ui.static_assessment.PointEnum;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 体态评估拖拽点
 * Draws the body points of a posture photo over the photo and lets the coach drag them. The points
 * come from the Baidu body analysis of the photo, whose coordinates are in the photo view's pixels,
 * so this view must lie exactly over that view. android:tag="side" in the layout selects the side
 * photo's points; otherwise the front photo's points are used.
 */
public class DragPointView extends View {

    /**
     * Compared with the layout's android:tag. The tag is read once in the constructor, so changing
     * it later has no effect.
     */
    private static final String TAG_SIDE = "side";

    /**
     * Lines drawn between points, as pairs.
     */
    private static final PointEnum[][] FRONT_LINES = {
            {PointEnum.POINT_EAR_LEFT, PointEnum.POINT_EAR_RIGHT},
            {PointEnum.POINT_JIAN_LEFT, PointEnum.POINT_JIAN_RIGHT},
            {PointEnum.POINT_HIPBONE_LEFT, PointEnum.POINT_HIPBONE_RIGHT},
            {PointEnum.POINT_HIPBONE_LEFT, PointEnum.POINT_KNEE_LEFT},
            {PointEnum.POINT_KNEE_LEFT, PointEnum.POINT_ANKLE_LEFT},
            {PointEnum.POINT_ANKLE_LEFT, PointEnum.POINT_TIPTOE_LEFT},
            {PointEnum.POINT_HIPBONE_RIGHT, PointEnum.POINT_KNEE_RIGHT},
            {PointEnum.POINT_KNEE_RIGHT, PointEnum.POINT_ANKLE_RIGHT},
            {PointEnum.POINT_ANKLE_RIGHT, PointEnum.POINT_TIPTOE_RIGHT}
    };
    private static final PointEnum[][] SIDE_LINES = {
            {PointEnum.POINT_EAR, PointEnum.POINT_JIAN},
            {PointEnum.POINT_JIAN, PointEnum.POINT_GONGGU},
            {PointEnum.POINT_JIAN, PointEnum.POINT_HIPBONE},
            {PointEnum.POINT_HIPBONE, PointEnum.POINT_KNEE}
    };

    private final boolean isSide;
    /**
     * Insertion-ordered, so points are drawn and hit-tested in the order they were put.
     */
    private final Map<PointEnum, PointF> points = new LinkedHashMap<>();
    private PointEnum selPoint;
    private IphotoCrop listener;

    /**
     * Y limits in view pixels: topLimitY is the smallest allowed y, and bottomLimitY is the margin
     * kept free at the bottom. Both default to 0, which means the full height.
     */
    private int topLimitY = 0;
    private int bottomLimitY = 0;
    //脚底线，-1表示未设置
    private int centerY = -1;

    private final float radius;
    private final float selRadius;
    /**
     * A touch must land within this distance (24dp) of a point to pick it.
     */
    private final float touchRadius;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint plumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // View's constructor has already read android:tag from attrs, so the tag is available
        // here.
        isSide = TAG_SIDE.equals(getTag());
        radius = DensityUtil.dip2px(context, 5);
        selRadius = DensityUtil.dip2px(context, 9);
        touchRadius = DensityUtil.dip2px(context, 24);

        pointPaint.setColor(Color.WHITE);
        pointPaint.setStyle(Paint.Style.FILL);
        selPaint.setColor(Color.parseColor("#F2524A"));
        selPaint.setStyle(Paint.Style.STROKE);
        selPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        linePaint.setColor(Color.parseColor("#21B8C5"));
        linePaint.setStrokeWidth(DensityUtil.dip2px(context, 1.5f));
        plumbPaint.setColor(Color.parseColor("#FFC53D"));
        plumbPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        plumbPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5)}, 0));
    }

    public void setListener(IphotoCrop listener) {
        this.listener = listener;
    }

    /**
     * Points are not dragged above this y.
     */
    public void setTopLimitY(int topLimitY) {
        this.topLimitY = topLimitY;
    }

    /**
     * Points are not dragged into this many pixels at the bottom of the view.
     */
    public void setBottomLimitY(int bottomLimitY) {
        this.bottomLimitY = bottomLimitY;
    }

    /**
     * The foot line of the photo outline; the plumb line is drawn from here up to the top limit.
     */
    public void setCenterY(int centerY) {
        this.centerY = centerY;
        invalidate();
    }

    /**
     * Removes all points, e.g. before a new photo is analysed.
     */
    public void resetPointView() {
        points.clear();
        selPoint = null;
        invalidate();
    }

    public void clearSelCircle() {
        selPoint = null;
        invalidate();
    }

    /**
     * Places the points from a Baidu body_analysis result
     * ({person_info:[{body_parts:{left_ear:{x,y,score},...}}]}). Points Baidu does not report
     * (navel, tiptoes) are derived from their neighbours. Without a person in the result the points
     * are laid out on a default figure so they can be dragged into place by hand.
     */
    public void initBaiduBodyPoint(JSONObject result) {
        // The previous points and selection are dropped first, so this can be called again for a
        // new photo.
        points.clear();
        selPoint = null;
        JSONObject parts = null;
        // Only the first person in person_info is used. A missing or empty array, or a person
        // without body_parts, falls back to the default figure.
        if (result != null && result.optJSONArray("person_info") != null && result.optJSONArray("person_info").length() > 0) {
            JSONObject person = result.optJSONArray("person_info").optJSONObject(0);
            parts = person == null ? null : person.optJSONObject("body_parts");
        }
        if (parts == null) {
            initDefaultPoint();
        } else if (isSide) {
            // 侧面只取置信度更高的一侧
            String side = sideScore(parts, "left") >= sideScore(parts, "right") ? "left" : "right";
            putPart(parts, side + "_ear", PointEnum.POINT_EAR);
            putPart(parts, side + "_shoulder", PointEnum.POINT_JIAN);
            putPart(parts, side + "_elbow", PointEnum.POINT_GONGGU);
            putPart(parts, side + "_hip", PointEnum.POINT_HIPBONE);
            putPart(parts, side + "_knee", PointEnum.POINT_KNEE);
        } else {
            putPart(parts, "left_ear", PointEnum.POINT_EAR_LEFT);
            putPart(parts, "right_ear", PointEnum.POINT_EAR_RIGHT);
            putPart(parts, "left_shoulder", PointEnum.POINT_JIAN_LEFT);
            putPart(parts, "right_shoulder", PointEnum.POINT_JIAN_RIGHT);
            putPart(parts, "left_hip", PointEnum.POINT_HIPBONE_LEFT);
            putPart(parts, "right_hip", PointEnum.POINT_HIPBONE_RIGHT);
            putPart(parts, "left_knee", PointEnum.POINT_KNEE_LEFT);
            putPart(parts, "right_knee", PointEnum.POINT_KNEE_RIGHT);
            putPart(parts, "left_ankle", PointEnum.POINT_ANKLE_LEFT);
            putPart(parts, "right_ankle", PointEnum.POINT_ANKLE_RIGHT);
            // 肚脐：两髋中点向上约四分之一躯干高度
            PointF shoulderCenter = returnCenterPointF(points.get(PointEnum.POINT_JIAN_LEFT), points.get(PointEnum.POINT_JIAN_RIGHT));
            PointF hipCenter = returnCenterPointF(points.get(PointEnum.POINT_HIPBONE_LEFT), points.get(PointEnum.POINT_HIPBONE_RIGHT));
            // Example: a shoulder centre at y 200 and a hip centre at y 500 put the navel at y 500
            // - (500 - 200) / 4 = 425, at the hip centre's x.
            points.put(PointEnum.POINT_NAVEL, new PointF(hipCenter.x, hipCenter.y - (hipCenter.y - shoulderCenter.y) / 4));
            // 脚尖：脚踝下方，约小腿长度的五分之一
            putTiptoe(PointEnum.POINT_KNEE_LEFT, PointEnum.POINT_ANKLE_LEFT, PointEnum.POINT_TIPTOE_LEFT);
            putTiptoe(PointEnum.POINT_KNEE_RIGHT, PointEnum.POINT_ANKLE_RIGHT, PointEnum.POINT_TIPTOE_RIGHT);
        }
        // Clamping keeps every placed point inside the view width and the y band, so points
        // detected outside it can still be reached.
        for (PointF pointF : points.values()) {
            clampPoint(pointF);
        }
        invalidate();
    }

    private float sideScore(JSONObject parts, String side) {
        // Parts absent from the result add nothing, and a part without a score counts as 0.
        float score = 0;
        String[] names = {"_ear", "_shoulder", "_elbow", "_hip", "_knee"};
        for (String name : names) {
            JSONObject part = parts.optJSONObject(side + name);
            if (part != null) {
                score += (float) part.optDouble("score", 0);
            }
        }
        return score;
    }

    private void putPart(JSONObject parts, String name, PointEnum pointEnum) {
        JSONObject part = parts.optJSONObject(name);
        if (part != null) {
            // Baidu's x and y are used as they are, in the photo view's pixels. Missing
            // coordinates become 0.
            points.put(pointEnum, new PointF((float) part.optDouble("x", 0), (float) part.optDouble("y", 0)));
        } else {
            // A missing part is put at the view centre, so every point the lines and angles need
            // exists. Before layout this is (0, 0).
            points.put(pointEnum, new PointF(getWidth() / 2f, getHeight() / 2f));
        }
    }

    private void putTiptoe(PointEnum knee, PointEnum ankle, PointEnum tiptoe) {
        PointF kneeF = points.get(knee);
        PointF ankleF = points.get(ankle);
        // Example: knee y 720 and ankle y 930 place the tiptoe at y 930 + 210 / 5 = 972, straight
        // below the ankle.
        points.put(tiptoe, new PointF(ankleF.x, ankleF.y + Math.abs(ankleF.y - kneeF.y) / 5));
    }

    /**
     * Default figure between the top limit and the foot line, as fractions of its height (y) and
     * of the view width (x).
     */
    private void initDefaultPoint() {
        // Example: topLimitY 100 and a foot line at 1100 give h 1000, so the ears sit at y 180 and
        // the front ankles at y 1030.
        float top = topLimitY;
        // A centerY of 0, or the unset -1, falls back to the bottom margin.
        float bottom = centerY > 0 ? centerY : getHeight() - bottomLimitY;
        float h = bottom - top;
        float w = getWidth();
        if (isSide) {
            points.put(PointEnum.POINT_EAR, new PointF(w * 0.5f, top + h * 0.08f));
            points.put(PointEnum.POINT_JIAN, new PointF(w * 0.5f, top + h * 0.2f));
            points.put(PointEnum.POINT_GONGGU, new PointF(w * 0.5f, top + h * 0.38f));
            points.put(PointEnum.POINT_HIPBONE, new PointF(w * 0.5f, top + h * 0.5f));
            points.put(PointEnum.POINT_KNEE, new PointF(w * 0.5f, top + h * 0.72f));
        } else {
            // Left points get a larger x than right ones, as on a person facing the camera.
            points.put(PointEnum.POINT_EAR_LEFT, new PointF(w * 0.55f, top + h * 0.08f));
            points.put(PointEnum.POINT_EAR_RIGHT, new PointF(w * 0.45f, top + h * 0.08f));
            points.put(PointEnum.POINT_JIAN_LEFT, new PointF(w * 0.62f, top + h * 0.2f));
            points.put(PointEnum.POINT_JIAN_RIGHT, new PointF(w * 0.38f, top + h * 0.2f));
            points.put(PointEnum.POINT_NAVEL, new PointF(w * 0.5f, top + h * 0.42f));
            points.put(PointEnum.POINT_HIPBONE_LEFT, new PointF(w * 0.57f, top + h * 0.5f));
            points.put(PointEnum.POINT_HIPBONE_RIGHT, new PointF(w * 0.43f, top + h * 0.5f));
            points.put(PointEnum.POINT_KNEE_LEFT, new PointF(w * 0.56f, top + h * 0.72f));
            points.put(PointEnum.POINT_KNEE_RIGHT, new PointF(w * 0.44f, top + h * 0.72f));
            points.put(PointEnum.POINT_ANKLE_LEFT, new PointF(w * 0.55f, top + h * 0.93f));
            points.put(PointEnum.POINT_ANKLE_RIGHT, new PointF(w * 0.45f, top + h * 0.93f));
            points.put(PointEnum.POINT_TIPTOE_LEFT, new PointF(w * 0.56f, top + h * 0.98f));
            points.put(PointEnum.POINT_TIPTOE_RIGHT, new PointF(w * 0.44f, top + h * 0.98f));
        }
    }

    /**
     * Returns {x, y} of the point in this view's pixels, or {0, 0} when the point is not placed.
     */
    public float[] findCoordinateByPosition(PointEnum pointEnum) {
        // {0, 0} is also returned for a point type this view does not use, e.g. a front point on
        // the side view.
        PointF pointF = points.get(pointEnum);
        if (pointF == null) {
            return new float[]{0, 0};
        }
        return new float[]{pointF.x, pointF.y};
    }

    public PointF returnCenterPointF(PointF pointL, PointF pointR) {
        // Both points must be non-null.
        return new PointF((pointL.x + pointR.x) / 2, (pointL.y + pointR.y) / 2);
    }

    /**
     * Angles in degrees (one decimal) measured from the points, keyed like the report fields whose
     * crop images go with them (key + "Url").
     * Front: tbqxqk head tilt, jbqxqk shoulder tilt (positive when the left point is higher);
     * qjqkxol/qjqkxor knee angle off straight (positive inwards, X legs; negative outwards, O legs);
     * nwbqkl/nwbqkr foot angle off vertical (positive outwards, toe-out; negative inwards).
     * Side: xeqsqk ear-shoulder, tbqk shoulder-elbow, sbqxqk hip-knee, each the angle off vertical.
     */
    public HashMap<String, String> returnOrientation() {
        HashMap<String, String> map = new HashMap<>();
        // The map is empty before any points are placed. Otherwise every key for the current side
        // is present.
        if (points.isEmpty()) {
            return map;
        }
        if (isSide) {
            map.put("xeqsqk", format(verticalAngle(PointEnum.POINT_JIAN, PointEnum.POINT_EAR)));
            map.put("tbqk", format(verticalAngle(PointEnum.POINT_JIAN, PointEnum.POINT_GONGGU)));
            map.put("sbqxqk", format(verticalAngle(PointEnum.POINT_HIPBONE, PointEnum.POINT_KNEE)));
        } else {
            map.put("tbqxqk", format(tiltAngle(PointEnum.POINT_EAR_LEFT, PointEnum.POINT_EAR_RIGHT)));
            map.put("jbqxqk", format(tiltAngle(PointEnum.POINT_JIAN_LEFT, PointEnum.POINT_JIAN_RIGHT)));
            // midX, halfway between the hips, is the body midline used to tell inward from outward
            // for knees and feet.
            float midX = (points.get(PointEnum.POINT_HIPBONE_LEFT).x + points.get(PointEnum.POINT_HIPBONE_RIGHT).x) / 2;
            map.put("qjqkxol", format(kneeAngle(PointEnum.POINT_HIPBONE_LEFT, PointEnum.POINT_KNEE_LEFT, PointEnum.POINT_ANKLE_LEFT, midX)));
            map.put("qjqkxor", format(kneeAngle(PointEnum.POINT_HIPBONE_RIGHT, PointEnum.POINT_KNEE_RIGHT, PointEnum.POINT_ANKLE_RIGHT, midX)));
            map.put("nwbqkl", format(footAngle(PointEnum.POINT_ANKLE_LEFT, PointEnum.POINT_TIPTOE_LEFT, midX)));
            map.put("nwbqkr", format(footAngle(PointEnum.POINT_ANKLE_RIGHT, PointEnum.POINT_TIPTOE_RIGHT, midX)));
        }
        return map;
    }

    private String format(double angle) {
        // Locale.US keeps the decimal point a dot whatever the device locale, e.g. "5.3", not
        // "5,3".
        return String.format(Locale.US, "%.1f", angle);
    }

    /**
     * Angle of the line between the two points against the horizontal, positive when left is
     * higher (smaller y).
     */
    private double tiltAngle(PointEnum left, PointEnum right) {
        PointF l = points.get(left);
        PointF r = points.get(right);
        // Example: left (60, 100) and right (40, 110) give atan2(10, 20) = 26.6 degrees. The
        // horizontal distance is unsigned, so the result does not depend on which point lies
        // further left.
        return Math.toDegrees(Math.atan2(r.y - l.y, Math.abs(l.x - r.x)));
    }

    /**
     * Unsigned angle of the line from -> to against the vertical.
     */
    private double verticalAngle(PointEnum from, PointEnum to) {
        PointF f = points.get(from);
        PointF t = points.get(to);
        // Both differences are unsigned, so the result is 0 to 90 degrees whichever way the line
        // leans. For example, a 10 px shift over 100 px of height gives about 5.7.
        return Math.toDegrees(Math.atan2(Math.abs(t.x - f.x), Math.abs(t.y - f.y)));
    }

    private double kneeAngle(PointEnum hip, PointEnum knee, PointEnum ankle, float midX) {
        PointF h = points.get(hip);
        PointF k = points.get(knee);
        PointF a = points.get(ankle);
        // Example: hip (100, 100), knee (110, 200) and ankle (100, 300) give a thigh angle of
        // -95.7 and a shank angle of 95.7 degrees. The 191.4 difference folds to 168.6, so the leg
        // is 11.4 off straight.
        double thigh = Math.atan2(h.y - k.y, h.x - k.x);
        double shank = Math.atan2(a.y - k.y, a.x - k.x);
        double angle = Math.abs(Math.toDegrees(thigh - shank));
        if (angle > 180) {
            angle = 360 - angle;
        }
        double offAngle = 180 - angle;
        // 膝盖在髋-踝连线的内侧(靠近身体中线)为正
        float lineX = h.y == a.y ? h.x : h.x + (a.x - h.x) * (k.y - h.y) / (a.y - h.y);
        boolean inward = Math.abs(k.x - midX) < Math.abs(lineX - midX);
        return inward ? offAngle : -offAngle;
    }

    private double footAngle(PointEnum ankle, PointEnum tiptoe, float midX) {
        PointF a = points.get(ankle);
        PointF t = points.get(tiptoe);
        // Example: ankle (55, 930) and tiptoe (56, 980) give atan2(1, 50) = 1.1 degrees. With midX
        // 50 the tiptoe is 6 px from the midline and the ankle 5 px, so it counts as outward.
        double angle = Math.toDegrees(Math.atan2(Math.abs(t.x - a.x), Math.abs(t.y - a.y)));
        // 脚尖比脚踝离中线更远为外八
        boolean outward = Math.abs(t.x - midX) > Math.abs(a.x - midX);
        return outward ? angle : -angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.isEmpty()) {
            return;
        }
        if (!isSide) {
            // 铅垂线：过两脚踝中点
            PointF ankleCenter = returnCenterPointF(points.get(PointEnum.POINT_ANKLE_LEFT), points.get(PointEnum.POINT_ANKLE_RIGHT));
            // Same fallback as the default figure: the foot line if it is set, otherwise the
            // bottom limit.
            float bottom = centerY > 0 ? centerY : getHeight() - bottomLimitY;
            canvas.drawLine(ankleCenter.x, topLimitY, ankleCenter.x, bottom, plumbPaint);
        }
        // Every point named in the line tables exists whenever points is non-empty, because both
        // placement paths put every point of the current side.
        for (PointEnum[] line : isSide ? SIDE_LINES : FRONT_LINES) {
            PointF from = points.get(line[0]);
            PointF to = points.get(line[1]);
            canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
        }
        for (Map.Entry<PointEnum, PointF> entry : points.entrySet()) {
            PointF pointF = entry.getValue();
            canvas.drawCircle(pointF.x, pointF.y, radius, pointPaint);
            // Points are drawn in map order, and the selected one gets an extra outlined ring.
            if (entry.getKey() == selPoint) {
                canvas.drawCircle(pointF.x, pointF.y, selRadius, selPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch farther than touchRadius from every point returns false, so this view
                // does not consume it.
                selPoint = findNearestPoint(x, y);
                if (selPoint == null) {
                    return false;
                }
                if (listener != null) {
                    // onClickCircle gets the point's PointEnum value, then onTouchCrop gets its
                    // current position, before any move.
                    listener.onClickCircle(selPoint.getValue());
                    PointF pointF = points.get(selPoint);
                    listener.onTouchCrop(pointF.x, pointF.y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selPoint == null) {
                    return false;
                }
                PointF pointF = points.get(selPoint);
                // The dragged PointF is moved in place and clamped, so the map, the drawing and
                // later returnOrientation calls all see the new position.
                pointF.set(x, y);
                clampPoint(pointF);
                if (listener != null) {
                    listener.onTouchCrop(pointF.x, pointF.y);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and other actions keep the selection, so the ring stays drawn until
                // clearSelCircle runs or a new touch comes. They are consumed only while a point
                // is selected.
                return selPoint != null;
        }
    }

    private PointEnum findNearestPoint(float x, float y) {
        PointEnum nearest = null;
        // Starting at touchRadius ignores points farther away. Using <= lets a later point at the
        // same distance replace an earlier one.
        double minDistance = touchRadius;
        for (Map.Entry<PointEnum, PointF> entry : points.entrySet()) {
            double distance = Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
            if (distance <= minDistance) {
                minDistance = distance;
                nearest = entry.getKey();
            }
        }
        return nearest;
    }

    private void clampPoint(PointF pointF) {
        float maxY = getHeight() - bottomLimitY;
        // Before layout the width is 0, and x is left as it is.
        if (getWidth() > 0) {
            pointF.x = Math.max(0, Math.min(pointF.x, getWidth()));
        }
        // If the band is empty or inverted, e.g. height 0 before layout, y is left unclamped.
        if (maxY > topLimitY) {
            pointF.y = Math.max(topLimitY, Math.min(pointF.y, maxY));
        }
    }
}
