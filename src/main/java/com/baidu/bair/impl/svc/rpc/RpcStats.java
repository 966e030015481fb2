/*
 * Aggregates per-service RPC quality counters in a QualityStats built with 8 and a SumMerger.
 * report is called once per finished request and flushes after recording. It logs request and
 * response sizes and an outcome slot: a latency bucket for success, 9 for state 4 and 2 for other
 * failures. Requests whose net-type mask has bit 2 set also have the outcome recorded under module
 * 400.
 */
package com.baidu.bair.impl.svc.rpc;

import com.baidu.bair.impl.svc.b.QualityStats;
import com.baidu.bair.impl.svc.b.SumMerger;

public class RpcStats {
    private static RpcStats instance;
    private QualityStats stats;

    public RpcStats() {
        stats = new QualityStats(8, new SumMerger());
    }

    public static RpcStats getInstance() {
        if (instance == null) {
            synchronized (RpcStats.class) {
                if (instance == null) {
                    instance = new RpcStats();
                }
            }
        }

        return instance;
    }

    /**
     * Maps elapsed milliseconds to slots 3 to 8, and gives -1 when end precedes begin. For
     * example, begin 1000 and end 1150 give 150 ms, which is below 200 and so returns 5, while
     * 2000 ms or more returns 8.
     */
    public int getTimeBucket(long begin, long end) {

        if (end < begin) {
            return -1;
        }

        long tm = end - begin;

        if (tm < 10) {
            return 3;
        }

        if (tm < 100) {
            return 4;
        }

        if (tm < 200) {
            return 5;
        }

        if (tm < 500) {
            return 6;
        }

        if (tm < 2000) {
            return 7;
        }

        return 8;
    }

    public void report(RpcRequest requestInfo, int errorCode, byte[] response) {
        int serviceId = 0;
        try {
            // The service id must parse as an integer, otherwise nothing is recorded for the
            // request.
            serviceId = Integer.valueOf(requestInfo.getServiceId());
        } catch (Exception e) {
            return;
        }

        int moduleIndex = 0;
        // Type 1 (asynchronous) requests count under module 200, all others under 300.
        if (requestInfo.getType() == 1) {
            moduleIndex = 200;
        } else {
            moduleIndex = 300;
        }

        // Request size goes to amount slot 10 unless the state is 5, which RequestListener sets
        // for HTTP error code 4.
        if (errorCode != 5) {
            stats.recordAmount(serviceId, moduleIndex, 10,
                    requestInfo.getBody().length);
        }

        if (errorCode == 0) { // 成功请求
            int bucket = RpcStats.getInstance().getTimeBucket(requestInfo.getStartTime(),
                    System.currentTimeMillis());
            // 成功请求次数
            stats.record(serviceId, moduleIndex, bucket);
            // 成功请求耗时分布
            if ((requestInfo.getNetType() & 2) != 0) {
                stats.record(serviceId, 400, bucket);
            }
        } else if (4 == errorCode) {
            stats.record(serviceId, moduleIndex, 9);
            if ((requestInfo.getNetType() & 2) != 0) {
                stats.record(serviceId, 400, 9);
            }
        } else {
            stats.record(serviceId, moduleIndex, 2);
            if ((requestInfo.getNetType() & 2) != 0) {
                stats.record(serviceId, 400, 2);
            }
        }

        // 记录回包量
        if (response != null) {
            stats.recordAmount(serviceId, moduleIndex, 11,
                    response.length);
        }

        stats.flush();
    }
}
