/*
 * Static helpers that write info and error lines, tagged "Bair_HttpNetwork", to the framework's
 * log service. The service is fetched on first use and cached in mLog, so it must be available
 * before the first call.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.util;

import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.impl.svc.core.ServiceFramework;

/**
 * HTTP网络请求日志类
 */
public class NetLog {
    private static Logger mLog;

    public static void info(String info) {
        if (mLog == null) {
            mLog = ServiceFramework.getInstance().getLogService();
        }
        mLog.info("Bair_HttpNetwork", info);
    }

    public static void error(String error) {
        if (mLog == null) {
            mLog = ServiceFramework.getInstance().getLogService();
        }
        mLog.error("Bair_HttpNetwork", error);
    }
}
