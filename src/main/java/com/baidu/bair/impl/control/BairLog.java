/*
 * Static debug logger using the tag BairApp; the Logger is fetched from ServiceFramework on first
 * use and reused after that.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class BairLog {

    private static Logger logger;

    public static void log(String info) {
        if (logger == null) {
            logger = ServiceFramework.getInstance().getLogger();
        }
        logger.debug("BairApp", info);
    }

}
