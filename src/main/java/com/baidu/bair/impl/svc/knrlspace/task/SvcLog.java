/*
 * Static logging helpers for the download service: both fetch the framework's log service on first
 * use and then write under one fixed tag.
 */
package com.baidu.bair.impl.svc.knrlspace.task;

import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.impl.svc.core.ServiceFramework;

/**
 * Log of the download service, under the tag "Bair_Task".
 */
public class SvcLog {
    private static Logger logger;

    public static void info(String msg) {
        if (logger == null) {
            logger = ServiceFramework.getInstance().getLogService();
        }
        logger.info("Bair_Task", msg);
    }

    public static void error(String msg) {
        if (logger == null) {
            logger = ServiceFramework.getInstance().getLogService();
        }
        logger.error("Bair_Task", msg);
    }
}
