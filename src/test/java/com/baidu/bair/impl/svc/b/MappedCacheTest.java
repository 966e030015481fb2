/*
 * Tests MappedCache, a file-backed store of QualityManager records, through put and loadAll alone.
 * record builds a StatsRecord from counter id and value pairs, and the expected values show how a
 * record put again under a stored key is merged with it.
 */
package com.baidu.bair.impl.svc.b;

import com.baidu.bair.impl.svc.b.QualityManager.Record;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The quality cache file: a record whose key set changes is merged and all records are written
 * again, each whole.
 */
@RunWith(RobolectricTestRunner.class)
public class MappedCacheTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Shared by every record; its SumMerger adds the values of the same counter id when two
     * records with the same key are merged.
     */
    private static final QualityStats STATS = new QualityStats(8, new SumMerger());

    /** A statistics record with the given counter id / value pairs. */
    private static Record record(int key, long... pairs) {
        Record record = new StatsRecord(STATS, key, 2);
        // pairs alternates counter id and value, so it must have an even length.
        for (int i = 0; i < pairs.length; i += 2) {
            record.values.put((int) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return record;
    }

    @Test
    public void recordWithNewCountersKeepsTheOthersIntact() throws Exception {
        MappedCache cache = new MappedCache(new File(dir.getRoot(), "cache").getPath());
        cache.put(record(2, 1, 7));
        cache.put(record(1, 1, 5));

        // Same key 1 with an extra counter 2: counter 1 becomes 5 + 5 = 10 and counter 2 is added
        // as 6, while record 2 must come back unchanged.
        cache.put(record(1, 1, 5, 2, 6));

        HashMap<Integer, Record> all = cache.loadAll();
        assertNotNull(all.get(2));
        assertEquals(record(2, 1, 7).values, all.get(2).values);
        assertEquals(record(1, 1, 10, 2, 6).values, all.get(1).values);
    }

    @Test
    public void fullCacheGrowsForTheLargerMergedRecord() throws Exception {
        MappedCache cache = new MappedCache(new File(dir.getRoot(), "cache").getPath());
        // 169 records of one counter nearly fill the first 4 KB.
        for (int key = 1; key <= 169; key++) {
            cache.put(record(key, 1, key));
        }

        // Key 1 merged with counters 1, 2 and 3: counter 1 sums to 1 + 1 = 2, and the record now
        // needs more room than the nearly full first 4 KB leaves.
        cache.put(record(1, 1, 1, 2, 2, 3, 3));

        HashMap<Integer, Record> all = cache.loadAll();
        // Growing must lose no record: all 169 keys are present, including the last one written,
        // 169, with its value intact.
        assertEquals(169, all.size());
        assertNotNull(all.get(169));
        assertEquals(record(169, 1, 169).values, all.get(169).values);
        assertEquals(record(1, 1, 2, 2, 2, 3, 3).values, all.get(1).values);
    }
}
