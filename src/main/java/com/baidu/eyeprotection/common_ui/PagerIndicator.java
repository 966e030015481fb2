/*
 * Draws pageCount circles in onDraw, sized from the view's height. Each setter stores its value
 * and calls invalidate so the next draw uses it.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots centred in the view; the dot of the current page is drawn in the main colour.
 */
public class PagerIndicator extends View {
    private int pageCount = 0;
    private int currentPage = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a quarter of the height and centres are four radii apart. For example,
        // height 40 gives radius 10 and gap 40, so three dots span 80 and start at (width - 80) /
        // 2.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float x = (getWidth() - gap * (pageCount - 1)) / 2f;
        // pageCount 0 draws nothing, and a currentPage outside 0 to pageCount-1 leaves every dot
        // grey.
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.parseColor("#53b9a3") : Color.parseColor("#cccccc"));
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
