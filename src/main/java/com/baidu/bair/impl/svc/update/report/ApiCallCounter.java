/*
 * Counts calls per flow name in a process-wide singleton and hands the totals to QualityManager as
 * a record. count() and drainCounts() use the counts map under one lock, so an increment and a
 * drain never interleave. report() drains the map into a CounterRecord and submits it; the
 * record's mergeWith adds an older record's totals into the new one.
 */
package com.baidu.bair.impl.svc.update.report;

import com.baidu.bair.impl.svc.b.QualityManager;
import com.baidu.bair.impl.svc.b.QualityManager.Record;

import java.util.HashMap;

public class ApiCallCounter {
	
	private Object lock = new Object();
	private HashMap<String,Count> counts = new HashMap<String,Count>();
	
	private static class InstanceHolder {
        private static final ApiCallCounter instance = new ApiCallCounter();
	}
	
	public static ApiCallCounter getInstance(){
		return InstanceHolder.instance;
	}
	
	public static void count(String flowName){
		ApiCallCounter.getInstance().increment(flowName);
	}
	
	/**
	 * Null names are ignored; the first call for a name creates its counter at 1.
	 */
	private void increment(String flowName){
		synchronized(lock){
			if(flowName != null){
				Count count = counts.get(flowName);
				if(count != null){
					count.count ++;
				}else{
					count = new Count(1);
					counts.put(flowName,count);
				}
			}
		}
	}
	
	public static void report(){
		ApiCallCounter.getInstance().sendReport();
	}
	
	private void sendReport(){
		CounterRecord record = new CounterRecord(9,2);
		record.values = drainCounts();
		QualityManager.getInstance().submit(record);
	}
	
	/** Returns the current counts keyed by number and resets them to zero. */
	public HashMap<Integer,String> drainCounts(){
		// Keys stay in the map at zero, so a flow with no calls since the last drain is reported
		// as "0". Each flow name must parse as a decimal integer, or Integer.valueOf throws
		// NumberFormatException.
		synchronized(lock){
			HashMap<Integer,String> snapshot = new HashMap<Integer,String>();
			for(String key : counts.keySet()){
				Count curCount = counts.get(key);
				snapshot.put(Integer.valueOf(key),String.valueOf(curCount.count));
				curCount.count = 0;
			}
			return snapshot;
		}
	}
	
	private class Count{
		public long count = 0;
		public Count(long c){
			count = c;
		}
	}
	
	private class CounterRecord extends Record {

		public CounterRecord(int k, int saveIntervalIndex) {
			super(k, saveIntervalIndex);
		}

		@Override
		public boolean mergeWith(Record oldTaskVal) {
			boolean ret = false;
			// Only an old record with key 9 is merged; for each key this record also holds, the
			// two values are summed as longs, so "4" and "7" give "11", and keys found only in the
			// old record are left out.
			if (oldTaskVal != null && oldTaskVal.key == 9) {
				for (Integer key : oldTaskVal.values.keySet()) {
					String oldVal = this.values.get(key);
					if (oldVal != null) {
						String newVal = String.valueOf(Long.valueOf(oldVal)
								+ Long.valueOf(oldTaskVal.values.get(key)));
						this.values.put(key, newVal);
					}
				}
				ret = true;
			}
			return ret;
		}
	}
}
