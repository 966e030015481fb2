/*
 * Returns a new instance of the package-private Logger implementation on each call.
 */
package com.baidu.bair.impl.svc.userknrl.log.service;

import com.baidu.bair.ext.svc.log.Logger;

/**
 * Builds the "svc:log" service.
 */
public class LogServiceFactory {

    public static Logger create() {
        return new LogService();
    }
}
