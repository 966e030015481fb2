/*
 * Writes update messages under the Bair_VersionUpdate tag to the framework's log service, fetching
 * that logger on first use and reusing it afterwards.
 */
package com.baidu.bair.impl.svc.update.report;

import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class UpdateLog {

	private static Logger logger = null;
	
	public static void info(String msg){
		if(logger == null)
			logger = ServiceFramework.getInstance().getLogService();
		logger.info("Bair_VersionUpdate", msg);
	}
	
	public static void error(String msg){
		if(logger == null)
			logger = ServiceFramework.getInstance().getLogService();
		logger.error("Bair_VersionUpdate", msg);
	}
}
