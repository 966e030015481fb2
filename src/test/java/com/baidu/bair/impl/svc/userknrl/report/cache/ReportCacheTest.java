package com.baidu.bair.impl.svc.userknrl.report.cache;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.bair.ext.svc.RemoteBairService;
import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;
import com.baidu.bair.impl.svc.request.BpcManager;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.server.StandinServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report cache of the RemoteBairService process: what it keeps when an upload fails and what
 * it drops. The test plays that process next to the app process EPApp started.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Application app;
    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startRemoteProcess();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = StandinServer.start(0, dir.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The RemoteBairService process, which Android would start: its SDK start (ServiceFramework
     * there starts SvcFramework) and the service created when the app process binds it. Robolectric
     * hands a bind the binder known at the time of the bind, so this runs first.
     */
    private void startRemoteProcess() {
        Intent intent = new Intent(app, RemoteBairService.class);
        ServiceController<RemoteBairService> service = Robolectric.buildService(RemoteBairService.class, intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteBairService.class),
                service.get().onBind(intent));
        BpcManager.getInstance().setConfig(ServiceFramework.getInstance().getAppInfo());
        SvcFramework.getInstance().init(BpcManager.getInstance().getDefaultConfig(),
                ServiceFramework.getInstance().getRuntime());
        service.create();
    }

    private static String deadUrl() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port;
    }

    private static void send(int channel, String key, int value) {
        ReportData data = new ReportData(channel);
        data.put(key, value);
        ServiceFramework.getInstance().getReportService().openSession(null).send(data, 4094);
    }

    /** Packages kept for another try: their names start with the number of failed tries. */
    private static int countRetriedPackages() {
        int n = 0;
        File[] dirs = new File(ReportCache.getInstance().cacheDir).listFiles();
        for (File d : dirs == null ? new File[0] : dirs) {
            File[] packages = new File(d, ReportCache.PACKAGE_DIR_NAME).listFiles();
            for (File p : packages == null ? new File[0] : packages) {
                if (!p.getName().startsWith("0_")) {
                    n++;
                }
            }
        }
        return n;
    }

    private boolean uploaded(String channel) throws Exception {
        for (String report : server.received("report")) {
            JSONArray records = new JSONObject(report).getJSONArray("b");
            for (int i = 0; i < records.length(); i++) {
                if (records.getJSONObject(i).has(channel)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void runFor(long ms, Condition until) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!until.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    @Test
    public void failedUploadIsKeptAndSentAgain() throws Exception {
        System.setProperty("bair.server.url", deadUrl());
        send(555, "first", 1);
        runFor(30000, new Condition() {
            @Override
            public boolean met() {
                return ReportCache.getInstance().cacheDir != null && countRetriedPackages() > 0;
            }
        });
        assertTrue("the failed package was not kept for another try", countRetriedPackages() > 0);
        assertFalse(uploaded("555"));

        // The server is reachable again; the next report wakes the report thread.
        System.setProperty("bair.server.url", server.getBaseUrl());
        send(556, "second", 2);
        runFor(30000, new Condition() {
            @Override
            public boolean met() throws Exception {
                return uploaded("555");
            }
        });
        assertTrue("the kept package was not sent again", uploaded("555"));
    }

    @Test
    public void expiredCacheDirectoriesAreDropped() throws Exception {
        ReportCache cache = ReportCache.getInstance();
        cache.init(app);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DAY_OF_MONTH, -11);
        File expired = new File(cache.cacheDir, format.format(old.getTime()) + "_4094_10_a");
        File kept = new File(cache.cacheDir, format.format(Calendar.getInstance().getTime()) + "_4094_10_b");
        File young = new File(cache.cacheDir, format.format(old.getTime()) + "_4094_30_c");
        for (File d : new File[] {expired, kept, young}) {
            new File(d, ReportCache.PACKAGE_DIR_NAME).mkdirs();
            new File(d, ReportCache.PACKAGE_DIR_NAME + "/0_1").createNewFile();
        }

        cache.clearExpired();

        assertFalse(expired.exists());
        assertTrue(kept.exists());
        assertTrue(young.exists());
    }
}
