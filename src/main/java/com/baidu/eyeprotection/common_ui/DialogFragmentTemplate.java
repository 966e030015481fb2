/*
 * Sets fullScreen from NetworkUtils.isConnected for the hosting activity before the framework's
 * onCreate runs, so subclasses can read it.
 */
package com.baidu.eyeprotection.common_ui;

import android.app.DialogFragment;
import android.os.Bundle;

import com.baidu.eyeprotection.core.NetworkUtils;

public class DialogFragmentTemplate extends DialogFragment {

    protected boolean fullScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (NetworkUtils.isConnected(getActivity())) {
            fullScreen = true;
        } else {
            fullScreen = false;
        }
        super.onCreate(savedInstanceState);
    }
}
