/*
 * Puts the CheckFragment it was built with back into its NORMAL state when the permission dialog
 * is cancelled; nothing is dismissed or finished here.
 */
package com.baidu.eyeprotection.main;

import android.content.DialogInterface;

/**
 * Cancelling the camera-permission dialog goes back to the start of the check.
 */
class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    final CheckFragment fragment;

    PermissionDialogCancelListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.setState(CheckFragment.State.NORMAL);
    }
}
