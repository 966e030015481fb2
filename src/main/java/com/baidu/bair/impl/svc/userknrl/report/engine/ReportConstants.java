/*
 * Fixed values shared by the report cache and by the code that builds statistics packets.
 */
package com.baidu.bair.impl.svc.userknrl.report.engine;

public class ReportConstants {
    /**
     * Name prefix of the report cache directory under the data path.
     */
    public static final String CACHE_DIR_PREFIX = "BairReport";

    /**
     * Type written into the header of every statistics packet.
     */
    public static final int PACKET_TYPE = 1;

    /**
     * Days a cached report is kept before it is dropped unsent.
     */
    public static final int EXPIRE_DAYS = 10;
}
