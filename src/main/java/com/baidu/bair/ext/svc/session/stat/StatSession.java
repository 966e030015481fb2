package com.baidu.bair.ext.svc.session.stat;

public interface StatSession {

    /**
     * Starts the module update check; false when one is already running.
     */
    boolean start();

}
