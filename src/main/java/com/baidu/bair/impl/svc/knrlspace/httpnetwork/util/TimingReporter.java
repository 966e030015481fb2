/*
 * Records each finished request's outcome in a QualityStats counter set. report builds one key
 * from the network type, one from whether the Wi-Fi bit is set, and a third from the task state
 * together with its result code or elapsed time. Tasks with an unknown network type or state are
 * dropped without recording anything.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.util;

import com.baidu.bair.ext.svc.httpnetwork.HttpResult;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine.RequestTask;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors.NetworkUtils;
import com.baidu.bair.impl.svc.b.QualityStats;
import com.baidu.bair.impl.svc.b.SumMerger;

/**
 * Lazily created singleton that turns finished RequestTask outcomes into keyed counters.
 */
public class TimingReporter {
    private static volatile TimingReporter instance;

    private QualityStats stats;

    private TimingReporter() {
        this.stats = new QualityStats(4, new SumMerger());
    }

    public static TimingReporter getInstance() {
        if (instance == null) {
            synchronized (TimingReporter.class) {
                if (instance == null)
                    instance = new TimingReporter();
            }
        }
        return instance;
    }

    // Maps the elapsed milliseconds to a statistics bucket, -1 if end is before start
    public int timeBucket(long start, long end) {
        if (end < start) {
            return -1;
        }

        long timeDif = end - start;
        // For example, start 1000 and end 1150 give 150, which is not below 100 but is below 200,
        // so the bucket is 5; 5000 or more gives 10.
        return timeDif < 10 ? 3 : timeDif < 100 ? 4 : timeDif < 200 ? 5 : timeDif < 500 ? 6 : timeDif < 1000 ? 7
                : timeDif < 2000 ? 8 : timeDif < 5000 ? 9 : 10;
    }

    public void report(RequestTask timing) {
        int key1 = 0;
        int key2 = 0;
        int key3 = 0;
        // Net types 1, 2 and 3 map to 600, 400 and 500; any other type returns before anything is
        // recorded.
        switch (timing.getNetType()) {
            case 1:
                key1 = 600;
                break;
            case 2:
                key1 = 400;
                break;
            case 3:
                key1 = 500;
                break;
            default:
                return;
        }
        if ((timing.getNetTypeMask() & NetworkUtils.NET_WIFI) != 0) {
            key2 = 700;
        } else {
            key2 = 800;
        }
        // State 2 is classified by result code. Code 1 uses the time bucket (3 to 10, or -1 when
        // the times are reversed), and codes 8, 128, 16 and 32 give 11 to 14, so IoErrorMapper's
        // codes 8 and 16 land on 11 and 13, and 64 on 19.
        switch (timing.getState()) {
            case 2:
                HttpResult ret = timing.getResult();
                if (ret.code == 1) {
                    key3 = timeBucket(timing.getStartTime(), timing.getEndTime());
                } else if (ret.code == 8) {
                    key3 = 11;
                } else if (ret.code == 128) {
                    key3 = 12;
                } else if (ret.code == 16) {
                    key3 = 13;
                } else if (ret.code == 32) {
                    key3 = 14;
                } else {
                    key3 = 19;
                }
                break;
            case 3:
                key3 = 15;
                break;
            case 4:
                key3 = 16;
                break;
            case 7:
                key3 = 17;
                break;
            case 8:
                key3 = 18;
                break;
            default:
                return;
        }
        // Each outcome is counted twice under 300, once with the network-type key and once with
        // the Wi-Fi key, and then flushed.
        stats.record(key1, 300, key3);
        stats.record(key2, 300, key3);
        stats.flush();
    }
}
