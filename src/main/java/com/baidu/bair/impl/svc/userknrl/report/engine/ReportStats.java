/*
 * Process-wide singleton that collects cache statistics in a map locked on itself, so add and set
 * may be called from any thread. pushQualityData empties the map into a CacheStatsRecord and
 * submits it to QualityManager. CacheStatsRecord.mergeWith folds an older record with the same key
 * into a newer one.
 */
package com.baidu.bair.impl.svc.userknrl.report.engine;

import com.baidu.bair.impl.svc.b.QualityManager;

import java.util.HashMap;

/**
 * Counters of the report cache. add() counts events, set() holds the latest snapshot value;
 * pushQualityData() moves them into one quality record with key 7 and starts over.
 */
public class ReportStats {

    private static class InstanceHolder {
        /**
         * The holder class defers creation until the first getInstance call, and class
         * initialization makes it happen only once.
         */
        private static final ReportStats instance = new ReportStats();
    }

    public static ReportStats getInstance() {
        return InstanceHolder.instance;
    }

    private HashMap<Integer, Long> counts = new HashMap<Integer, Long>();

    /**
     * Folds an older key-7 record into this one: counters (below 2000) add up, and snapshot
     * values (2000 and above) keep the newer value.
     */
    private class CacheStatsRecord extends QualityManager.Record {
        public CacheStatsRecord(int key, int time) {
            super(key, time);
        }

        @Override
        public boolean mergeWith(QualityManager.Record record) {
            if (record == null || record.key != key) {
                return false;
            }
            for (Integer i : record.values.keySet()) {
                String newV = values.get(i);
                if (newV == null) {
                    values.put(i, record.values.get(i));
                } else if (i < 2000) {
                    values.put(i, String.valueOf(Long.valueOf(newV) + Long.valueOf(record.values.get(i))));
                }
            }
            return true;
        }
    }

    public void add(int key, long num) {
        synchronized (counts) {
            Long curr = counts.get(key);
            // add(5, 3) followed by add(5, 4) leaves 7 under key 5.
            counts.put(key, curr == null ? num : curr + num);
        }
    }

    public void set(int key, long value) {
        synchronized (counts) {
            counts.put(key, value);
        }
    }

    /**
     * Nothing is submitted while no counter has been touched since the last push.
     */
    public void pushQualityData() {
        // The record is built before taking the lock. Only the copy and the clear run under the
        // lock, and submit runs after it is released.
        CacheStatsRecord record = new CacheStatsRecord(7, 2);
        synchronized (counts) {
            if (counts.isEmpty()) {
                return;
            }
            for (Integer key : counts.keySet()) {
                record.values.put(key, String.valueOf(counts.get(key)));
            }
            counts.clear();
        }
        QualityManager.getInstance().submit(record);
    }
}
