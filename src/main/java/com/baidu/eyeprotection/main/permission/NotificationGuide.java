/*
 * Tracks a one-time notification guide through a "notificationGuide" flag in ConfigManager.
 * initNotificationGuide seeds the flag as false when it is absent. showNotificationGuide displays
 * the dialog only while the flag reads false. Each path ends in the callback, either at once when
 * the dialog is skipped, or through NotificationDismissListener when the shown dialog is
 * cancelled.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.permissionGuide.PermissionGuide;
import com.baidu.eyeprotection.business.reward.ConfigManager;

public class NotificationGuide implements DialogShower {

    /**
     * Leaves an existing value untouched, so calling this on every launch does not reset the
     * guide.
     */
    public static void initNotificationGuide(Context context) {
        ConfigManager config = ConfigManager.getInstance();
        if (!config.contains("notificationGuide")) {
            config.putBoolean("notificationGuide", false);
            config.commit();
        }
    }

    /**
     * Shows the guide at most once: the flag is set to true before the dialog is built. A missing
     * flag counts as already shown, and a device that cannot show the guide has nothing to show;
     * both go straight to the callback.
     */
    public void showNotificationGuide(Activity context, DismissCallback callback) {
        ConfigManager config = ConfigManager.getInstance();
        String shown = config.getString("notificationGuide");
        // Boolean.parseBoolean returns false for anything other than "true" (ignoring case), so
        // any other stored text also counts as not yet shown.
        if (shown != null && !Boolean.parseBoolean(shown)) {
            // Committed before the device check, so a device that cannot show the guide is not
            // checked again either.
            config.putString("notificationGuide", Boolean.toString(true));
            config.commit();
            if (PermissionGuide.canShowMIUIGuide(context)) {
                View view = LayoutInflater.from(context).inflate(R.layout.miui_notify_guide_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                final Dialog alert = builder.show();
                TextView rightBtn = (TextView) view.findViewById(R.id.right_btn);
                view.findViewById(R.id.left_btn).setOnClickListener(new NotificationCancelListener(this, alert));
                rightBtn.setOnClickListener(new NotificationMiuiListener(this, alert, context));
                alert.setOnCancelListener(new NotificationDismissListener(this, callback));
                alert.setCanceledOnTouchOutside(false);
            } else if (callback != null) {
                callback.onDismiss();
            }
        } else if (callback != null) {
            callback.onDismiss();
        }
    }
}
