/*
 * Shows the about screen with the installed version name and opens a license dialog on request.
 * The single dialog reference decides whether a new dialog is created.
 */
package com.baidu.eyeprotection.main;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.main.permission.LicenseDialog;

public class AboutActivity extends EPActivity {
    private AlertDialog dialog;

    private void showVersion() {
        String appVersion = "";
        try {
            // Builds "V" plus versionName, such as "V1.5.0". If the package lookup fails, the
            // label is left empty.
            appVersion = "V" + getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.about_version)).setText(appVersion);
    }

    public void onAgreeUserLicense(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setOnClickListener(new AboutBackListener(this));

        showVersion();
    }

    public void onUserLicense(View view) {
        // A new dialog is made when none exists or the last one is no longer showing, so repeated
        // taps do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = LicenseDialog.showLicense(this);
            // Outside touches do not close it; onAgreeUserLicense dismisses it, and the kept
            // reference then reads as not showing.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
