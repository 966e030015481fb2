package com.baidu.bair.impl.svc.update.module;

class CheckTask implements Runnable {
	final ModuleUpdater updater;

	CheckTask(ModuleUpdater m) {
		updater = m;
	}

	@Override
	public void run() {
		updater.doCheck();
	}
}
