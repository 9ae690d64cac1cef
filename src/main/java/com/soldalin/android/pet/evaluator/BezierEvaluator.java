package com.soldalin.android.pet.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二次贝塞尔曲线求值器，用于 ValueAnimator 的 PointF 类型值插值。
 * <p>
 * 根据控制点计算贝塞尔曲线上的点。
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    /**
     * A new PointF is made on every call, so returned points are never shared between frames.
     */
    private PointF resultPoint;
    private PointF controlPoint;

    public BezierEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * 根据 fraction 在贝塞尔曲线上插值
     *
     * @param fraction   动画进度 0~1
     * @param startValue 起始点
     * @param endValue   终点
     * @return 曲线上对应 fraction 的点
     */
    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Quadratic Bezier: (1-t)^2*P0 + 2(1-t)t*C + t^2*P1. With P0 = 0, C = 100, P1 = 0 and t =
        // 0.5, this gives 0.25*0 + 0.5*100 + 0.25*0 = 50, so the curve reaches half of the control
        // point's height.
        resultPoint = new PointF();
        float oneMinusFraction = 1 - fraction;
        resultPoint.x = (float) (Math.pow(oneMinusFraction, 2) * startValue.x
                + 2 * oneMinusFraction * fraction * controlPoint.x
                + Math.pow(fraction, 2) * endValue.x);
        resultPoint.y = (float) (Math.pow(oneMinusFraction, 2) * startValue.y
                + 2 * oneMinusFraction * fraction * controlPoint.y
                + Math.pow(fraction, 2) * endValue.y);
        return resultPoint;
    }
}
