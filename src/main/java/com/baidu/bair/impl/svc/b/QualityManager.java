/*
 * Process-wide dispatcher, created lazily through a holder class, that hands records to one
 * listener. Records submitted before any listener is set are queued. The next submit after a
 * listener is set replays them in order before the new one. Record is the shared base type: a key,
 * a time and a map from int keys to strings.
 */
package com.baidu.bair.impl.svc.b;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class QualityManager
{
   public interface Listener
   {
      public void onRecord(Record record);
   }

   public static abstract class Record
   {
      public int key;
      public int time;
      public HashMap<Integer, String> values = new HashMap<Integer, String>();

      public Record(int key, int time)
      {
         this.key = key;
         this.time = time;
      }

      public abstract boolean mergeWith(Record other);
   }

   private List<Record> pending;

   private QualityManager()
   {
      listener = null;
      pending = new LinkedList<Record>();
   }

   private static class Holder
   {
      private static final QualityManager instance = new QualityManager();
   }

   public static QualityManager getInstance()
   {
      return Holder.instance;
   }

   private Listener listener;

   public synchronized void setListener(Listener listener)
   {
      this.listener = listener;
   }

   /**
    * Setting a listener alone does not drain the queue, and every delivery runs on the submitting
    * thread under the instance lock.
    */
   public synchronized void submit(Record record)
   {
      if (listener == null)
      {
         pending.add(record);
         return;
      }
      for (Record r : pending)
      {
         listener.onRecord(r);
      }
      pending.clear();
      listener.onRecord(record);
   }
}
