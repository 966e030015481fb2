package com.baidu.bair.ext.svc.cloudcontrol;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairService;
import com.baidu.bair.ext.svc.cloud.ConfigRequester;

/**
 * Cloud control service: one config requester per app config.
 */
public interface CloudControl extends BairService {

    /**
     * A null config stands for the framework's own config.
     */
    ConfigRequester getController(BairConfig runtime);
}
