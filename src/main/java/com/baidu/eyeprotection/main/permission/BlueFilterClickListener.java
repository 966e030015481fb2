/*
 * Button handler for the blue-filter permission dialog. It dismisses that dialog first, then asks
 * BlueFilterHelper to open the permission editor for the stored activity.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.baidu.eyeprotection.business.blueFilter.BlueFilterHelper;

class BlueFilterClickListener implements View.OnClickListener {
    final BlueFilterPermissionDialog owner;
    final AlertDialog dialog;
    final Activity activity;
    BlueFilterClickListener(BlueFilterPermissionDialog blueFilterPermissionDialog, AlertDialog alertDialog, Activity context) {
        owner = blueFilterPermissionDialog;
        dialog = alertDialog;
        activity = context;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        BlueFilterHelper.openMiuiPermissionEditor(activity);
    }

}
