package com.baidu.bair.impl.svc.update.module;

import com.baidu.bair.ext.svc.log.Logger;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class ModuleLog {
	private static Logger l = null;

	public static void info(String s) {
		if(l == null){
			l = ServiceFramework.getInstance().getLogService();
		}
		l.info("Bair_ModuleUpdate", s);
	} 

	public static void error(String s) {
		if(l == null){
			l = ServiceFramework.getInstance().getLogService();
		}
		l.error("Bair_ModuleUpdate", s);
	} 
}
