/*
 * Hands out one cloud-control controller per app id and keeps them in a map. All controllers share
 * one single-thread scheduled executor, so their sends and retries run one at a time.
 */
package com.baidu.bair.impl.svc.core.cloudcontrol;

import android.content.Context;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.cloudcontrol.CloudControl;
import com.baidu.bair.ext.svc.cloud.ConfigRequester;
import com.baidu.bair.impl.svc.core.ServiceFramework;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class CloudControlService implements CloudControl {

	/**
	 * Sent as the RPC version of every request and placed in the sessionId of stat reports.
	 */
	public static String version = "2";
	private Map<String,CloudControlEntry> controllers;
	private ScheduledThreadPoolExecutor executor;
	
	class CloudControlEntry{
		public BairConfig runtime;
		public String appId;
		public ConfigRequester controller;
		
		CloudControlEntry(BairConfig runtime)
		{
			this.runtime = runtime;
			this.appId = runtime.getAppId();
		}
	}

	public CloudControlService(){
		this.controllers = new HashMap<String, CloudControlEntry>();
		this.executor = new ScheduledThreadPoolExecutor(1);
	}
	
	@Override
	public int init(Context context) {
		return 0;
	}

	@Override
	public ConfigRequester getController(BairConfig runtime) {
		if (runtime == null) {
			runtime = ServiceFramework.getInstance().getBairInfo();
		}
		CloudControlEntry entry = new CloudControlEntry(runtime);
		String key = entry.appId;
		synchronized(controllers){
			CloudControlEntry oldEntry = controllers.get(key);
			if(oldEntry != null) {		//直接获取原controller
				CloudControlLogger.log("get CloudController from map : " + key);
				return oldEntry.controller;
			}else {						//创建新的controller
				entry.controller = new CloudControlController(entry, this);
				controllers.put(key, entry);
				CloudControlLogger.log("create CloudController : " + key);
				return entry.controller;
			}
		}
	}

	@Override
	public void release() {
		// After release the map is null, so getController must not be called again.
		synchronized(controllers)
		{
			controllers.clear();
			controllers = null;
		}
	}

	public ScheduledThreadPoolExecutor getScheduledExecutor(){
		return this.executor;
	}

}
