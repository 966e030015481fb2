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

/**
 * Draws the SVG held in svg, if any, onto the view's canvas, with an optional clip rectangle.
 */
public class SVGDispView extends View {
    private Rect clipRect;
    private SvgDocument svg;

    public SVGDispView(Context paramContext) {
        super(paramContext);
    }

    public SVGDispView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public SVGDispView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public SvgDocument getSvg() {
        return this.svg;
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        if (this.svg != null) {
            this.svg.draw(paramCanvas);
        }
        // The clip is applied after the SVG has been drawn, and only on API 18 and above.
        if ((Build.VERSION.SDK_INT >= 18) && (this.clipRect != null)) {
            paramCanvas.clipRect(this.clipRect);
        }
    }

    public void setClipRect(Rect paramRect) {
        // setClipBounds exists only from API 18; below that the rectangle is only stored.
        if (Build.VERSION.SDK_INT >= 18) {
            setClipBounds(paramRect);
        }
        this.clipRect = paramRect;
    }

    /**
     * If parsing fails, the previous SVG is kept and the view is still invalidated.
     */
    public void setSVG(InputStream paramInputStream) {
        try {
            this.svg = SvgDocument.parse(paramInputStream);
        } catch (SvgParseException ex) {
            ex.printStackTrace();
        }
        invalidate();
    }
}
