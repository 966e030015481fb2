/*
 * Public facade over the internal crash reporter. One lazily created shared instance forwards
 * init, listener registration, custom key/value data, manual exception reports and the debug
 * switch to a single impl object created along with it.
 */
package com.baidu.bair.ext.crash;

import android.app.Application;

import java.util.Map;

public class CrashReporter {
	private com.baidu.bair.impl.crash.CrashReporter reporter = new com.baidu.bair.impl.crash.CrashReporter();

	private static CrashReporter instance = null;

	/**
	 * Because the method is synchronized, the first caller creates the instance and every later
	 * caller receives that same object.
	 */
	public static synchronized CrashReporter getInstance() {
		if (instance == null) {
			synchronized (CrashReporter.class) {
				if (instance == null) {
					instance = new CrashReporter();
				}
			}
		}
		return instance;
	}

	
	public synchronized void initialize(Application application) {
		reporter.init(application);
	}


	/**
	 * Add CrashCallback which run when crash accur
	 * 
	 * @param callback
	 *            CrashCallback Instance
	 */
	public void setCrashCallback(CrashCallback callback) {
		reporter.addListener(callback);
	}

	/**
	 * set key/value custom information
	 */
	public synchronized void setCustomInfo(String group, String key, String value) {
		reporter.addCustomData(group, key, value);
	}

	public synchronized void reportException(Throwable e,Map<String,String> extra){
		reporter.onJvmException(e, extra);
	}
	
	/**
	 * Toggle the debug mode of the reporter
	 */
	public synchronized void setEnabled(boolean debugMode) {
		reporter.setDebugMode(debugMode);
	}

}
