/*
 * Adds each of b's values into a where a already holds that key, ignores keys present only in b,
 * and always reports success.
 */
package com.baidu.bair.impl.svc.b;

import com.baidu.bair.impl.svc.b.QualityManager.Record;

public class SumMerger implements Merger
{

   @Override
   public boolean merge(Record a, Record b)
   {
      for (Integer i : b.values.keySet())
      {
         String s = a.values.get(i);
         if (s != null)
         {
            String newValue = String.valueOf(Long.valueOf(s)
                  + Long.valueOf(b.values.get(i)));
            a.values.put(i, newValue);
         }
      }
      return true;
   }

}
