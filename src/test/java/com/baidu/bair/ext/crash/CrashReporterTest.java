/*
 * Drives the process-wide CrashReporter and reads the reports that arrive at the server under
 * "crash". Each test records reports with the reporter enabled, then disables it and files one
 * more report, which carries everything still pending. Reports arrive after reportException
 * returns, so waitFor and reportIds poll the server's received list instead of reading it once.
 */
package com.baidu.bair.ext.crash;

import com.baidu.eyeprotection.config.Config;
import com.baidu.eyeprotection.main.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.server.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * EPApp.attachBaseContext (run by Robolectric) has initialized the reporter and set the custom
 * info. setEnabled(true) turns the reporter's debug mode on: a crash is only written to a report
 * file and the process is not ended. With setEnabled(false), as the app sets it while
 * Config.DEBUG is true, the next report sends every pending report to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private StandinServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStandinServer(dir.getRoot());
    }

    @After
    public void tearDown() {
        // Restores the app's own setting, so a test that fails midway does not leave debug mode on
        // for the next one.
        CrashReporter.getInstance().setEnabled(!Config.DEBUG);
        server.stop();
    }

    @Test
    public void uncaughtExceptionOnAThreadReachesTheServerWithTheCustomInfo() throws Exception {
        CrashReporter.getInstance().setEnabled(true);
        // Nothing on this thread catches Crash's exception, so it reaches the thread's
        // uncaught-exception handling; the thread name is checked in the report later.
        Thread thread = new Thread(new Crash(), "crashing-thread");
        thread.start();
        thread.join();

        // From here on, the next report (the caught exception below) also sends the crash recorded
        // above.
        CrashReporter.getInstance().setEnabled(false);
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("where", "test");
        CrashReporter.getInstance().reportException(new IllegalStateException("caught"), extras);

        JSONObject crash = waitFor("JVMUncaughtException", "uncaught on a thread");
        assertTrue(crash.getString("EXCEPTION_THREAD_DETAILS").contains("crashing-thread"));
        // The custom info set at app start sits under CUSTOM_DATA, keyed by Config.APP_SOFT_ID,
        // and must contain Config.APP_VERSION.
        JSONObject customInfo = crash.getJSONObject("CUSTOM_DATA").getJSONObject(Config.APP_SOFT_ID);
        assertTrue(customInfo.has(Config.APP_VERSION));
        JSONObject caught = waitFor("JVMException", "caught");
        assertEquals("test", caught.getJSONObject("EXTRA_DATA").getString("where"));
    }

    @Test
    public void fourthReportOfTheSameCrashOnOneDayIsNotSent() throws Exception {
        CrashReporter.getInstance().setEnabled(true);
        // Four identical reports are filed in debug mode; by the test's name, only three may be
        // sent.
        for (int i = 0; i < 4; i++) {
            CrashReporter.getInstance().reportException(new IllegalArgumentException("same"), null);
        }
        CrashReporter.getInstance().setEnabled(false);
        // A different exception, filed after leaving debug mode, makes the queued "same" reports
        // go out.
        CrashReporter.getInstance().reportException(new IllegalStateException("other"), null);

        // Seeing "other" shows that sending has begun; the "same" reports may still be on their
        // way, so they are polled for next.
        waitFor("JVMException", "other");
        long deadline = System.currentTimeMillis() + 20000;
        // Waits, checking every 50 ms, until three distinct REPORT_IDs are in or 20 s have passed.
        while (reportIds("same").size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The extra second gives a fourth report time to arrive, so the exact count below would
        // catch it.
        Thread.sleep(1000);
        assertEquals(3, reportIds("same").size());
    }

    private static class Crash implements Runnable {
        @Override
        public void run() {
            throw new UnsupportedOperationException("uncaught on a thread");
        }
    }

    /** The ids of the reports received for an exception with this message (a report may arrive twice). */
    private Set<String> reportIds(String message) throws Exception {
        Set<String> ids = new HashSet<String>();
        for (String text : server.received("crash")) {
            JSONObject report = new JSONObject(text);
            if (report.optString("EXCEPTION_STACK_TRACE").contains(message)) {
                ids.add(report.getString("REPORT_ID"));
            }
        }
        return ids;
    }

    /**
     * Returns the first received report with this REPORT_TYPE whose stack trace contains message,
     * re-reading the whole list every 50 ms; after 20 s it fails the test.
     */
    private JSONObject waitFor(String type, String message) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            for (String text : server.received("crash")) {
                JSONObject report = new JSONObject(text);
                if (type.equals(report.optString("REPORT_TYPE"))
                        && report.optString("EXCEPTION_STACK_TRACE").contains(message)) {
                    return report;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " report \"" + message + "\" reached the server");
    }
}
