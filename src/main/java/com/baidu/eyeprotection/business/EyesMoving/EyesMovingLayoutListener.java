/*
 * Layout-change callback that passes the new width and height of the view it is attached to on to
 * the fragment's leaf.
 */
package com.baidu.eyeprotection.business.EyesMoving;

import android.view.View;

/**
 * Gives the leaf the laid-out size of the step's layout as the range it moves in.
 */
class EyesMovingLayoutListener implements View.OnLayoutChangeListener {
    final EyesMovingFragment fragment;

    EyesMovingLayoutListener(EyesMovingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Ranges come from the new bounds only; for example, left 0 and right 1080 give rangeX
        // 1080. The old bounds are ignored.
        fragment.leaf.setRangeX(right - left);
        fragment.leaf.setRangeY(bottom - top);
    }
}
