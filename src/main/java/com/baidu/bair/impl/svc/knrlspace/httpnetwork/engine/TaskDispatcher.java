package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import android.content.Context;

import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.ext.svc.net.NetTypeListener;
import com.baidu.bair.impl.queue.SignalQueue;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.download.DownloadRecordManager;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors.NetStatusMonitor;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.monitors.NetworkUtils;
import com.baidu.bair.impl.svc.knrlspace.httpnetwork.util.NetLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 任务调度器，负责调度队列中的任务
 */
class TaskDispatcher {

    /**
     * Counts start calls minus stop calls. Threads start on the first start and shut down when the
     * count drops back to zero.
     */
    private AtomicLong refCount;
    private TaskExecutor executor = null;
    /**
     * The executor's work queue, kept so stop can clear it and a rebuilt executor can reuse it.
     */
    private BlockingQueue<Runnable> pendingQueue = null;
    private DispatchThread dispatchThread = null;
    /**
     * Wakes the dispatch thread. It is signalled on add, task finish, delay expiry, network change
     * and stop.
     */
    private SignalQueue signal = new SignalQueue();
    /**
     * Maps an origin string to its pool. addRequest adds entries; only stop clears them.
     */
    private ConcurrentHashMap<String, ConnectionPool> groupsByHost;
    /**
     * Maps a tag to its pool from addRequest until the task completes, is cancelled while not
     * running, or times out while not running. It also serves as the duplicate check.
     */
    private ConcurrentHashMap<String, ConnectionPool> waitingTasks;
    /**
     * Tasks parked after finishing with state 7, waiting for a network type their mask accepts.
     */
    private ConcurrentHashMap<String, RequestTask> autoTasks;
    /**
     * Filled by afterExecute from pool threads and drained only by the dispatch thread.
     */
    private ConcurrentLinkedQueue<RequestTask> finishedQueue;
    private ConcurrentHashMap<String, DelayedTask> delayedTasks;
    private ConcurrentHashMap<String, TimeoutTask> timeoutTasks;
    /**
     * Guards compound updates that span the pools and the tag maps.
     */
    private Object lock = new Object();
    private Context context;

    /**
     * Static, so every dispatcher instance shares them.
     */
    private static int previousNetType;
    private static int currentNetType;

    /**
     * Replaced each time a dispatcher is constructed; other classes reach it through the static
     * getter.
     */
    private static DownloadRecordManager downloadRecords;

    public static DownloadRecordManager getDownloadRecords() {
        return downloadRecords;
    }

    public TaskDispatcher(Context context) {

        // 初始化后台线程和线程池
        this.context = context;
        downloadRecords = new DownloadRecordManager(this.context);

        this.refCount = new AtomicLong(0L);
        previousNetType = NetworkUtils.getNetworkType(context);
        currentNetType = previousNetType;
        finishedQueue = new ConcurrentLinkedQueue<RequestTask>();
        dispatchThread = new DispatchThread();
        groupsByHost = new ConcurrentHashMap<String, ConnectionPool>();
        waitingTasks = new ConcurrentHashMap<String, ConnectionPool>();
        finishedQueue = new ConcurrentLinkedQueue<RequestTask>();
        autoTasks = new ConcurrentHashMap<String, RequestTask>();
        delayedTasks = new ConcurrentHashMap<String, DelayedTask>();
        timeoutTasks = new ConcurrentHashMap<String, TimeoutTask>();

        pendingQueue = new LinkedBlockingQueue<Runnable>();

        int initialPoolSize = NetConfig.getInstance().getThreadCorePoolSize();
        int maxPoolSize = NetConfig.getInstance().getThreadMaxPoolSize();
        long keepAliveTime = NetConfig.getInstance().getThreadKeepAliveTime();

        executor = new TaskExecutor(initialPoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                                    pendingQueue);

        // allowCoreThreadTimeOut exists from API level 9. From that level on, idle core threads
        // may exit after keepAliveTime seconds.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            executor.allowCoreThreadTimeOut(true);
        }

