/*
 * Callback that receives a changed map of config entries by name, plus an integer type.
 */
package com.baidu.bair.impl.svc.config;

import com.baidu.bair.ext.svc.cloud.ConfigValues;

import java.util.Map;

/**
 * Listener for configuration entries.
 */
public interface ConfigEntriesListener {
	public void onEntriesChanged(int type, Map<String, ConfigValues.ConfigValue> entries);
}
