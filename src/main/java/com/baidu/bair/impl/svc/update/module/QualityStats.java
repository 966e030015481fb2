/*
 * Process-wide counters of named events, incremented throughout the update flow. report takes a
 * snapshot of every counter and submits it to QualityManager as one record. The snapshot turns
 * each key into an integer, carries each value as text, and resets each counter to zero. All map
 * access goes through one lock.
 */
package com.baidu.bair.impl.svc.update.module;

import com.baidu.bair.impl.svc.b.QualityManager;

import java.util.HashMap;

public class QualityStats {
	private Object lock = new Object();
	private HashMap<String, Counter> counters = new HashMap<String, Counter>();

	private static class InstanceHolder {
		private static final QualityStats INSTANCE = new QualityStats();
	}

	public static QualityStats getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static void count(String key) {
		QualityStats.getInstance().increment(key);
	}

	/**
	 * A null key is ignored; the first count for a key creates its counter at 1.
	 */
	private void increment(String key) {
		Counter v;
		synchronized (lock) {
			if (key != null) {
				v = counters.get(key);
				if (v != null) {
					v.value = v.value + 1;
				} else {
					counters.put(key, new Counter(1));
				}
			}
		}
	}

	public static void report() {
		ModuleLog.info("push quality data");
		QualityStats.getInstance().sendReport();
	}

	private void sendReport() {
		CounterRecord record = new CounterRecord(10, 2);
		record.values = snapshot();
		QualityManager.getInstance().submit(record);
	}

	// Returns the current counts and resets them to zero
	public HashMap<Integer, String> snapshot() {
		HashMap<Integer, String> ret = new HashMap<Integer, String>();
		synchronized (lock) {
			for (String key : counters.keySet()) {
				Counter v = counters.get(key);
				// Keys must be decimal text because they are parsed as Integer here. Reset
				// counters stay in the map, so later snapshots include them with value 0.
				ret.put(Integer.valueOf(key), String.valueOf(v.value));
				v.value = 0;
			}
		}
		return ret;
	}

	private class Counter {
		public long value;

		public Counter(long v) {
			value = v;
		}
	}

	/**
	 * Record submitted by sendReport; mergeWith accepts only records whose key is 10. It adds
	 * their counts into this record's values for keys present in both, and leaves out keys found
	 * only in the other record.
	 */
	private class CounterRecord extends QualityManager.Record {
		public CounterRecord(int key, int time) {
			super(key, time);
		}

		@Override
		public boolean mergeWith(QualityManager.Record r) {
			boolean ret = false;
			if (r != null && r.key == 10) {
				for (Integer i : r.values.keySet()) {
					String v = values.get(i);
					if (v != null) {
						String tmp = String.valueOf(Long.valueOf(v).longValue()
								+ Long.valueOf(r.values.get(i)).longValue());
						values.put(i, tmp);
					}
				}
				ret = true;
			}
			return ret;
		}

	}
}
