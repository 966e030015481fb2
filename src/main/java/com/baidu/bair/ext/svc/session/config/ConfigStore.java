package com.baidu.bair.ext.svc.session.config;

/**
 * One version updater: check, download, install and cancelDownload each report their outcome as a
 * boolean.
 */
public interface ConfigStore {

    boolean cancelDownload();

    boolean check(int type, String extra, int loopMs);

    boolean install(String path, int closeMode);

    boolean download(String url, String path, int netType);

}
