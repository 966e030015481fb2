/*
 * Base report payload: index starts at 0 and limit at 1.
 */
package com.baidu.eyeprotection.base.report;

public class ReportData {
    public int index = 0;
    public int limit = 1;
}
