/*
 * Shows the license text from ConfigManager in a dialog built on the platform AlertDialog. It
 * returns the shown dialog so callers can close it.
 */
package com.baidu.eyeprotection.main.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.business.reward.ConfigManager;

public class LicenseDialog {

    public static AlertDialog showLicense(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.activity_about_license, null);
        ConfigManager config = ConfigManager.getInstance();
        String text = config.getString(ConfigManager.ConfigKey.License);
        // With no license stored, a fixed fallback message is shown instead of an empty view.
        if (text == null) {
            text = "缺少协议数据";
        }
        TextView contentView = (TextView) v.findViewById(R.id.license_content);
        contentView.setText(text);
        AlertDialog.Builder builder= new AlertDialog.Builder(activity);
        builder.setView(v);
        return builder.show();
    }
}
