/*
 * Forwards info, warn and error messages under a fixed tag to the logger of the shared
 * BairContext, silently dropping null messages.
 */
package com.baidu.eyeprotection.core;

import com.baidu.bair.ext.svc.BairContext;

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
            BairContext.getInstance().getLogger().info(tag, message);
        }
    }

    public void warn(String message) {
        if (message != null) {
            BairContext.getInstance().getLogger().warn(tag, message);
        }
    }

    public void error(String message) {
        if (message != null) {
            BairContext.getInstance().getLogger().error(tag, message);
        }
    }
}
