/*
 * Holds one update-server module entry in two halves. The constructor fixes the offer: version,
 * id, download url, md5, size, type and scheduling values. The setters record the outcome of the
 * download afterwards: setResult stores status and message, and setState with setPath or setData
 * stores where the bytes ended up. getFileSize reads back their length.
 */
package com.baidu.bair.impl.svc.update.module;

import java.io.File;

/**
 * One module offered by the module update server (an entry of r.h[].c[]), and what became of its
 * download. type 1 is kept as a file, type 2 in memory.
 */
public class ModuleInfo {
    private int version;
    private int id;
    private String name;
    private String updateTag;
    private int size;
    private int type;
    private String md5;
    private String extra;
    private String url;
    private int channel;
    private int interval;
    private int priority;

    /**
     * The outcome fields stay 0 or null until the download flow calls the setters.
     */
    private int status;
    private String message;
    private int state;
    private String path;
    private byte[] data;

    public ModuleInfo(int version, int id, String name, String updateTag, int size, int type, String md5,
            String extra, String url, int channel, int interval, int priority) {
        this.version = version;
        this.id = id;
        this.name = name;
        this.updateTag = updateTag;
        this.size = size;
        this.type = type;
        this.md5 = md5;
        this.extra = extra;
        this.url = url;
        this.channel = channel;
        this.interval = interval;
        this.priority = priority;
    }

    public int getVersion() {
        return version;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUpdateTag() {
        return updateTag;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getMd5() {
        return md5;
    }

    public String getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public int getChannel() {
        return channel;
    }

    public int getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * status 1 ready, 2 failed, 3 cancelled; message says why.
     */
    public void setResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Returns 0 until setResult has been called.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Where the module ended up: 1 in the file at path, 2 in data.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Bytes of the module as it was received.
     */
    public long getFileSize() {
        // In-memory data wins over path: a module with 1024 bytes in data reports 1024 whatever
        // path holds.
        if (data != null) {
            return data.length;
        }
        // With neither data nor path set the size is 0; File.length also gives 0 for a path whose
        // file does not exist.
        return path == null ? 0 : new File(path).length();
    }
}
