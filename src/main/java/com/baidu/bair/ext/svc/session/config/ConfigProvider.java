/*
 * Service that opens a ConfigStore for an app config and reports version checks to the given
 * callback.
 */
package com.baidu.bair.ext.svc.session.config;

import com.baidu.bair.ext.BairConfig;
import com.baidu.bair.ext.svc.BairService;

public interface ConfigProvider extends BairService {

    ConfigStore openConfig(BairConfig config, VersionCheckCallback listener);

}
