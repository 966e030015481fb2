/*
 * Acts as a trampoline at launch: it picks GuideActivity while the "FirstGuide" option is set and
 * MainActivity otherwise, reports launch statistics and then finishes itself. When the launch
 * intent only brings an existing task to the front, nothing is started and the activity just
 * closes. handleLaunchIntent runs before startActivity so it can still add extras to the outgoing
 * intent.
 */
package com.baidu.eyeprotection.main;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.config.OptionModel;
import com.baidu.eyeprotection.stats.ReportManager;

/**
 * launch main app, leads to MainActivity or GuideActivity depending on the first guide option
 */
public class LaunchActivity extends EPActivity {

    void handleLaunchIntent(Intent intent) {
        OptionModel model = OptionModel.instance();
        // firstTimeRun is cleared and saved before reporting, so the first-run event is sent once
        // per stored option state.
        if (model.firstTimeRun) {
            model.firstTimeRun = false;
            model.save();
            //report first run
            ReportManager.getInstance().getEmergentChannel().report(ReportManager.EventType.FirstTimeRun, 0);
        }
        // report opsion switch states
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.Option_DailyNotify,
                model.dailyNotify ? 1 : 2);
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.Option_SmartNotify,
                model.autoNotify ? 1 : 2);
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            int notifyClickReportId = launchIntent.getIntExtra("notifyClickReportId", 0);
            // 0 is the default when the extra is absent, so only notification launches carrying a
            // non-zero id are reported.
            if (notifyClickReportId != 0) {
                ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.NotifyClick,notifyClickReportId);
                ReportManager.getInstance().reportKpiTag(2);
                // The same key is re-sent as a boolean; MainActivity reads it with getBooleanExtra
                // to skip its immediate stats run.
                intent.putExtra("notifyClickReportId", true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // if brought to front from an existing task, just close
        if (getIntent() == null || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            Intent intent;
            if (OptionModel.QueryOpValue("FirstGuide")) {
                // guide interface
                intent = new Intent(this,GuideActivity.class);
            } else {
                intent = new Intent(this,MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity instance in the task instead of
                // stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            //report to server for any kpi statistics information if any
            handleLaunchIntent(intent);
            startActivity(intent);
        }
        // Runs on both paths, so this activity never stays on the back stack.
        finish();
    }
}
