/*
 * Image view that recolors its GradientDrawable background by mode. The constructor parses three
 * color strings from the MedalBkgImageView styleable attributes into colors, one slot per BkgMode
 * ordinal, and setType fills the background with the chosen slot.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.eyeprotection.ResourceIds;

public class MedalBkgImageView extends ImageView {
    public enum BkgMode {
        Disabled,
        DayTime,
        NightTime,
    }
    int colors[] = new int[BkgMode.values().length];

    public MedalBkgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.MedalBkgImageView);
        // Attribute indices 0, 1 and 2 map to Disabled, DayTime and NightTime; each must hold a
        // string that Color.parseColor accepts, or construction throws.
        colors[BkgMode.Disabled.ordinal()] = Color.parseColor(a.getString(0));
        colors[BkgMode.DayTime.ordinal()] = Color.parseColor(a.getString(1));
        colors[BkgMode.NightTime.ordinal()] = Color.parseColor(a.getString(2));
        a.recycle();
    }

    public void setType(BkgMode type) {
        // The background must already be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) getBackground();
        gradientDrawable.setColor(colors[type.ordinal()]);
    }

}
