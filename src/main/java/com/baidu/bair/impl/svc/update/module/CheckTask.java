/*
 * Runnable posted on the updater's handler; each run starts one check by calling doCheck.
 */
package com.baidu.bair.impl.svc.update.module;

class CheckTask implements Runnable {
	final ModuleUpdater updater;

	CheckTask(ModuleUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		updater.doCheck();
	}
}
