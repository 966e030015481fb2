package com.baidu.bair.ext.svc.report;

/**
 * Listener a ReportSession keeps for the reports it sends. Reports are handed to the cache
 * without an answer, so nothing is delivered to it yet.
 */
public interface ReportCallback {
}
