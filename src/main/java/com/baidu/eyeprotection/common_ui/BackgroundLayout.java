/*
 * Hosts an SVGDispView that fills the whole layout. Each setBackgroundSvg call removes the view
 * added by the previous call before adding a new one.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * Layout with SVG background.
 */
public class BackgroundLayout extends RelativeLayout {

    private View svgView;

    public BackgroundLayout(Context context) {
        super(context);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackgroundSvg(InputStream in) {
        if (svgView != null) {
            removeView(svgView);
        }
        // This local svgView shadows the field until it is stored below.
        SVGDispView svgView = new SVGDispView(getContext());
        svgView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        svgView.setSVG(in);
        this.svgView = svgView;
        // addView appends it as the last child, so it is drawn over children added earlier.
        addView(svgView);
    }
}
