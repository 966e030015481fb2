package com.baidu.bair.ext.svc.session.stat;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairService;

public interface StatSessionProvider extends BairService {

    /**
     * Opens a module updater; listener receives the results of its rounds.
     */
    StatSession openStatSession(BairConfig config, int updateVersion, String extName, int delayMs, int loopMs, int netType, UpdateCallback listener);

}
