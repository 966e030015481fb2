/*
 * Caps the scroll view's height at the maxHeight attribute by rewriting its layout height. A value
 * of -1, which the Context-only constructor keeps, means no cap.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.eyeprotection.AppRes;

public class MaxSizeScrollView extends ScrollView{
	
	int maxHeight = -1;
	
	Context context;
	
	public MaxSizeScrollView(Context context) {
		super(context);
	}
	
	public MaxSizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		TypedArray a = context.obtainStyledAttributes(attrs, AppRes.styleable.MaxSizeScrollView, 0, 0);
		
		maxHeight = a.getDimensionPixelSize(0, -1);
		a.recycle();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getHeight gives the size from the last layout, not from this measure, so the cap shows
		// after setLayoutParams requests another layout.
		if (maxHeight >= 0 && getHeight() > maxHeight) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = maxHeight;
			setLayoutParams(lp);
		}
	}

}
