/*
 * Routes action bar button presses for an ActionbarActivity. The left button returns to
 * MainActivity and closes the current screen. The right button goes to whatever RightClickListener
 * the activity has registered, if any. Other button types are ignored.
 */
package com.baidu.eyeprotection.base;

import android.content.Intent;

import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.main.MainActivity;

class ActionBarClickHandler implements ActionBar.OnActionBarClickListener {
    ActionBarClickHandler(ActionbarActivity parent) {
        activity = parent;
    }
    
    final ActionbarActivity activity;
    
    @Override
    public void onClick(ActionBar.ButtonType type) {
        if(type == ActionBar.ButtonType.leftButton){
            Intent i = new Intent(activity, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task has the screens
            // above it closed and receives this intent, rather than a new instance being stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("skip_landing_page", true);
            activity.startActivity(i);
            activity.finish();
            }  
        else if(type == ActionBar.ButtonType.RightButton){
            if (activity.rightListener != null) {
                activity.rightListener.onRightClick();
            }
        }
	}

}
