/*
 * Keeps counts in memory by pid, type and counter id and turns them into records for
 * QualityManager. recordAmount finds or creates the Bucket for the pid and the Group for the type,
 * then adds the amount to that counter; record does the same with amount 1 after dropping a
 * negative type or counter. flush builds one record per bucket, keyed by type plus counter id with
 * the totals as strings, resets each total to zero and submits it. Both paths lock the instance,
 * so a flush never interleaves with recording.
 */
package com.baidu.bair.impl.svc.b;

import com.baidu.bair.impl.svc.b.QualityManager.Record;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QualityStats
{
   public int reportId;
   /**
    * Used by StatsRecord.mergeWith when a flushed record meets its stored copy in the cache.
    */
   Merger merger;

   public QualityStats(int reportId, Merger merger)
   {
      this.reportId = reportId;
      this.merger = merger;
      buckets = new HashMap<Integer, Bucket>();
   }

   public class Bucket
   {
      public Bucket(int pid)
      {
         this.pid = pid;
         groups = new HashMap<Integer, Group>();
      }

      public int pid;
      public Map<Integer, Group> groups;
   }

   public Map<Integer, Bucket> buckets;

   public static class Group
   {
      public int key;
      public HashMap<Integer, Counter> counters;

      public Group()
      {
         counters = new HashMap<Integer, Counter>();
      }

      public void putCounter(int key, long amount)
      {
         counters.put(key, new Counter(amount));
      }

   }

   private static class Counter
   {
      public Counter(long value)
      {
         this.value = value;
      }

      public long value;
   }

   /**
    * A first sighting creates the counter with the amount; later ones add to it.
    */
   private void accumulate(Group group, int counter, long amount)
   {
      Counter c;
      if ((c = group.counters.get(counter)) == null)
      {
         group.putCounter(counter, amount);
      }
      else
      {
         c.value += amount;
      }
   }

   public void flush()
   {
      synchronized (this)
      {
         Iterator<Integer> it = buckets.keySet().iterator();
         while (it.hasNext())
         {
            Integer i = it.next();
            Bucket bucket = buckets.get(i);
            Iterator<Integer> groupIterator = bucket.groups.keySet().iterator();
            HashMap<Integer, String> valuesMap = new HashMap<Integer, String>();

            while (groupIterator.hasNext())
            {
               Group group = bucket.groups.get(groupIterator.next());
               Iterator<Integer> counterIt = group.counters.keySet().iterator();

               while (counterIt.hasNext())
               {
                  int counterKey = counterIt.next();
                  Counter counter = group.counters.get(counterKey);
                  // Value keys are type plus counter id, e.g. type 100 and counter 3 give key 103.
                  valuesMap.put(group.key + counterKey,
                        String.valueOf(counter.value));
                  // Counters are zeroed but kept, so later flushes still report them with value 0.
                  counter.value = 0;
               }
            }

            // valuesMap is never null here, so every bucket yields a record on every flush, even
            // with an empty map.
            if (valuesMap != null)
            {
               int pidKey = reportId;
               // Pids above zero are packed with reportId; zero or negative pids use reportId alone as
               // the key.
               if (i > 0)
               {
                  pidKey = KeyCodec.packKey(reportId, i);
               }
               // Every flushed record carries the fixed time value 2.
               Record record = new StatsRecord(this, pidKey, 2);
               record.values = valuesMap;
               QualityManager.getInstance().submit(record);
            }
         }
      }
   }

   public void record(int pid, int type, int counter)
   {
      if (type < 0 || counter < 0)
      {
         return;
      }
      recordAmount(pid, type, counter, 1);
   }

   /**
    * Does no range check of its own, so negative types or counters pass through when called
    * directly.
    */
   public void recordAmount(int pid, int type, int counter, long amount)
   {
      synchronized (this)
      {
         Bucket bucket;
         if ((bucket = buckets.get(pid)) == null)
         {
            bucket = this.new Bucket(pid);
            buckets.put(pid, bucket);
         }
         Group group;
         if ((group = bucket.groups.get(type)) == null)
         {
            group = new Group();
            group.key = type;
            bucket.groups.put(type, group);
         }
         accumulate(group, counter, amount);
      }
   }
}
