/*
 * Acts as a shortcut that makes sure the filter service is running. It starts BlueFilterService
 * when the static running flag is false, binds to it through SwitchServiceConnection, finishes at
 * once and reports the shortcut click. Work done on connection is left to that connection object.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.stats.ReportChannel;
import com.baidu.eyeprotection.stats.ReportManager;

public class BlueFilterSwitchActivity extends EPActivity {

    boolean serviceRunning = false;
    private ServiceConnection serviceConnection = new SwitchServiceConnection(this);

    final void unbindFromService() {
        unbindService(serviceConnection);
    }

    private void bindToService() {
        Intent intent = new Intent(this, BlueFilterService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // running is static on the service, so this reads whether a service instance was created
        // in this process.
        serviceRunning = BlueFilterService.running;
        if (!serviceRunning) {
            Intent intent = new Intent(this, BlueFilterService.class);
            startService(intent);
        }
        bindToService();
        finish();
        ReportChannel reporter = ReportManager.getInstance().getCommonChannel();
        reporter.report(ReportManager.EventType.ClickShortcut, 0);
    }

    static Toast toast = null;
}
