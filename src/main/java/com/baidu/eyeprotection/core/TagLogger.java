package com.baidu.eyeprotection.core;

import com.baidu.bair.ext.svc.b_2;

/**
 * Forwards messages under one fixed tag. Null messages are dropped before the call.
 */
public class TagLogger {
    private String tag;

    public TagLogger(String tag) {
        setTag(tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        if (message != null) {
            b_2.a().h().a(tag, message);
        }
    }

    public void warn(String message) {
        if (message != null) {
            b_2.a().h().b(tag, message);
        }
    }

    public void error(String message) {
        if (message != null) {
            b_2.a().h().c(tag, message);
        }
    }
}
