/*
 * Process-wide singleton that starts quality reporting and keeps it running. acquire counts users
 * and, on the first call, schedules InitTask, which runs init on the Scheduler pool. init wires
 * the pieces together: QualityManager records reach pending through EventForwarder, and
 * WorkerThread writes them into the MappedCache store. PollTask then regularly loads that store
 * and submits each record as a report, while CloudControl fetches remote versions for the network
 * and data-report configs, and alive and reinstall reports are sent. Most fields stay null until
 * init has run.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;
import com.baidu.bair.ext.svc.report.ReportSession;
import com.baidu.bair.ext.util.device.identity.AppIdentity;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.core.cloudcontrol.StatReporter;
import com.baidu.bair.impl.svc.update.UpdateManager;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine.NetConfig;
import com.baidu.bair.impl.svc.b.MappedCache;
import com.baidu.bair.impl.svc.b.QualityManager;
import com.baidu.bair.impl.svc.b.QualityManager.Listener;
import com.baidu.bair.impl.svc.b.QualityManager.Record;
import com.baidu.bair.impl.svc.userknrl.callback.MapReporter;
import com.baidu.bair.impl.svc.userknrl.callback.RecordCallback;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BairManager {

    /**
     * Counts acquire calls and is guarded by the object monitor through the synchronized acquire.
     */
    private int refCount;
    private String cacheDir;
    /**
     * Monitor that the worker waits on and EventForwarder notifies.
     */
    Object lock;
    DataReportConfig dataReportConfig;
    MappedCache store;
    /**
     * Records from QualityManager waiting to be written to store; EventForwarder adds to it and
     * the worker drains it.
     */
    ConcurrentLinkedQueue<Record> pending;
    /**
     * PollTask sets this for the length of a run and does nothing while it is already set.
     */
    AtomicBoolean polling;
    private CloudControl cloudControl;
    private RecordCallback knrlListener;
    private Listener eventListener;
    private ScheduledFuture<?> pollFuture;
    /**
     * Executor-backed scheduler shared by init, polling, alive checks and every report task.
     */
    Scheduler scheduler;
    /**
     * Receives the ReportData that KnrlForwarder hands over; its results come back through
     * KnrlCallback as report 3.
     */
    MapReporter knrlSession;
    private Runnable pollTask;
    private WorkerThread worker;

    // Writes queued records to the cache each time it is notified.
    private class WorkerThread extends Thread {

        @Override
        public void run() {
            // The worker waits for a notify only while the queue is empty, so records queued while
            // it is busy are drained without one.
            while (!isInterrupted()) {
                synchronized (BairManager.this.lock) {
                    try {
                        if (BairManager.this.pending.isEmpty()) {
                            // wait releases lock, so EventForwarder can enter its synchronized
                            // block and notify.
                            BairManager.this.lock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                // Drains every queued record, including any added after the wake-up, before
                // checking whether to wait again.
                while (!BairManager.this.pending.isEmpty()) {
                    Record record = BairManager.this.pending.poll();
                    BairManager.this.store.put(record);
                }
            }
        }

    }

    /**
     * Holder idiom: the JVM creates instance once, on the first getInstance call, under
     * class-initialization locking.
     */
    private static class Holder {
        private static final BairManager instance = new BairManager();
    }

    /**
     * Only lock, scheduler and refCount are set here; everything else waits for init.
     */
    private BairManager() {
        lock = new Object();
        scheduler = new Scheduler();
        refCount = 0;
    }

    public static BairManager getInstance() { return Holder.instance; }

    /**
     * Maps control types 4 and 11 to the config keys that hold their stored versions, then
     * registers the network and data-report configs as their listeners. putKey must come first,
     * because register refuses a type whose getVersion is -1, which is what an unmapped type
     * gives.
     */
    private void initReports() {
        cloudControl.putKey(4, "bairapp_httpnetwork_fileversion");
        CloudControl.ControlItem netItem = new CloudControl.ControlItem(4,
            NetConfig.getInstance());
        cloudControl.register(netItem);
        cloudControl.putKey(11, "bairapp_datareport_fileversion");
        CloudControl.ControlItem reportItem = new CloudControl.ControlItem(11,
            dataReportConfig);
        cloudControl.register(reportItem);
    }

    /**
     * Starts PollTask after 500 ms and repeats it, using dataReportConfig's report interval as the
     * gap between runs. It also submits a single report 1 that carries only the device fields,
     * because its provider returns null extras.
     */
    private void schedulePoll() {
        pollFuture = scheduler.scheduleRepeating(pollTask, 500, dataReportConfig.getReportInterval(),
            TimeUnit.MILLISECONDS);
        Scheduler.ReportConfig config = new Scheduler.ReportConfig();
        config.provider = new EmptyExtrasProvider(this);
        config.initialDelay = 500;
        config.reportId = 1;
        scheduler.submit(config);
    }

    /**
     * Opens a new report session on every call and sends report 100, with alive set to 6, using
     * flags 4094.
     */
    final void sendAlive() {

        ReportSession session = BairContext.getInstance().getReportService()
            .openSession(BpcManager.getInstance().getConfig());
        ReportData report = new ReportData(100);
        report.put("alive", 6);
        session.send(report, 4094);
    }

    /**
     * Runs AliveTask after 500 s and then with 1800 s between runs, so the daily condition is
     * checked about 48 times a day.
     */
    private void scheduleAlive() {
        AliveTask task = new AliveTask(this);
        scheduler.scheduleRepeating(task, 500L, 1800L, TimeUnit.SECONDS);
    }

    /**
     * Logs the build mode, version, log settings and self-protection flag as one line under
     * Bair_Init.
     */
    private void logInit() {
        StringBuilder sb = new StringBuilder();
        sb.append(BairContext.getInstance().getSettings().isInternal() ? "internal mode:" : "external mode:").
            append(BairContext.getInstance().getSettings().getVersion()).
            append(" :").
            append(BairContext.getInstance().getSettings().isLogEnabled() ? "enableLog:" : "disableLog:").
            append("logType-").append(BairContext.getInstance().getSettings().getLogType()).
            append(":").
            append("logLevel-").append(BairContext.getInstance().getSettings().getLogLevel()).
            append(":").
            append(BairContext.getInstance().getSettings().isSelfProtected() ? "enableSelfProtected" : "disableSelfProtected");
        BairContext.getInstance().getLogger().info("Bair_Init", sb.toString());
    }

    /**
     * Order matters here. pending exists before eventListener is registered. dataReportConfig exists
     * before schedulePoll reads its interval. store is assigned before the worker starts writing
     * to it and before the first poll at 500 ms.
     */
    final void init() {
        logInit();
        // cacheDir ends in a slash, so the store file name below is appended to it directly.
        cacheDir = ServiceFramework.getInstance().getDataDir() + "/QualityCache/";
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        worker = new WorkerThread();
        knrlSession = new MapReporter(new KnrlCallback(this));
        knrlListener = new KnrlForwarder(this);
        polling = new AtomicBoolean(false);
        pollTask = new PollTask(this);
        pending = new ConcurrentLinkedQueue<Record>();
        eventListener = new EventForwarder(this);
        dataReportConfig = new DataReportConfig();
        // Set before any report task runs so that the shared upload session, which the first
        // report opens, gets this callback.
        scheduler.setListener(dataReportConfig.getReportCallback());
        schedulePoll();
        QualityManager.getInstance().setListener(eventListener);
        store = new MappedCache(cacheDir +
            AppIdentity.compute(BairContext.getInstance().getContext()));
        worker.start();
        // In process type 3, cloud control and alive reports are skipped and cloudControl stays
        // null.
        if (ServiceFramework.getInstance().getProcessType() != 3) {
            cloudControl = new CloudControl();
            initReports();
            cloudControl.sync();
            scheduleAlive();
        }
        // Stat and update events reach knrlSession as ReportData through knrlListener.
        StatReporter.getInstance().setDelegate(knrlListener);
        UpdateManager.getInstance().setListener(knrlListener);

        // Runs on every init; ReinstallReporter's marker directory limits its real work to one
        // time per data directory.
        ReinstallReporter.reportReinstall(BairContext.getInstance().getContext());

    }

    /**
     * Submits one report 2, 500 ms later, carrying the app id, name, version and channel; a null
     * appInfo sends nothing. It touches only scheduler, so it works before init has run.
     */
    public void setAppInfo(BairConfig appInfo) {
        Scheduler.ReportConfig config = new Scheduler.ReportConfig();
        if (appInfo == null) {
            return;
        }
        config.provider = new AppInfoExtrasProvider(this, appInfo);
        config.initialDelay = 500;
        config.reportId = 2;
        scheduler.submit(config);
    }

    // The first caller schedules initialization; every call increments the count.
    public synchronized int acquire() {
        int ret = 0;
        if (refCount == 0) {
            // init is queued on the pool with zero delay rather than run here, so acquire returns
            // without waiting for it.
            scheduler.scheduleOnce(new InitTask(this), 0L,
                TimeUnit.MILLISECONDS);
            refCount += 1;
            ret = refCount;
        } else {
            refCount += 1;
            ret = refCount;
        }
        // For example, the third call returns 3.
        return ret;
    }

}
