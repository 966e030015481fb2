/*
 * Flushed stats record whose merging is handed to its QualityStats merger, and only when both
 * records share a key.
 */
package com.baidu.bair.impl.svc.b;

class StatsRecord extends QualityManager.Record
{
   final QualityStats stats;

   StatsRecord(QualityStats stats, int key, int time)
   {
      super(key, time);
      this.stats = stats;
   }

   @Override
   public boolean mergeWith(QualityManager.Record other)
   {
      if (other == null || key != other.key)
      {
         return false;
      }
      return stats.merger.merge(this, other);
   }

}