        NetStatusMonitor.getInstance().addListener(new NetChangeListener());
    }

    /**
     * Sends parked tasks back to their queue when the network type matches their mask. For
     * example, new type 2 with mask 3 gives 2 & 3 = 2, so the task is requeued; mask 1 gives 0, so
     * it stays parked.
     */
    private class NetChangeListener implements NetTypeListener {

        @Override
        public void onNetTypeChanged(int netType) {
            previousNetType = currentNetType;
            currentNetType = netType;

            synchronized (lock) {
                // Removing from a ConcurrentHashMap while iterating its key set is allowed,
                // because its iterators are weakly consistent.
                Iterator<String> it = autoTasks.keySet().iterator();
                while (it.hasNext()) {
                    String taskTag = it.next();
                    RequestTask task = autoTasks.get(taskTag);
                    if (task != null && (currentNetType & task.getNetTypeMask()) != 0) {
                        autoTasks.remove(taskTag);
                        dispatchThread.requeueTask(task);
                        signal.signal();
                    }
                }
            }
        }
    }

    // 派发线程，循环处理任务
    private class DispatchThread extends Thread {

        /**
         * Reassigned on every loop pass and used only by the dispatch thread.
         */
        Iterator<String> keyIterator;

        /**
         * Empties finishedQueue completely, one task at a time. States 2 and any unlisted state
         * complete the task, 4 and 8 requeue it, and 7 parks it in autoTasks. State 5 does
         * nothing, so the task stays in waitingTasks and its pool's running map.
         */
        public void drainFinished() {
            RequestTask task = null;
            do {
                task = finishedQueue.poll();
                if (task != null) {
                    // The connection is released before routing, so the dispatch pass that follows
                    // can reuse it.
                    releaseWorker(task.getConnection());
                    task.markDispatched();
                    int state = task.getState();
                    // 根据任务结束时的状态决定后续处理
                    synchronized (lock) {
                        switch(state) {
                            case 2:
                                completeTask(task);
                                break;
                            case 4:
                            case 8:
                                requeueTask(task);
                                break;
                            case 5:
                                break;
                            case 7:
                                moveToAuto(task);
                                break;
                            default:
                                completeTask(task);
                                break;
                        }
                    }
                }
            } while (task != null);
        }

        // 添加一个新任务到线程池执行
        public void dispatchGroup(ConnectionPool group) {
            // Starts only tasks in state 0. The loop stops at the first task that gets no
            // connection, leaving the rest queued for a later pass. The connection gets state 1
            // before the task goes to the executor.
            ConcurrentHashMap<String, RequestTask> queuedMap = group.getQueuedMap();
            synchronized (lock) {
                for (String taskTag : queuedMap.keySet()) {
                    RequestTask task = queuedMap.get(taskTag);
                    if (task.getState() == 0) {
                        HttpConnection worker = acquireWorker(group);
                        if (worker == null) {
                            break;
                        }
                        NetLog.info("add new task: " + taskTag);
                        worker.setState(1);
                        task.setConnection(worker);
                        // Added to running before removal from queued, so a lookup by tag under
                        // the lock always finds it in one of them.
                        group.putRunning(taskTag, task);
                        // The task sent to the executor is the one removed from the queued map.
                        task = group.takeQueued(taskTag);
                        executor.execute(task);
                    }
                }
            }
        }

        /**
         * A tag missing from waitingTasks, as after a cancel or timeout, leaves nothing to do.
         * Otherwise it clears the tag from waitingTasks and running and stops its timeout timer.
         */
        public void completeTask(RequestTask task) {
            String taskTag = task.getTag();
            ConnectionPool group = waitingTasks.get(taskTag);
            if (group != null) {
                waitingTasks.remove(taskTag);
                task = group.takeRunning(taskTag);
                if (task == null) {
                    NetLog.info("Bug!!! Task is not exited in waitMap");
                }
                // Stopping the timer keeps the timeout from touching a task that has already
                // completed.
                TimeoutTask timeoutTask = timeoutTasks.get(taskTag);
                if (timeoutTask != null) {
                    TaskScheduler.getInstance().cancel(timeoutTask.future);
                    timeoutTasks.remove(taskTag);
                }
            }
        }

        /**
         * Only state 2 is reset to 0; other states are left unchanged. Returns false only
         * for a null worker.
         */
        public boolean releaseWorker(HttpConnection worker) {
            boolean ret = false;
            if (worker != null) {
                int state = worker.getState();
                switch (state) {
                    case 2:
                        worker.setState(0);
                        break;
                    default:
                        break;
                }

                ret = true;
            }
            return ret;
        }

        /**
         * Creates a new connection while the pool's count is below maxRequestPerHost; otherwise it
         * asks the pool for an idle one. For example, with a limit of 4, a pool with 3 connections
         * gets a fourth, and a pool with 4 can only reuse one.
         */
        public HttpConnection acquireWorker(ConnectionPool group) {
            HttpConnection ret = null;
            int maxRequestPerHost = NetConfig.getInstance().getMaxRequestPerHost();
            int groupCount = group.getCount();

            if (groupCount < maxRequestPerHost) {
                ret = new HttpConnection();
                group.addConnection(ret);
            } else {
                ret = group.getIdleConnection();
            }

            return ret;
        }

        /**
         * Takes the task out of the running map and parks it in autoTasks. Its waitingTasks entry
         * stays, so cancel and timeout can still find it.
         */
        public void moveToAuto(RequestTask task) {
            String taskTag = task.getTag();
            ConnectionPool group = waitingTasks.get(taskTag);
            if (group != null) {
                if (group.takeRunning(taskTag) == null) {
                    NetLog.info("Bug!!! Task is not exited in waitMap");
                }
                autoTasks.put(taskTag, task);
            }
        }

        /**
         * Precondition: the tag still has a waitingTasks entry. The task is reset before it
         * returns to the queue, so dispatchGroup can start it again.
         */
        public void requeueTask(RequestTask task) {
            String taskTag = task.getTag();
            ConnectionPool group = waitingTasks.get(taskTag);
            group.takeRunning(taskTag);
            task.reset();
            group.putQueued(taskTag, task);
        }

        @Override
        public void run() {
            // Each pass drains finished tasks first, so freed connections are available. It then
            // tries every pool, and finally waits for the next signal.
            while (!isInterrupted()) {
                drainFinished();
                keyIterator = groupsByHost.keySet().iterator();

                while (keyIterator.hasNext()) {
                    ConnectionPool group = groupsByHost.get(keyIterator.next());
                    dispatchGroup(group);
                }

                NetLog.info("dispatch thread wait");
                // After interrupting, stop sends a signal, so this wait can end and the loop
                // condition can see the interrupt.
                signal.take();
                NetLog.info("dispatch thread run");
            }
        }
    }

    /**
     * Thread pool that hands every finished RequestTask back to the dispatch thread through
     * finishedQueue and the signal.
     */
    private class TaskExecutor extends ThreadPoolExecutor {

        private ReentrantLock pauseLock = new ReentrantLock();
        private Condition resumeCondition = pauseLock.newCondition();
        private boolean paused;

        public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit time,
                            BlockingQueue<Runnable> queue) {
            super(corePoolSize, maxPoolSize, keepAliveTime, time, queue);
        }

        @Override
        protected void afterExecute(Runnable t, Throwable throwable) {
            super.afterExecute(t, throwable);
            // Only RequestTasks are passed to this pool's execute, so the cast holds.
            RequestTask task = (RequestTask) t;
            // This runs even when the task threw, so every task that ran reaches drainFinished.
            finishedQueue.add(task);
            signal.signal();
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);

            pauseLock.lock();

            try {
                while (paused) {
                    resumeCondition.await();
                }
            } catch (InterruptedException ie) {
                // Restores the interrupt on the worker thread instead of dropping it.
                t.interrupt();
            } finally {
                pauseLock.unlock();
            }
        }
    }

    /**
     * Aborts a task on a scheduler thread. Cleanup is added only when cancelRequest found the task
     * not running.
     */
    private class CancelTask implements Runnable {

        private RequestTask request = null;
        private boolean needCleanup = false;

        public CancelTask(RequestTask task, boolean needCleanup) {
            this.request = task;
            this.needCleanup = needCleanup;
        }

        @Override
        public void run() {
            request.abort();
            if (needCleanup) {
                request.cleanup();
            }
        }
    }

    /**
     * Fires when the request timeout expires. A task still queued leaves waitingTasks, gets
     * state 6 and runs at once on the scheduler. That skips the executor, so afterExecute never
     * sees it.
     */
    private class TimeoutTask implements Runnable {

        private RequestTask request = null;
        /**
         * Kept so completeTask can cancel this timer once the task finishes.
         */
        public ScheduledFuture<?> future;

        public TimeoutTask(RequestTask request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (request != null) {
                String taskTag = request.getTag();
                NetLog.info("taskTag " + taskTag);
                synchronized (lock) {
                    // No entry means the task already left waitingTasks through completion, cancel
                    // or an earlier timeout.
                    ConnectionPool group = waitingTasks.get(taskTag);
                    if (group != null) {
                        RequestTask task = group.takeQueued(taskTag);
                        if (task != null) {
                            waitingTasks.remove(taskTag);
                            NetLog.info("request is wait, run now");
                            task.setState(6);
                            TaskScheduler.getInstance().schedule(task, 0, TimeUnit.MILLISECONDS);
                        } else {
                            // A running task is only notified and keeps its waitingTasks entry.
                            // A task found in neither map, parked in autoTasks or still waiting out
                            // its delay, leaves waitingTasks and autoTasks, and its delay is
                            // cancelled. Cleanup errors are ignored.
                            task = group.getRunningMap().get(taskTag);
                            if (task != null) {
                                NetLog.info("request is runing, notify it");
                                request.notifyTimedOut();
                            } else {
                                NetLog.info("request is a auto task, remove it");
                                autoTasks.remove(taskTag);
                                waitingTasks.remove(taskTag);
                                DelayedTask delayedTask = delayedTasks.get(taskTag);
                                if (delayedTask != null) {
                                    delayedTask.cancel();
                                }
                            }
                            try {
                                request.cleanup();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                // Removed in every case, including when the tag was no longer waiting.
                timeoutTasks.remove(taskTag);
            }
        }
    }

    /**
     * Holds a request back for its delay. state goes from 1 to 2 on cancel or from 1 to 3 on run.
     * Every caller of cancel holds lock, as run does, so only the first of the two takes effect.
     */
    private class DelayedTask implements Runnable {

        private RequestTask request;
        private ScheduledFuture<?> timer;
        // 1: 等待执行, 2: 已取消, 3: 已执行
        private int state;

        public DelayedTask(RequestTask request) {
            this.request = request;
            this.state = 1;
        }

        public RequestTask getRequest() {
            return request;
        }

        public void setTimer(ScheduledFuture<?> task) {
            this.timer = task;
        }

        /**
         * Returns true when the delay is cancelled, whether by this call or an earlier one, and
         * false once it has run.
         */
        public boolean cancel() {
            boolean ret = true;
            switch (state) {
                case 1:
                    state = 2;
                    TaskScheduler.getInstance().cancel(timer);
                    delayedTasks.remove(request.getTag());
                    break;
                case 2:
                    break;
                default:
                    ret = false;
            }
            return ret;
        }

        @Override
        public void run() {
            synchronized (lock) {
                switch (state) {
                    case 1:
                        NetLog.info("run delay task: " + request.getTag());
                        // The task is in no running map yet, so this just resets it into
                        // the queue.
                        dispatchThread.requeueTask(request);
                        signal.signal();
                        state = 3;
                        break;
                    default:
                        break;
                }
                // Also reached after a cancel has already removed the entry; removing a missing
                // key has no effect.
                delayedTasks.remove(request.getTag());
            }
        }
    }

    // 合成host字符串 host = protocol://host:port
    private String buildOrigin(String location) {
        String host = "";
        URL requestUrl;
        try {
            requestUrl = new URL(location);
        } catch (MalformedURLException e) {
            NetLog.info("url error " + e.toString());
            return "";
        }

        int port = requestUrl.getPort();
        if (-1 == port) {
            if (requestUrl.getProtocol().equals("http")) {
                port = 80;
            } else if (requestUrl.getProtocol().equals("https")) {
                port = 443;
            } else {
                port = 0;
            }
        }
        host = requestUrl.getProtocol() + "://" + requestUrl.getHost() + ":" + port;

        return host;
    }

    // 添加一个请求，成功时返回任务标记
    public String addRequest(HttpRequest request) {
        // Returns the request id as the tag. It returns null for a null request, a bad URL, or an
        // id that is still waiting.
        String taskTag = null;

        if (request == null) {
            NetLog.info("request is null!!! ");
            return taskTag;
        }
        String host = buildOrigin(request.getUrl());
        if (host.equals("")) {
            NetLog.info("add request failed, error url " + host);
            return taskTag;
        }

        // group有空不空的情况，所以group有可能为空
        synchronized (lock) {

            // 检查任务是否重复添加
            if (waitingTasks.get(request.getId()) != null) {
                // A second add with the same id is rejected until the first one leaves
                // waitingTasks.
                NetLog.info("please don't add the same request!");
                return taskTag;
            }
            ConnectionPool group = groupsByHost.get(host);
            if (group == null) {
                group = new ConnectionPool(host);
            }

            RequestTask task = new RequestTask(request, context);
            taskTag = request.getId();
            // 将group重新放回groupsByHost
            groupsByHost.put(host, group);
            // The tag is registered before the delay-or-queue choice, so cancel and timeout can
            // find it on either path.
            waitingTasks.put(taskTag, group);

            long delay = request.getDelay();
            // The delay is dropped once the deadline createTime + timeout has passed. Example:
            // createTime 1000, timeout 500 and now 1600 give -100, so the task goes straight to
            // the queue.
            if (delay <= 0 || ((request.getTimeout() + request.getCreateTime() - System.currentTimeMillis()) <= 0)) {
                delay = 0;
            }

            // A delayed task goes only into delayedTasks. DelayedTask.run later queues it through
            // requeueTask.
            if (delay > 0) {
                DelayedTask delayedTask = new DelayedTask(task);
                delayedTasks.put(taskTag, delayedTask);
                ScheduledFuture<?> scheduledTask = TaskScheduler.getInstance().schedule(
                    delayedTask, delay, TimeUnit.MILLISECONDS);
                delayedTask.setTimer(scheduledTask);
            } else {
                group.putQueued(taskTag, task);
            }

            // A timeout of zero or less schedules no timer. The timer counts from now, not from
            // createTime.
            if (request.getTimeout() > 0) {
                TimeoutTask timerTask = new TimeoutTask(task);
                timeoutTasks.put(taskTag, timerTask);
                timerTask.future = TaskScheduler.getInstance().schedule(timerTask,
                    request.getTimeout(), TimeUnit.MILLISECONDS);
            }

            // Wakes the dispatch thread so a task queued without delay can start on the next pass.
            signal.signal();
            NetLog.info("add request success, taskTag " + taskTag);
        }
        return taskTag;
    }

    // 按照任务标记取消一个任务
    public boolean cancelRequest(String taskTag) {
        // A running task keeps its entries and is only aborted; its end then passes through
        // drainFinished. Any other task leaves waitingTasks and whichever holds it: the queue,
        // autoTasks, or the delay. That task is then aborted and cleaned up.
        if (taskTag == null) {
            return false;
        }

        RequestTask task = null;
        boolean needCleanup = false;

        synchronized (lock) {
            ConnectionPool group = waitingTasks.get(taskTag);
            if (group == null) {
                NetLog.info("request don't exists");
                return false;
            }

            task = group.getRunningMap().get(taskTag);
            if (task != null) {
                // 正在执行的任务只中止，不做清理
                needCleanup = false;
            } else {
                waitingTasks.remove(taskTag);
                task = group.takeQueued(taskTag);

                if (task == null) {
                    task = autoTasks.get(taskTag);
                    if (task == null) {
                        DelayedTask delayedTask = delayedTasks.get(taskTag);
                        task = delayedTask.getRequest();
                        delayedTask.cancel();
                        needCleanup = true;
                    } else {
                        autoTasks.remove(taskTag);
                        needCleanup = true;
                    }
                } else {
                    needCleanup = true;
                }
            }
        }

        if (task == null) {
            NetLog.info("request don't exists");
            return false;
        }

        CancelTask cancelTask = new CancelTask(task, needCleanup);
        // Abort runs on the scheduler after the lock is released, so this call does not wait for
        // it.
        TaskScheduler.getInstance().schedule(cancelTask, 0, TimeUnit.MICROSECONDS);
        NetLog.info("cancel request success!");

        return true;
    }

    // 启动
    public void start() {
        // Only the first start counted from zero launches the dispatch thread. If an earlier stop
        // shut the executor down, it is rebuilt around the same pendingQueue.
        if (this.refCount.incrementAndGet() == 1L) {
            // FROYO is API level 8. Below it, HTTP keep-alive is turned off for the whole process.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
            this.dispatchThread.start();
            if (this.executor.isShutdown() || this.executor.isTerminated()) {
                int initialPoolSize = NetConfig.getInstance().getThreadCorePoolSize();
                int maxPoolSize = NetConfig.getInstance().getThreadMaxPoolSize();
                long keepAliveTime = NetConfig.getInstance().getThreadKeepAliveTime();
                this.executor = new TaskExecutor(initialPoolSize, maxPoolSize, keepAliveTime,
                    TimeUnit.SECONDS, this.pendingQueue);
            }
        }
    }

    // 停止
    public void stop() {
        // Only the last stop acts. shutdownNow interrupts running workers, pending delays are
        // cancelled and parked tasks dropped, then queues and the tag-to-pool maps are emptied. A
        // thread starts only once, so the next start gets a new dispatch thread.
        if (this.refCount.decrementAndGet() == 0L) {
            this.dispatchThread.interrupt();
            this.signal.signal();
            this.dispatchThread = new DispatchThread();
            // shutdownNow also removes unstarted tasks from the work queue and returns them
            // without running them.
            this.executor.shutdownNow();
            synchronized (this.lock) {
                for (DelayedTask delayedTask : this.delayedTasks.values()) {
                    delayedTask.cancel();
                }
                this.autoTasks.clear();
            }
            this.waitingTasks.clear();
            this.groupsByHost.clear();
            this.finishedQueue.clear();
            this.pendingQueue.clear();
        }
    }
}
