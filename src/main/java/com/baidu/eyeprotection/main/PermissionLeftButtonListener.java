/*
 * Handles the dialog's left button: it dismisses CheckFragment's permissionDialog, then finishes
 * the fragment's host activity.
 */
package com.baidu.eyeprotection.main;

import android.view.View;

/**
 * Denying the camera in the permission dialog ends the training.
 */
class PermissionLeftButtonListener implements View.OnClickListener {
    final CheckFragment fragment;

    PermissionLeftButtonListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so it does not outlive the finishing activity.
        fragment.permissionDialog.dismiss();
        fragment.getActivity().finish();
    }
}
