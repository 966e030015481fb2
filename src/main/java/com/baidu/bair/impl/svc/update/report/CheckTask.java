/*
 * Runnable posted to the update handler that runs one version check by calling back into the
 * updater's doCheck.
 */
package com.baidu.bair.impl.svc.update.report;

class CheckTask implements Runnable {
    final VersionUpdater updater;

    CheckTask(VersionUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.doCheck();
    }
}
