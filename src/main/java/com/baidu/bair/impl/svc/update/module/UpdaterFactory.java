/*
 * Creates ModuleUpdater sessions that share the one handler thread started in init.
 * openStatSession checks the callback and net type, and falls back to the framework's default
 * config when none is given. It returns the initialized updater, or null if init fails; start is
 * not called here. release quits the shared thread's looper, after which checks posted by any
 * session no longer run.
 */
package com.baidu.bair.impl.svc.update.module;

import android.content.Context;
import android.os.HandlerThread;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.session.stat.StatSession;
import com.baidu.bair.ext.svc.session.stat.UpdateCallback;
import com.baidu.bair.ext.svc.update.module.ModuleUpdateProvider;
import com.baidu.bair.impl.util.check.ArgChecker;
import com.baidu.bair.impl.svc.core.ServiceFramework;

public class UpdaterFactory implements ModuleUpdateProvider {
	private Context context;

	private HandlerThread handlerThread;

	public UpdaterFactory() {
	}

	@Override
	public int init(Context context) {
		this.context = context;
		// init must run before openStatSession, which hands this thread to each new updater.
		handlerThread = new HandlerThread("HandlerThread--MU");
		handlerThread.start();
		return 0;
	}

	@Override
	public StatSession openStatSession(final BairConfig config, int updateVersion, String extName, int delayMs,
			int loopMs, int netType, final UpdateCallback callback) {
		ArgChecker.checkNotNull(callback);
		ArgChecker.checkNetType(netType);

		BairConfig tmpConfig = config;
		if(tmpConfig == null){
			tmpConfig = ServiceFramework.getInstance().getDefaultConfig();
		}
		ModuleUpdater updater = new ModuleUpdater(context);
		

		if(updater.init(tmpConfig, updateVersion, extName, delayMs, loopMs, netType, callback, handlerThread)){
			ModuleLog.info("updater init ok");
		}else{
			ModuleLog.info("updater init failed");
			return null;
		}
		
		return updater;
	}
	@Override
	public void release(){
		handlerThread.getLooper().quit();
	}
}
