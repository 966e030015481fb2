/*
 * Holds the details of one offered update; the constructor sets every field once and there are no
 * setters, so an instance does not change after it is created.
 */
package com.baidu.eyeprotection.update;

/**
 * A newer version offered by the server.
 */
public class UpdateInfo {

    public enum UpdateMode {
        Normal,
        Suggest,
    }

    private String version;
    private String description;
    private String url;
    private long date;
    private long size;
    private String hash;
    private UpdateMode mode;

    /**
     * Stores every argument as given, with no null or range checks, so a null version or url comes
     * back unchanged from its getter.
     */
    public UpdateInfo(String version, String description, String url, long date, long size, String hash,
                      UpdateMode mode) {
        this.version = version;
        this.description = description;
        this.url = url;
        this.date = date;
        this.size = size;
        this.hash = hash;
        this.mode = mode;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public long getDate() {
        return date;
    }
}
