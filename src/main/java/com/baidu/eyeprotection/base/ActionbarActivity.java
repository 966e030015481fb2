/*
 * Base activity that connects the layout's action bar (view id actionbar) to an
 * ActionBarClickHandler, and lets subclasses supply a right-button callback. initActionBar must
 * run after the content view holding that id is set.
 */
package com.baidu.eyeprotection.base;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.common_ui.ActionBar;

public class ActionbarActivity extends EPActivity {
    protected ActionBar actionBar;
    
    public interface RightClickListener {
        void onRightClick();
    }
    /**
     * Package-private so ActionBarClickHandler can read it; when null, right-button presses do
     * nothing.
     */
    RightClickListener rightListener;
    
    protected void initActionBar() {
        actionBar = (ActionBar)findViewById(R.id.actionbar);
        actionBar.setOnClickListener(new ActionBarClickHandler(this));
    }

    protected void setRightListener(RightClickListener listener) {
        rightListener = listener;
    }
}
