/*
 * Each click first reports ClickOperate with value 0, then starts an ACTION_VIEW intent for the
 * url given at construction.
 */
package com.baidu.eyeprotection.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.eyeprotection.stats.ReportManager;

/**
 * The cloud-configured promotion button on the home screen: opens its link in a browser.
 */
class OnOperateClick implements View.OnClickListener {
    final MainActivity activity;
    final String url;

    OnOperateClick(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.ClickOperate, 0);
        // If no installed activity handles the url, startActivity throws
        // ActivityNotFoundException; the report above has already been sent by then.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
