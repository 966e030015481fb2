/*
 * Tests two paths of the ReportCache singleton against its real cacheDir: clearExpired, and
 * reportCachedData with a missing config file. Each test creates directories under cacheDir and
 * deletes them at the end.
 */
package com.baidu.bair.impl.svc.userknrl.report.cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The report cache drops what has waited past its expiry ("date_mask_expiryDays_key" directories),
 * and a package it could not read is not counted as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {

    @Test
    public void expiredCacheDirectoriesAreDropped() throws Exception {
        ReportCache cache = ReportCache.getInstance();
        cache.init(RuntimeEnvironment.getApplication());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar old = Calendar.getInstance();
        // Eleven days back: expired is 11 days old with 10 days to live, kept is today's with 10,
        // and young is 11 days old with 30, so only the first has run out.
        old.add(Calendar.DAY_OF_MONTH, -11);
        File expired = new File(cache.cacheDir, format.format(old.getTime()) + "_4094_10_a");
        File kept = new File(cache.cacheDir, format.format(Calendar.getInstance().getTime()) + "_4094_10_b");
        File young = new File(cache.cacheDir, format.format(old.getTime()) + "_4094_30_c");
        for (File d : new File[] {expired, kept, young}) {
            // Each directory gets a package directory holding one file, 0_1, so it looks like a
            // filled cache entry rather than an empty folder.
            new File(d, ReportCache.PACKAGE_DIR_NAME).mkdirs();
            new File(d, ReportCache.PACKAGE_DIR_NAME + "/0_1").createNewFile();
        }

        cache.clearExpired();

        assertFalse(expired.exists());
        assertTrue(kept.exists());
        assertTrue(young.exists());
        // Made-up entries, not for the report thread.
        ReportCache.deleteRecursively(kept);
        ReportCache.deleteRecursively(young);
    }

    @Test
    public void packageWithUnreadableConfigIsNotSent() throws Exception {
        ReportCache cache = ReportCache.getInstance();
        cache.init(RuntimeEnvironment.getApplication());
        // A cache directory whose config file is missing.
        File dir = new File(cache.cacheDir, "20240101_4094_10_d");
        File pkg = new File(dir, ReportCache.PACKAGE_DIR_NAME + "/0_1");
        pkg.getParentFile().mkdirs();
        pkg.createNewFile();

        // The url points at port 1 on loopback, where a send would fail anyway; the missing config
        // should already make the call return RESULT_FAILED.
        int ret = cache.reportCachedData("http://127.0.0.1:1/report",
                new File(dir, ReportCache.CONFIG_FILE_NAME).getPath(), pkg.getPath());

        assertEquals(ReportCache.RESULT_FAILED, ret);
        ReportCache.deleteRecursively(dir);
    }
}
