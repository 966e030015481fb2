/*
 * Mutable holder for one cached item: its key, label and path, its payload bytes and size,
 * transfer progress in transferred and delta, numeric type, state and priority, and access, modify
 * and create times. Each field is a plain get/set pair with no checks. type and state start at 0,
 * and createTime is the only field fixed at construction.
 */
package com.baidu.bair.ext.svc.cache;

public class CacheRecord {

    private long transferred;
    private String label;
    private String key;
    private int type = 0;
    private long size;
    private byte[] data;
    private long accessTime;
    /**
     * Milliseconds since the epoch when the object is built; with no setter, it can only be read.
     */
    private long createTime = System.currentTimeMillis();
    private int priority;
    private String path;
    private long modifyTime;
    private String extra;
    private int state = 0;
    /**
     * Nothing here keeps delta below transferred or size consistent with data.
     */
    private long delta;

    public String getKey() { return key; }

    public void setType(int val) { type = val; }

    public void setDelta(long val) { delta = val; }

    public void setKey(String val) { key = val; }

    public void setData(byte[] val) { data = val; }

    public String getLabel() { return label; }

    public void setState(int val) { state = val; }

    public void setTransferred(long val) { transferred = val; }

    public void setLabel(String val) { label = val; }

    public String getPath() { return path; }

    public void setPriority(int val) { priority = val; }

    public void setSize(long val) { size = val; }

    public void setPath(String val) { path = val; }

    public int getType() { return type; }

    public void setModifyTime(long val) { modifyTime = val; }

    public void setExtra(String val) { extra = val; }

    public long getDelta() { return delta; }

    public void setAccessTime(long val) { accessTime = val; }

    public long getTransferred() { return transferred; }

    public long getSize() { return size; }

    public long getCreateTime() { return createTime; }

    public long getModifyTime() { return modifyTime; }

    public long getAccessTime() { return accessTime; }

    public int getState() { return state; }

    public byte[] getData() { return data; }

    public String getExtra() { return extra; }
}
