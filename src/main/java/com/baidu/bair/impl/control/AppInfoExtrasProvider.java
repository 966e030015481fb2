/*
 * Supplies app identity as report extras: id, name, version and channel under keys 100 to 103. It
 * reads them from the BairConfig and builds a new map on each getExtras call;
 * BairManager.setAppInfo submits it as report 2.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.ext.BairConfig;

import java.util.HashMap;

class AppInfoExtrasProvider implements Scheduler.ExtrasProvider {

    final BairManager manager;
    final BairConfig appInfo;

    AppInfoExtrasProvider(BairManager owner, BairConfig info) {
        manager = owner;
        appInfo = info;
    }

    @Override
    public HashMap<Integer, String> getExtras() {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(100, appInfo.getAppId());
        map.put(101, appInfo.getAppName());
        map.put(102, appInfo.getAppVersion());
        map.put(103, appInfo.getChannel());
        return map;
    }

}
