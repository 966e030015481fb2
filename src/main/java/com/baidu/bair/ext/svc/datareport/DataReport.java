/*
 * Service contract for statistics. openSession gives a ReportSession bound to one app config,
 * through which messages are sent.
 */
package com.baidu.bair.ext.svc.datareport;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairService;
import com.baidu.bair.ext.svc.report.ReportSession;

/**
 * Statistics service: opens the sessions that send report messages.
 */
public interface DataReport extends BairService {

    ReportSession openSession(BairConfig config);
}
