/*
 * Logging contract offered as an SDK service: four level methods and a plain log call, each taking
 * a tag and a message.
 */
package com.baidu.bair.ext.svc.log;

import com.baidu.bair.ext.svc.BairService;

/**
 * The "svc:log" service: one line per call under the given tag.
 */
public interface Logger extends BairService {

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void log(String tag, String msg);
}
