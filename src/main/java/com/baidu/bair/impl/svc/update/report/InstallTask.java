/*
 * Runnable posted by VersionUpdater.install for close mode 1 that silently installs the stored
 * path on the handler thread; run ignores whatever installSilently returns.
 */
package com.baidu.bair.impl.svc.update.report;

import com.baidu.bair.ext.util.install.PackageInstaller;

class InstallTask implements Runnable {
    final VersionUpdater updater;
    final String path;
    InstallTask(VersionUpdater updater, String path) {
        this.updater = updater;
        this.path = path;
    }

    @Override
    public void run() {
        PackageInstaller.installSilently(path);
    }
}
