/*
 * Keeps one process-wide manager that passes add, start, cancel and stop calls to a single
 * TaskDispatcher built from the first Context given. Building it also registers the
 * NetStatusMonitor singleton for connectivity-change broadcasts.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import android.content.Context;
import android.content.IntentFilter;

import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors.NetStatusMonitor;

/**
 * Http任务管理者，这个类管理和维护所有HTTP请求.
 */
public class HttpTaskManager {
    private TaskDispatcher manager = null;
    // 客户端的Application Context
    private Context context = null;

    private static volatile HttpTaskManager instance = null;

    private HttpTaskManager(Context context) {
        this.context = context;
        manager = new TaskDispatcher(this.context);
        // 注册广播接收者，接收网络变化信息
        this.context.registerReceiver(NetStatusMonitor.getInstance(),
                                      new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Double-checked locking on the volatile field. Only the context of the first call is used;
     * later contexts are ignored.
     */
    public static HttpTaskManager getInstance(Context context) {
        if (null == instance) {
            synchronized (HttpTaskManager.class) {
                if (null == instance) {
                    instance = new HttpTaskManager(context);
                }
            }
        }

        return instance;
    }

    // 向任务管理添加HTTP请求
    public String addRequest(HttpRequest request) {
        // Returns the dispatcher's tag, which is the request id, or null when the request is
        // rejected.
        return manager.addRequest(request);
    }

    // 启动任务管理
    public void start() {
        // The dispatcher counts start and stop calls, so each start should be matched by one stop.
        manager.start();
    }

    // 终止一个任务,参数为任务唯一标记
    public boolean cancelRequest(String tag) {
        return manager.cancelRequest(tag);
    }

    // 关闭任务
    public void stop() {
        manager.stop();
    }

}
