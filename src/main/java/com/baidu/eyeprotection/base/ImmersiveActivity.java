/*
 * Full-screen variant of EPActivity. It turns off the base class's system-bar tinting with an
 * empty setupSystemBar, then hides the status bar with FLAG_FULLSCREEN.
 */
package com.baidu.eyeprotection.base;

import android.os.Bundle;
import android.view.WindowManager;

public class ImmersiveActivity extends EPActivity {

    @Override
    public void setupSystemBar() {}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
