package com.baidu.bair.ext.svc.session.config;

/**
 * Each apply method reports its outcome as a boolean.
 */
public interface ConfigStore {

    boolean isLoaded();

    boolean applyOption(int idType, String id, int optionValue);

    boolean applyValue(String name, int value);

    boolean applyFlag(String id, String name, int value);

}
