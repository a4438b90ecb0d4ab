package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table;

import android.graphics.Point;

public class LineUtil {

    /**
     * Only a bounding-box test, so it places q on segment pr only when the caller already knows
     * the three points are colinear. Endpoints count as on the segment.
     */
    static boolean onSegment(Point p, Point q, Point r) {
        if (q.x <= Math.max(p.x, r.x) && q.x >= Math.min(p.x, r.x) &&
                q.y <= Math.max(p.y, r.y) && q.y >= Math.min(p.y, r.y))
            return true;

        return false;
    }

    // 找到三个点的方向
    static int orientation(Point p, Point q, Point r) {
        // Cross product of pq and qr in int arithmetic. Example: p(0,0), q(1,0), r(1,1) gives 0*0
        // - 1*1 = -1, so the result is 2. Large coordinates can overflow the products.
        int val = (q.y - p.y) * (r.x - q.x) -
                (q.x - p.x) * (r.y - q.y);

        if (val == 0) return 0;  // colinear

        return (val > 0) ? 1 : 2; // clock or counterclock wise
    }

    // 判断两条线是否相交的主要功能
    static boolean doIntersect(Point p1, Point q1, Point p2, Point q2) {
        // 找到四个方向
        int o1 = orientation(p1, q1, p2);
        int o2 = orientation(p1, q1, q2);
        int o3 = orientation(p2, q2, p1);
        int o4 = orientation(p2, q2, q1);

        // 一般情况
        if (o1 != o2 && o3 != o4)
            return true;

        // 特殊情况1:
        // p1,q1 和 p2 colinear and p2 位于 线段 p1q1
        if (o1 == 0 && onSegment(p1, p2, q1)) return true;

        // 特殊情况2:
        // p1,q1 和 q2 colinear and q2 位于 线段 p1q1
        if (o2 == 0 && onSegment(p1, q2, q1)) return true;

        // 特殊情况3:
        // p2,q2 和 p1 colinear and p1 位于 线段 p2q2
        if (o3 == 0 && onSegment(p2, p1, q2)) return true;

        // 特殊情况4:
        // p2,q2 和 q1 colinear and q1 位于 线段 p2q2
        if (o4 == 0 && onSegment(p2, q1, q2)) return true;

        return false; // 其他所有情况
    }
}
