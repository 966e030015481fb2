/*
 * Callback a config source calls with each changed key and its new value.
 */
package com.baidu.bair.impl.svc.config;

/**
 * Told by ConfigManager when a value under the observed key or prefix changes.
 */
public interface ConfigObserver {

    void onConfigChanged(String key, String value);
}
