/*
 * The crash reporter's logging sink, with tag-and-message calls at debug, warn and error levels.
 */
package com.baidu.bair.impl.crash.log;

public interface ReportLogger {
    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable tr);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}
