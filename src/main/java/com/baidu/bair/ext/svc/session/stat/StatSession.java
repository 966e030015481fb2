package com.baidu.bair.ext.svc.session.stat;

public interface StatSession {

    /**
     * Tells whether this session is still active.
     */
    boolean isActive();

}
