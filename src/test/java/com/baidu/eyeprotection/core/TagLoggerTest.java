/*
 * Checks that TagLogger's info, warn and error calls reach android.util.Log under the logger's
 * tag, in call order, with their levels and unchanged messages, once AppUtils.initStats has
 * started the SDK with the app's log settings.
 */
package com.baidu.eyeprotection.core;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * TagLogger writes through the SDK's logger, with the log settings the app starts the SDK with.
 */
@RunWith(RobolectricTestRunner.class)
public class TagLoggerTest {

    @Test
    public void linesGoThroughTheSdkLogger() {
        AppUtils.initStats(RuntimeEnvironment.getApplication());
        // Drops the lines logged during initStats, so the count of 3 covers only the calls below.
        ShadowLog.clear();

        TagLogger logger = new TagLogger("EyeCheck");
        logger.info("started");
        logger.warn("no face");
        logger.error("camera failed");

        // ShadowLog keeps lines in the order they were written, so indexes 0 to 2 match the three
        // calls.
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("EyeCheck");
        assertEquals(3, lines.size());
        assertEquals(Log.INFO, lines.get(0).type);
        assertEquals("started", lines.get(0).msg);
        assertEquals(Log.WARN, lines.get(1).type);
        assertEquals("no face", lines.get(1).msg);
        assertEquals(Log.ERROR, lines.get(2).type);
        assertEquals("camera failed", lines.get(2).msg);
    }
}
