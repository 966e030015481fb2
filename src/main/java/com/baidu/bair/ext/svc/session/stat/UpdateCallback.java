/*
 * Callback contract for a module update round. It reports the newest version and one ModuleResult
 * per module, keyed by module id. ModuleResult is an immutable record whose fields the constructor
 * sets, taking them in declaration order.
 */
package com.baidu.bair.ext.svc.session.stat;

import java.util.HashMap;

/**
 * Receives the outcome of a module update round.
 */
public interface UpdateCallback {

    /**
     * version is the newest module set version; results are keyed by module id.
     */
    void onResult(int version, HashMap<String, ModuleResult> results);

    /**
     * One module of the round. status is 0 when it is ready (downloaded or already present).
     */
    class ModuleResult {
        public final String name;
        public final int version;
        public final String updateTag;
        public final String md5;
        /**
         * fileSize is a long and size an int, and the constructor takes them next to each other,
         * so keep them apart when passing arguments.
         */
        public final long fileSize;
        public final int size;
        public final int type;
        public final int channel;
        /**
         * 0 means ready; any other value means the module is not ready for use.
         */
        public final int status;
        public final String extra;
        public final int flag;
        public final int priority;

        public ModuleResult(String name, int version, String updateTag, String md5, long fileSize, int size,
                int type, int channel, int status, String extra, int flag, int priority) {
            this.name = name;
            this.version = version;
            this.updateTag = updateTag;
            this.md5 = md5;
            this.fileSize = fileSize;
            this.size = size;
            this.type = type;
            this.channel = channel;
            this.status = status;
            this.extra = extra;
            this.flag = flag;
            this.priority = priority;
        }
    }
}
