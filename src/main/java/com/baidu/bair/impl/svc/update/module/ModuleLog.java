/*
 * Static logging helpers that put one fixed tag on every message. The framework's log service is
 * fetched on first use and kept for later calls.
 */
package com.baidu.bair.impl.svc.update.module;

import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class ModuleLog {
	private static Logger logger = null;

	public static void info(String msg) {
		if(logger == null){
			logger = ServiceFramework.getInstance().getLogService();
		}
		logger.info("Bair_ModuleUpdate", msg);
	} 

	public static void error(String msg) {
		if(logger == null){
			logger = ServiceFramework.getInstance().getLogService();
		}
		logger.error("Bair_ModuleUpdate", msg);
	} 
}
