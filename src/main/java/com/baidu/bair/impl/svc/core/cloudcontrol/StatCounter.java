/*
 * Counts cloud-control events under numeric codes and submits them as a key-12 QualityManager
 * record. The callers use 1000 for sends, 1001 for request or send failures, 2000 for stops, 2001
 * for failed cancels, 4000 for failed replies and 5000 for JSON errors. report takes a snapshot of
 * all counters and resets them in one step.
 */
package com.baidu.bair.impl.svc.core.cloudcontrol;

import com.baidu.bair.impl.svc.b.QualityManager;

import java.util.HashMap;
import java.util.Set;

public class StatCounter {
	private static StatCounter instance = null;

	private Object lock = new Object();
	private class CounterRecord extends QualityManager.Record {
		public CounterRecord(int key, int time) {
			super(key, time);
		}

		@Override
		public boolean mergeWith(QualityManager.Record record) {
			boolean merged = false;
			if (record != null) {
				if (record.key == 12) {
					Set<Integer> keys = record.values.keySet();
					for (Integer integer : keys) {
						String oldV = values.get(integer);
						if (oldV != null) {
							long value1 = Long.valueOf(oldV);
							long value2 = Long.valueOf(record.values.get(integer));
							String newV = String.valueOf(value1 + value2);
							values.put(integer, newV);
						}
					}
					merged = true;
				}
			}
			return merged;
		}

	}

	private HashMap<Integer, String> counts;

	private StatCounter() {
		counts = new HashMap<Integer, String>();
		counts.put(1000, String.valueOf(0));
		counts.put(1001, String.valueOf(0));
		counts.put(2000, String.valueOf(0));
		counts.put(2001, String.valueOf(0));

		counts.put(3000, String.valueOf(0));
		counts.put(3001, String.valueOf(0));
		counts.put(3002, String.valueOf(0));

		counts.put(4000, String.valueOf(0));
		counts.put(5000, String.valueOf(0));
	}

	public static StatCounter getInstance() {
		if (null == instance) {
			synchronized (StatCounter.class) {
				if (null == instance) {
					instance = new StatCounter();
				}
			}
		}
		return instance;

	}

	private void resetAll() {
		synchronized (counts) {
			Set<Integer> counterKeys = counts.keySet();
			for (Integer key : counterKeys) {
				counts.put(key, String.valueOf(0));
			}
		}
	}

	/**
	 * The key must be one seeded in the constructor, since an unseeded key has no value to parse.
	 */
	public void add(int key, int num) {
		synchronized (counts) {
			int curr = Integer.valueOf(counts.get(key));
			curr += num;
			String counter = String.valueOf(curr);
			counts.put(key, counter);
		}
	}

	public HashMap<Integer, String> snapshot() {
		HashMap<Integer, String> clone = new HashMap<Integer, String>();
		synchronized (counts) {
			Set<Integer> counterKeys = counts.keySet();
			for (Integer key : counterKeys) {
				String count = counts.get(key);
				clone.put(key, new String(count));
			}
		}
		return clone;
	}

	public void report() {
		CounterRecord record = new CounterRecord(12, 2);
		// The snapshot and the reset run under one lock, so no add can fall between them and be
		// lost.
		synchronized (counts) {
			record.values = snapshot();
			resetAll();
		}
		QualityManager.getInstance().submit(record);
	}
}
