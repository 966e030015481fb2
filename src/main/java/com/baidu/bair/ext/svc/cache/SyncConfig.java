/*
 * Settings bundle passed to RecordStore.save, made mostly of plain get/set pairs. Each instance
 * draws its own uuid at construction and exposes it read-only; startTime likewise has only a
 * getter. Defaults are no retries, disabled, not reporting, not self-protected, netTypeMask 2 and
 * deadline -1.
 */
package com.baidu.bair.ext.svc.cache;

import java.util.UUID;

public class SyncConfig {

    private long delay;
    private int retryCount = 0;
    private boolean enabled = false;
    private long startTime;
    private boolean reporting = false;
    private String token;
    private int status;
    private boolean selfProtected = false;
    /**
     * Random UUID drawn per instance; with no setter, it stays fixed for the object's life.
     */
    private String uuid = UUID.randomUUID().toString();
    /**
     * 24 * 60 * 60 = 86400, the number of seconds in a day.
     */
    private long interval = 24 * 60 * 60L;
    private int netTypeMask = 2;
    private long deadline = -1L;

    public int getRetryCount() { return retryCount; }

    public void setRetryCount(int count) { retryCount = count; }

    public void setDelay(long time) { delay = time; }

    public void setToken(String tok) { token = tok; }

    public void setEnabled(boolean flag) { enabled = flag; }

    public int getNetTypeMask() { return netTypeMask; }

    public void setNetTypeMask(int mask) { netTypeMask = mask; }

    public void setInterval(long seconds) { interval = seconds; }

    public void setReporting(boolean flag) { reporting = flag; }

    public long getStartTime() { return startTime; }

    public void setStatus(int val) { status = val; }

    public void setDeadline(long time) { deadline = time; }

    public void setSelfProtected(boolean flag) { selfProtected = flag; }

    public long getDelay() { return delay; }

    public boolean isEnabled() { return enabled; }

    public long getInterval() { return interval; }

    public int getStatus() { return status; }

    public boolean isReporting() { return reporting; }

    public long getDeadline() { return deadline; }

    public String getToken() { return token; }

    public boolean isSelfProtected() { return selfProtected; }

    public String getUuid() { return uuid; }
}
