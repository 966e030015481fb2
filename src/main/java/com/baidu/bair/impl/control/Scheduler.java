/*
 * Runs BairManager's tasks and builds and uploads reports on a ScheduledThreadPoolExecutor with
 * two core threads. submit wraps a ReportConfig in a ReportTask and dispatches it once or
 * repeatedly, according to its delay and period. Each run builds a ReportData holding the device
 * id, model, OS version, SDK version and an app identity under keys 1 to 5, adds the provider's
 * extras and sends it with the config's flags. The upload session and the identity are created by
 * the first report that runs and shared after that.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.ext.svc.report.ReportCallback;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;
import com.baidu.bair.ext.svc.report.ReportSession;
import com.baidu.bair.ext.util.device.identity.AppIdentity;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.core.ServiceFramework;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Scheduler {

    private String deviceKey;
    private ReportCallback listener;
    private ReportSession uploader;
    private ScheduledThreadPoolExecutor executor;

    public static interface ExtrasProvider {
        public HashMap<Integer, String> getExtras();
    }

    /**
     * -1 in initialDelay or period means unset; the unit defaults to milliseconds and flags
     * default to 4094.
     */
    public static class ReportConfig {
        public long initialDelay = -1;
        public long period = -1;
        public ExtrasProvider provider;
        public int reportId = -1;
        public TimeUnit unit = TimeUnit.MILLISECONDS;
        public int flags = 4094;
    }

    /**
     * Copies the config's fields when it is created, so changing a ReportConfig after submit does
     * not affect the task.
     */
    private class ReportTask implements Runnable {

        public int flags;
        public long initialDelay;
        public int reportId;
        public long period;
        public TimeUnit unit;
        public ExtrasProvider provider;

        public ReportTask(ReportConfig config) {
            initialDelay = config.initialDelay;
            period = config.period;
            unit = config.unit;
            provider = config.provider;
            reportId = config.reportId;
            flags = config.flags;
        }

        @Override
        public void run() {
            // With no provider, the task sends nothing.
            if (provider == null) {
                return;
            }

            // The first task to reach this point opens the shared session; a listener set after
            // that point is not attached to it.
            if (uploader == null) {
                uploader = ServiceFramework.getInstance().
                    getReportService().openSession(BpcManager.getInstance().getDefaultConfig());
                if (listener != null) {
                    uploader.setCallback(listener);
                }
            }
            ReportData report = new ReportData(reportId);
            report.put(1, ServiceFramework.getInstance().getDeviceInfo().getDeviceId());
            report.put(2, ServiceFramework.getInstance().getDeviceInfo().getModel());
            report.put(3, ServiceFramework.getInstance().getDeviceInfo().getOsVersion());
            report.put(4, ServiceFramework.getInstance().getDeviceInfo().getSdkVersion());
            // The app identity is computed once and cached for every later report.
            if (deviceKey == null) {
                deviceKey = AppIdentity.compute(
                    ServiceFramework.getInstance().getContext());
            }
            report.put(5, deviceKey);
            HashMap<Integer, String> extras = new HashMap<Integer, String>();
            if (provider != null) {
                extras = provider.getExtras();
            }
            // A null map, as EmptyExtrasProvider returns, leaves only the device fields in the
            // report.
            if (extras != null) {
                for (int key : extras.keySet()) {
                    report.put(key, extras.get(key));
                }
            }
            uploader.send(report, flags);
        }

    }

    /**
     * Chooses by the two -1 markers: a delay alone runs once after that delay, a delay with a
     * period repeats with a fixed delay, a period alone repeats starting at 0, and neither runs
     * the task immediately. For example, KnrlCallback's config sets neither, so it runs at once.
     */
    private void dispatch(ReportTask task) {
        if (task.initialDelay != -1) {
            if (task.period == -1) {
                executor.schedule(task, task.initialDelay, task.unit);
            } else {
                executor.scheduleWithFixedDelay(task, task.initialDelay, task.period,
                    task.unit);
            }
        } else {
            if (task.period != -1) {
                executor.scheduleWithFixedDelay(task, 0, task.period, task.unit);
            } else {
                executor.execute(task);
            }
        }
    }

    public Scheduler() {
        executor = new ScheduledThreadPoolExecutor(2);
    }

    /**
     * With a fixed delay, the period is counted from the end of one run to the start of the next.
     */
    public ScheduledFuture<?> scheduleRepeating(Runnable task, long initialDelay, long period,
                                                TimeUnit unit) {
        return executor.scheduleWithFixedDelay(task, initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleOnce(Runnable task, long delay, TimeUnit unit) {
        return executor.schedule(task, delay, unit);
    }

    /**
     * null is ignored and any earlier listener is kept.
     */
    public void setListener(ReportCallback l) {
        if (l != null) {
            listener = l;
        }
    }

    /**
     * Always returns true; an executor that rejects the task throws instead.
     */
    public boolean submit(ReportConfig config) {
        dispatch(new ReportTask(config));
        return true;
    }

}
