/*
 * Tracks, for one host, a list of HttpConnection objects plus two maps of RequestTask keyed by id,
 * one for queued and one for running tasks. Callers move a task between the maps by taking it from
 * one and putting it into the other, and they find idle connections by their state. Connections
 * are only appended, so the list and count grow and never shrink.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentHashMap;

class ConnectionPool {
    private List<HttpConnection> connections;

    private int count;

    private ConcurrentHashMap<String, RequestTask> queuedMap;

    private ConcurrentHashMap<String, RequestTask> runningMap;

    private String host;

    public ConnectionPool(String host) {
        this.host = host;
        connections = new LinkedList<HttpConnection>();
        queuedMap = new ConcurrentHashMap<String, RequestTask>();
        runningMap = new ConcurrentHashMap<String, RequestTask>();
    }

    /**
     * With a null or empty id it removes and returns whichever entry the key iterator yields
     * first, which for ConcurrentHashMap follows no set order. Otherwise it removes and returns
     * the task stored under id, or null if there is none.
     */
    private RequestTask takeFromMap(ConcurrentHashMap<String, RequestTask> map,
            String id) {
        if (map.isEmpty()) {
            return null;
        }

        RequestTask task = null;
        if (id == null || id.length() == 0) {
            String key = map.keySet().iterator().next();
            task = map.get(key);
            map.remove(key);
        } else {
            task = map.get(id);
            if (task != null) {
                map.remove(id);
            }
        }
        return task;
    }

    private void putIntoMap(ConcurrentHashMap<String, RequestTask> map,
            String id, RequestTask task) {
        // Null tasks are ignored because ConcurrentHashMap rejects null values.
        if (task == null) {
            return;
        }
        map.put(id, task);
    }

    /**
     * @return the number of connections added to this pool
     */
    public int getCount() {
        return count;
    }

    public RequestTask takeQueued(String id) {
        return takeFromMap(queuedMap, id);
    }

    public void putQueued(String id, RequestTask task) {
        putIntoMap(queuedMap, id, task);
    }

    public boolean addConnection(HttpConnection conn) {
        if (conn == null) {
            return false;
        }
        count++;
        connections.add(conn);
        return true;
    }

    public RequestTask takeRunning(String id) {
        return takeFromMap(runningMap, id);
    }

    /**
     * Returns the first connection in insertion order whose state is 0, or null if there is
     * none.
     */
    public HttpConnection getIdleConnection() {
        ListIterator<HttpConnection> iter = connections.listIterator();
        HttpConnection conn = null;
        while (iter.hasNext()) {
            conn = iter.next();
            if (conn.getState() == 0) {
                return conn;
            }
        }
        return null;
    }

    public void putRunning(String id, RequestTask task) {
        putIntoMap(runningMap, id, task);
    }

    /**
     * The live maps are returned, not copies, so callers read and change the pool's own state.
     */
    public ConcurrentHashMap<String, RequestTask> getQueuedMap() {
        return queuedMap;
    }

    public ConcurrentHashMap<String, RequestTask> getRunningMap() {
        return runningMap;
    }
}
