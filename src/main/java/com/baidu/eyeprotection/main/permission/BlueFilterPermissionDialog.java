/*
 * Shows the blue-filter permission dialog from an inflated layout and blocks closing by outside
 * touches. Its right button is wired to BlueFilterClickListener, which closes the dialog and opens
 * the permission editor.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.eyeprotection.R;

public class BlueFilterPermissionDialog implements DialogShower {

    public void show(Activity context, DismissCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.bluefilter_permissions_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // builder.show both creates and displays the dialog, so it is already visible when the
        // button listener is attached.
        final AlertDialog alert = builder.show();
        alert.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.right_btn).setOnClickListener(new BlueFilterClickListener(this, alert, context));
    }
}
