/*
 * Static logging helpers that tag every message "Bair_Rpc"; the Logger is fetched from BairContext
 * on first use and cached for later calls.
 */
package com.baidu.bair.impl.svc.rpc;

import com.baidu.bair.ext.svc.BairContext;
import com.baidu.bair.ext.svc.log.Logger;

public class RpcLog {
    private static Logger logger;

    public static void info(String src) {
        if (null == logger){
            logger = BairContext.getInstance().getLogger();
        }

        logger.info("Bair_Rpc", src);
    }

    public static void error(String src) {
        if (null == logger){
            logger = BairContext.getInstance().getLogger();
        }

        logger.error("Bair_Rpc", src);
    }
}
