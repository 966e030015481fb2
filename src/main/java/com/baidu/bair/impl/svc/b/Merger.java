/*
 * Contract for folding one record's values into another record.
 */
package com.baidu.bair.impl.svc.b;

import com.baidu.bair.impl.svc.b.QualityManager.Record;

public interface Merger
{
   public boolean merge(Record a, Record b);
}
