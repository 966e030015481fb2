/*
 * Checks that a report whose upload fails is kept on disk and delivered on a later pass once the
 * server answers. setUp starts the remote service process, brings Wi-Fi up and starts a
 * StandinServer that stores into a temporary folder. The test first points the "bair.server.url"
 * system property at a port with nothing listening and sends one report. It then polls the main
 * looper until the cache holds a package that is no longer named "0_…", and reads that package's
 * records. Next it switches the URL to the running server and sends a second report. Finally it
 * waits until the kept file is gone and checks that each held record arrived inside the "b" array
 * of a received "report" body.
 */
package com.baidu.bair.impl.svc.userknrl.report.cache;

import android.app.Application;
import android.os.Looper;

import com.baidu.bair.impl.svc.core.ServiceFramework;
import com.baidu.bair.impl.svc.userknrl.bytes.ByteUtils;
import com.baidu.bair.impl.svc.userknrl.callback.ReportData;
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

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An upload that fails stays in the report cache of the RemoteBairService process and goes out
 * with a later pass of the report thread. The test plays that process next to the app process
 * EPApp started.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRetryTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; its root is handed to
     * the server in setUp.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Application app;
    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.startRemoteProcess(app);
        AppHost.connectWifi(app);
        // getBaseUrl on this server is what the test later switches uploads to.
        server = StandinServer.start(0, dir.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String deadUrl() throws Exception {
        // Port 0 lets the OS pick a free loopback port. Closing the socket right after reading the
        // port leaves a URL on which connections are refused, so every upload to it fails.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port;
    }

    private static void send(int channel, String key, int value) {
        ReportData data = new ReportData(channel);
        data.put(key, value);
        // Every call opens a new session from the framework's report service and sends a single
        // key/value record on the given channel.
        ServiceFramework.getInstance().getReportService().openSession(null).send(data, 4094);
    }

    /** A package kept after a failed upload: its name starts with the number of failed tries. */
    private static File retriedPackage() {
        // Walks every subdirectory of the cache dir and the PACKAGE_DIR_NAME folder inside it,
        // returning the first package not named "0_…". Returns null when cacheDir is null, a
        // folder is missing (listFiles gives null) or every package is still untried.
        String cacheDir = ReportCache.getInstance().cacheDir;
        File[] dirs = cacheDir == null ? null : new File(cacheDir).listFiles();
        for (File d : dirs == null ? new File[0] : dirs) {
            File[] packages = new File(d, ReportCache.PACKAGE_DIR_NAME).listFiles();
            for (File p : packages == null ? new File[0] : packages) {
                if (!p.getName().startsWith("0_")) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The records of a package: length-prefixed texts, encoded on disk. */
    private static List<String> records(File pkg) throws Exception {
        // The whole file is decoded first. Each record is then a 4-byte length read by
        // ByteUtils.readInt followed by that many UTF-8 bytes. For example, a length of 12 at
        // position 0 yields bytes 4 to 15 and the next record starts at 16; fewer than 4 remaining
        // bytes end the loop.
        byte[] data = CacheCodec.decode(ReportCache.readFileBytes(pkg.getPath()).toByteArray());
        List<String> records = new ArrayList<String>();
        for (int pos = 0; pos + 4 <= data.length;) {
            int length = ByteUtils.readInt(data, pos);
            records.add(new String(data, pos + 4, length, "utf-8"));
            pos += 4 + length;
        }
        return records;
    }

    private boolean uploaded(String record) throws Exception {
        // Both the stored record and each sent element go through JSONObject.toString, so the
        // comparison uses one serialization and not the raw stored text.
        JSONObject expected = new JSONObject(record);
        for (String report : server.received("report")) {
            JSONArray sent = new JSONObject(report).getJSONArray("b");
            for (int i = 0; i < sent.length(); i++) {
                if (sent.getJSONObject(i).toString().equals(expected.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Idles the main looper and sleeps 50 ms per round while the condition holds, for at most ms
     * of wall-clock time. The real sleep gives work off the main looper time to run. A timeout
     * returns silently, so callers assert the outcome afterwards.
     */
    private static void runMainLooperWhile(long ms, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    @Test
    public void failedUploadIsKeptAndSentAgain() throws Exception {
        // Set before the first send, so the first upload goes to the refusing port.
        System.setProperty("bair.server.url", deadUrl());
        send(555, "first", 1);
        runMainLooperWhile(30000, new Condition() {
            @Override
            public boolean holds() {
                return retriedPackage() == null;
            }
        });
        // Read again after the wait because the loop may have ended on its 30 s timeout; the
        // assertion below reports that case.
        final File kept = retriedPackage();
        assertNotNull("the package of the failed upload was not kept", kept);
        // The records are read now, because the file is deleted once the package is sent.
        List<String> held = records(kept);
        assertFalse(held.isEmpty());

        // The server is reachable again; the next report wakes the report thread.
        System.setProperty("bair.server.url", server.getBaseUrl());
        send(556, "second", 2);
        runMainLooperWhile(30000, new Condition() {
            @Override
            public boolean holds() {
                // Deletion of the kept file marks that its package went out.
                return kept.exists();
            }
        });
        assertFalse("the kept package was not sent", kept.exists());
        // Every held record must match some element sent to the server, not only the newly sent
        // one.
        for (String record : held) {
            assertTrue("not uploaded: " + record, uploaded(record));
        }
    }
}
