/*
 * Keeps a checked flag on an ImageView and exposes it as the state_checked drawable state, so
 * selector drawables can follow it. setChecked updates the flag, refreshes the drawable state and
 * notifies one OnCheckedChangeListener. Both constructors set the click listener.
 */
package com.baidu.eyeprotection.common_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * A CheckImageView shares the same behavior with a CheckBox,
 * the only difference is that:
 * CheckImageView is a standard ImageView, which will not show the system's
 * default CheckBox background.
 */
public class CheckImageView extends ImageView implements Checkable {

    private boolean checked;

    private boolean notifying;

    private OnCheckedChangeListener checkedListener;

    public CheckImageView(Context context) {
        super(context);
        setupClickListener();
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new CheckImageViewClickListener(this));
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] checkState = new int[] { android.R.attr.state_checked };
        // One extra slot is reserved so that state_checked can be merged into the array without
        // growing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkState);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing and notifies no one.
        if (this.checked == checked)
            return;
        this.checked = checked;
        refreshDrawableState();

        // If the listener calls setChecked inside its callback, the new value and drawable state
        // still apply, but the listener is not called again for that nested change.
        if (notifying)
            return;
        notifying = true;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checked);
        }
        notifying = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckImageView view, boolean checked);
    }
}
