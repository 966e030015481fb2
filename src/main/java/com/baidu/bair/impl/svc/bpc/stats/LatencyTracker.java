/*
 * Process-wide holder of two QualityStats sets, one for short records and one for long records,
 * each built with a SumMerger. The record methods add into a set and the flush methods call that
 * set's flush. toBucket maps a time span to a bucket number.
 */
package com.baidu.bair.impl.svc.bpc.stats;

import com.baidu.bair.impl.svc.b.QualityStats;
import com.baidu.bair.impl.svc.b.SumMerger;

public class LatencyTracker
{

    private static LatencyTracker instance = null;

    private QualityStats shortBuckets = new QualityStats(5,new SumMerger());
    private QualityStats longBuckets = new QualityStats(6, new SumMerger());

    private LatencyTracker(){}

    public static LatencyTracker getInstance()
    {
        if (instance == null )
        {
            synchronized (LatencyTracker.class)
            {
                if (instance == null)
                {
                    instance = new LatencyTracker();
                }
            }
        }
        return instance;
    }

    //return 5~12 by elapsed time; return -1, start is later than end
    public int toBucket(long start,long end)
    {
        int order=0;
        if (end<start)
            return -1;
        // end now holds the elapsed span. Example: start 100 and end 350 give 250, which falls
        // under 500 and yields 8. A span of exactly 10 yields 6, because every bound is exclusive.
        end=end-start;
        if (end < 10){
            order = 5;
        } else if (end < 100){
            order = 6;
        } else if (end < 200){
            order = 7;
        } else if (end < 500){
            order = 8;
        } else if (end < 1000){
            order = 9;
        } else if (end < 2000){
            order = 10;
        }else if ( end < 5000){
            order = 11;
        }else {
            order = 12;
        }


        return order;
    }

    public void recordShort(int type, int counter)
    {
        // Always passes 0 as the first argument; type and counter pass through unchanged.
        shortBuckets.record(0, type, counter);
      }

  	public void flushShort()
  	{
  		shortBuckets.flush();
  	}


    public void recordLong(int type, int counter)
    {
        longBuckets.record(0, type, counter);
    }

    public void flushLong()
    {
        longBuckets.flush();
    }
}
