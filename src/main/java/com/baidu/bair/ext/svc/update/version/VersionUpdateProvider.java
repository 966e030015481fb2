package com.baidu.bair.ext.svc.update.version;

import com.baidu.bair.ext.svc.session.config.ConfigProvider;

/**
 * The version update service ("svc:versionupdate").
 */
public interface VersionUpdateProvider extends ConfigProvider {
}
