/*
 * Fills MainActivity's operate button and text fields from the layout on construction, and nulls
 * them in unbind along with its own target reference.
 */
package com.baidu.eyeprotection.main;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.baidu.eyeprotection.R;

public class MainActivityBinder<T extends MainActivity> implements Unbinder {
    protected T target;

    public MainActivityBinder(T target, Finder finder, Object source) {
        this.target = target;

        // Both lookups fail if the view is absent or is not of the named class.
        target.operateBtn = finder.findRequiredViewAsType(source, R.id.btn_operate, "field 'operateBtn'", FrameLayout.class);
        target.operateText = finder.findRequiredViewAsType(source, R.id.text_operate, "field 'operateText'", TextView.class);
    }

    @Override
    public void unbind() {
        target.operateBtn = null;
        target.operateText = null;
        target = null;
    }
}
