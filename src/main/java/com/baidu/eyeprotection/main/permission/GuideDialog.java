/*
 * Shows the guide dialog, which outside touches cannot close, and hands its two buttons to
 * listeners. The left button dismisses and reports through the callback. The right button goes to
 * GuideStartListener along with the host activity.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.main.MainActivity;

public class GuideDialog implements DialogShower {

    public void show(Activity context, DismissCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.guide_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alert = builder.show();
        alert.setCanceledOnTouchOutside(false);
        // Unchecked cast: any Activity other than a MainActivity throws ClassCastException here,
        // after the dialog is already showing.
        final MainActivity mainActivity = (MainActivity) context;
        view.findViewById(R.id.camera_left_btn).setOnClickListener(new GuideCancelListener(this, alert, callback));
        view.findViewById(R.id.camera_right_btn).setOnClickListener(new GuideStartListener(this, alert, mainActivity));
    }

}
