package com.baidu.bair.ext.svc.update.module;

import com.baidu.bair.ext.svc.session.stat.StatSessionProvider;

/**
 * The module update service ("svc:moudleupdate").
 */
public interface ModuleUpdateProvider extends StatSessionProvider {
}
