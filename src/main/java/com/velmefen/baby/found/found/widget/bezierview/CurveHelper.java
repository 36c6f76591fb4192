/*
 * Finds the two cubic Bézier control points for the segment p1→p2, using the neighbouring points
 * p0 and p3 so that the segment joins its neighbours smoothly.
 */
package com.velmefen.baby.found.found.widget.bezierview;

import android.graphics.PointF;

public class CurveHelper {
    //计算控制点
    public static void computeControlPoints(PointF p1, PointF p2, PointF p0, PointF p3,
                                            PointF[] controlPoints) {
        float d01, d12, d23;
        d01 = PointHelper.distance(p0, p1);//计算点p0 到点p1 的欧几里德距离
        d12 = PointHelper.distance(p1, p2);
        d23 = PointHelper.distance(p2, p3);
        //计算各线段中点
        PointF m1 = PointHelper.midpoint(p0, p1);
        PointF m2 = PointHelper.midpoint(p1, p2);
        PointF m3 = PointHelper.midpoint(p2, p3);
        //控制比率
        float k1 = d01 / (d01 + d12);
        float k2 = d12 / (d12 + d23);
        //计算Q1 点
        PointF q1 = PointHelper.lerp(m1, m2, k1);
        //计算Q2点
        PointF q2 = PointHelper.lerp(m2, m3, k2);
        //计算出两个控制点
        //控制点 B1
        controlPoints[0] = PointHelper.offset(m2, p1.x - q1.x, p1.y - q1.y);
        //控制点 B2
        controlPoints[1] = PointHelper.offset(m2, p2.x - q2.x, p2.y - q2.y);
    }
}
