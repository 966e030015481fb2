/*
 * On every broadcast it receives, whatever the action, it starts ReminderMonitor. It also starts
 * BlueFilterService as a foreground service when the service's running flag is false.
 */
package com.baidu.eyeprotection.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.baidu.eyeprotection.business.blueFilter.BlueFilterService;
import com.baidu.eyeprotection.business.reminder.ReminderMonitor;
import com.baidu.eyeprotection.core.TagLogger;

public class EPBroadcastReceiver extends BroadcastReceiver {
    TagLogger log;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The logger is made on first use and kept for this receiver instance.
        if (log == null) {
            log = new TagLogger(EPBroadcastReceiver.class.getSimpleName());
        }
        log.info("onReceive");
        ReminderMonitor.getInstance().start(context);

        // Checking the static flag avoids a new start request while the service reports itself
        // running.
        if (!BlueFilterService.running) {
            Intent bfIntent = new Intent(context, BlueFilterService.class);
            // The service goes into the foreground at once, so from API 26 it is started as such.
            ContextCompat.startForegroundService(context, bfIntent);
        }
    }
}
