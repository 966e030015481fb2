/*
 * A LinearLayout that carries an item count per row, read from its XML attributes.
 */
package com.baidu.eyeprotection.main.medalwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.eyeprotection.R;

//填充勋章列表中用的线性布局
public class MedalLinearLayout extends LinearLayout {

    int itemCount;

    //线性布局中几列的属性通过R.styleable.MedalLinearLayout获取
    public MedalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MedalLinearLayout);
        // The first styleable attribute is read as a string and parsed; a missing or non-numeric
        // value makes parseInt throw and inflation fails.
        itemCount = Integer.parseInt(ta.getString(0));
        ta.recycle();
    }

    public int getItemCount() {
        return itemCount;
    }
}
