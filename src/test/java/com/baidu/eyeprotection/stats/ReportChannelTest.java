package com.baidu.eyeprotection.stats;

import android.app.Application;
import android.os.Looper;

import com.baidu.eyeprotection.main.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A usage event from the app, as ReportManager's channels send it: ReportChannel -> report
 * session -> request channel -> RemoteBairService (ReportServiceStub, report cache, report
 * thread) -> upload to the stand-in server. EPApp (started by Robolectric) has initialised the
 * SDK in the app process; the test plays the RemoteBairService process, which Android would start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportChannelTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Application app;
    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.startRemoteProcess(app);
        // The common channel uploads on Wi-Fi only.
        AppHost.connectWifi(app);
        server = AppHost.startStandinServer(dir.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The record {"channel":{"key":value}} of the first upload that holds the channel. */
    private static JSONObject waitForRecord(StandinServer server, String channel, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> reports = server.received("report");
            for (String report : reports) {
                JSONArray records = new JSONObject(report).getJSONArray("b");
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    if (record.has(channel)) {
                        return record.getJSONObject(channel);
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void reportArrivesAtStandInWithChannelKeyAndValue() throws Exception {
        ReportManager.getInstance().getCommonChannel().report(ReportManager.EventType.Option_DailyNotify, 1);

        JSONObject values = waitForRecord(server, "101", 30000);
        assertNotNull("no upload with channel 101 arrived", values);
        assertEquals(1, values.getInt("18"));
    }
}
