/*
 * ListView that reports pull-up gestures past its last item to a PullUpCallback taken from its
 * adapter. overScrollBy records whether the last item is visible. While it is, touch moves go to
 * onPull, and the next touch release calls onRelease once. The adapter must implement
 * PullUpSource, and setupTouchListener must be called after setup. Detaching from the window
 * removes the touch listener.
 */
package com.baidu.eyeprotection.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PullUpList extends ListView {
    public PullUpList(Context context) {
        super(context);
    }

    public PullUpList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullUpList(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Must be called explicitly when the ListView setup is completed
     */
    public void setupTouchListener() {
        // After a detach clears the listener, this must be called again to restore pull handling.
        setOnTouchListener(new PullUpTouchListener());
    }
    
    private class PullUpTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // atBottom is set during scrolling, so a move counts only once the list has
                // reached its last item.
                if(atBottom) {
                    callback.onPull(event.getX(), event.getY());
                    setSelection(getBottom());
                }
                break;
               
            case MotionEvent.ACTION_UP:
                if(atBottom) {
                    callback.onRelease();
                    // Cleared so a later tap with no new over-scroll doesn't fire onRelease again.
                    atBottom = false;
                }
                break;
            }
            // Returning false leaves the event to the ListView, so normal scrolling still works.
            return false;
        }
    }
    
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // An adapter that isn't a PullUpSource throws ClassCastException here. The callback is
        // read again on every layout, so a replaced adapter's callback is picked up.
        PullUpSource source = (PullUpSource) getAdapter();
        if(source != null) {
            callback = source.getCallback();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnTouchListener(null);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
            boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Runs inside super.overScrollBy, which sets the mode to NEVER for the rest of that call.
        // overScrollBy then restores the saved mode.
        savedOverScrollMode = getOverScrollMode();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
    
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
            int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        
        // With 20 items, atBottom is true only when position 19 is visible. With an empty adapter,
        // both sides are -1, so atBottom is true.
        if(getLastVisiblePosition() != getAdapter().getCount() - 1) {
            atBottom = false;
        } else {
            atBottom = true;
        }       
        
        boolean result = super.overScrollBy(deltaX, deltaY,
                scrollX, scrollY,
                scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY,
                isTouchEvent);
        
        setOverScrollMode(savedOverScrollMode);
        return result;
    }
    
    private PullUpCallback callback = null;

    /**
     * ALWAYS is restored until the first onOverScrolled saves the view's real mode.
     */
    private int savedOverScrollMode = OVER_SCROLL_ALWAYS;
    private boolean atBottom = false;
}
