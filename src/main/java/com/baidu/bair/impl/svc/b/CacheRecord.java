/*
 * Record read back from a MappedCache, tied to its owning cache, that never merges with another
 * record.
 */
package com.baidu.bair.impl.svc.b;

import com.baidu.bair.impl.svc.b.QualityManager.Record;

class CacheRecord extends Record
{
   final MappedCache owner;

   CacheRecord(MappedCache owner, int key, int time)
   {
      super(key, time);
      this.owner = owner;
   }

   @Override
   public boolean mergeWith(Record other)
   {
      return false;
   }
}
