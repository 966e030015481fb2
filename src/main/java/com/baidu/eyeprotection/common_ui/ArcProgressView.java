/*
 * Draws a filled pie wedge of radius outerRadius and a stroked circle of radius innerRadius, both
 * centered in the view and drawn in one color. onSizeChanged builds the two bounding rectangles
 * that onDraw uses, so drawing relies on a size having been set first. setSweepAngle changes the
 * wedge and requests a redraw.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.eyeprotection.AppRes;

public class ArcProgressView extends View {

    private Paint strokePaint;
    private Paint fillPaint;
    private Context context;
    private RectF innerRect;
    private RectF outerRect;

    private int color;
    private int outerRadius;
    private int innerRadius;
    private int strokeWidth;
    private int startAngle;
    private int sweepAngle;

    public ArcProgressView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, AppRes.styleable.ArcProgressView, 0, 0);

        color = a.getColor(0, Color.rgb(162, 162, 162));
        // Angles are in degrees as Canvas.drawArc takes them, with zero at three o'clock and
        // growing clockwise. The default 270 starts at twelve o'clock, and a sweep of 360 fills
        // the whole disc; a sweep of 90 covers twelve to three.
        startAngle = a.getInt(4, 270);
        sweepAngle = a.getInt(5, 360);
        outerRadius = a.getDimensionPixelSize(1, dpToPx(10));
        innerRadius = a.getDimensionPixelSize(2, dpToPx(10));
        strokeWidth = a.getDimensionPixelSize(3, dpToPx(1));

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(20);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Rounds half up: dp 1 at density 1.5 gives 1.5 + 0.5 = 2 pixels.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // useCenter true joins the arc ends to the center, so the result is a pie slice rather
        // than a bare arc.
        canvas.drawArc(outerRect, startAngle, sweepAngle, true, fillPaint);
        canvas.drawOval(innerRect, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // w/2 is integer division, so a width of 101 centers at 50.
        outerRect = new RectF((w/2 - outerRadius), (h/2 - outerRadius), (w/2 + outerRadius), (h/2 + outerRadius));
        innerRect = new RectF((w/2 - innerRadius), (h/2 - innerRadius), (w/2 + innerRadius), (h/2 + innerRadius));
    }

    public void setSweepAngle(int angle) {
        sweepAngle = angle;
        // postInvalidate lets callers change the angle from a non-UI thread.
        postInvalidate();
    }

}
