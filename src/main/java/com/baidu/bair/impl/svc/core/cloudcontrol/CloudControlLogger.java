/*
 * Logs cloud-control messages under the tag Bair_CloudControl to the framework's log service,
 * which is fetched once and then cached.
 */
package com.baidu.bair.impl.svc.core.cloudcontrol;

import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class CloudControlLogger {

	private static Logger logger = null;

	public static void log(String msg) {
		if (logger == null) {
			logger = ServiceFramework.getInstance().getLogService();
		}
		logger.log("Bair_CloudControl", msg);
	}
}
