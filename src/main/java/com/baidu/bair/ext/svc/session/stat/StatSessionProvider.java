package com.baidu.bair.ext.svc.session.stat;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairService;

public interface StatSessionProvider extends BairService {

    /**
     * Opens a stat session for one id; listener receives its updates.
     */
    StatSession openStatSession(BairConfig config, int idType, String id, int category, int flag, int timeout, UpdateCallback listener);

}
