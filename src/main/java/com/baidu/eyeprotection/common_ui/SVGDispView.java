/*
 * Custom view that draws a parsed SvgDocument onto its canvas. setSVG parses a stream and requests
 * a redraw, and onDraw draws the document only once one exists. setClipRect stores a clip
 * rectangle and, on API 18 and later, also sets it as the view's clip bounds.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.vector.svg.model.SvgDocument;
import com.vector.svg.model.SvgParseException;

import java.io.InputStream;

public class SVGDispView extends View {
    private Rect clipRect;
    private SvgDocument svg;

    public SVGDispView(Context context) {
        super(context);
    }

    public SVGDispView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGDispView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SvgDocument getSvg() {
        return this.svg;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.svg != null) {
            this.svg.draw(canvas);
        }
        if ((Build.VERSION.SDK_INT >= 18) && (this.clipRect != null)) {
            canvas.clipRect(this.clipRect);
        }
    }

    public void setClipRect(Rect rect) {
        // setClipBounds exists only from API 18; on older versions the rect is just stored.
        if (Build.VERSION.SDK_INT >= 18) {
            setClipBounds(rect);
        }
        this.clipRect = rect;
    }

    public void setSVG(InputStream in) {
        try {
            this.svg = SvgDocument.parse(in);
        } catch (SvgParseException ex) {
            ex.printStackTrace();
        }
        invalidate();
    }
}
