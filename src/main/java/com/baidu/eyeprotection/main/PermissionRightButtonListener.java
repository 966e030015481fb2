/*
 * Handles the dialog's right button by dismissing CheckFragment's permissionDialog, then calling
 * startCheck on the same fragment.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

/**
 * Retrying in the permission dialog starts the check again.
 */
class PermissionRightButtonListener implements View.OnClickListener {
    final CheckFragment fragment;

    PermissionRightButtonListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.permissionDialog.dismiss();
        fragment.startCheck();
    }
}
