/*
 * Drives named timelines of TimedTasks from a Ticker. create registers the engine as the ticker's
 * listener, and each onTick converts tick counts to milliseconds and advances every TaskQueue by
 * the ticks elapsed since the previous tick. Tasks added with addTask wait in pendingQueues and
 * join their timeline at the start of the next tick, so adding during a tick never touches the map
 * being iterated. Finished timelines are removed and reported to the listener, and a reset
 * requested during a tick is deferred until the tick ends.
 */
package com.baidu.eyeprotection.base.timing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class TimeEngine implements TickListener{
    public static class NullListener implements TimeEngineListener {

        @Override
        public void onAllDone() {

        }

        @Override
        public void onTaskFinished(String timeLineName) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onPause() {

        }
    }

    protected Map<String, TaskQueue> timelines = new HashMap<String, TaskQueue>();
    protected Map<String,LinkedList<TimedTask>> pendingQueues = new HashMap<String, LinkedList<TimedTask>>();
    protected Ticker ticker;
    protected boolean updating = false;
    protected boolean resetRequested = false;
    /**
     * Tick count of the previous onTick, not milliseconds; it is 0 after a reset.
     */
    protected long lastTime = 0;
    protected TimeEngineListener listener = new NullListener();

    /**
     * The constructor is protected; create is the shown way to get an engine wired to its ticker.
     */
    protected TimeEngine(Ticker ticker) {
        if(ticker == null)
        {
            throw new IllegalArgumentException("time engine ticker must not be null");
        }
        this.ticker = ticker;
    }

    public static TimeEngine create(Ticker ticker)
    {
        TimeEngine engine = new TimeEngine(ticker);
        ticker.addListener(engine);
        return engine;
    }

    public void start()
    {
        ticker.start();
        listener.onStart();
    }

    @Override
    public void onTick(long tickCount) {
        updating = true;
        long nowMillSeconds = tickCount * ticker.getTickRate();
        // Example: tick rate 100, lastTime 5 and tickCount 8 give now = 800 ms and a 300 ms step.
        long stepMillSeconds = (tickCount - lastTime) * ticker.getTickRate();
        // A timeline that finished earlier was removed, so reusing its name here builds a fresh
        // TaskQueue.
        for (Map.Entry<String, LinkedList<TimedTask>> entry : pendingQueues.entrySet()) {
            if(!timelines.containsKey(entry.getKey()))
            {
                timelines.put(entry.getKey(),new TaskQueue());
            }
            timelines.get(entry.getKey()).addAll(entry.getValue());
        }
        pendingQueues.clear();
        Iterator<Map.Entry<String, TaskQueue>> iterator = timelines.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, TaskQueue> taskEntry = iterator.next();
            TaskQueue taskQueue = taskEntry.getValue();
            taskQueue.advance(nowMillSeconds,stepMillSeconds);
            if(taskQueue.isExhausted()) {
                // Removal goes through the iterator, because removing from timelines directly
                // while iterating would throw ConcurrentModificationException.
                iterator.remove();
                listener.onTaskFinished(taskEntry.getKey());
                if(timelines.isEmpty()) {
                    // Fires when the timeline just removed was the last one left.
                    listener.onAllDone();
                }
            }
        }
        lastTime = tickCount;
        updating = false;
        // Applies a reset that a callback requested during this tick, now that the iteration is
        // over.
        if(resetRequested)
        {
            lastTime = 0;
            timelines.clear();
            resetRequested = false;
        }
    }

    public void addTask(String timeLineName,TimedTask task)
    {
        if(!pendingQueues.containsKey(timeLineName))
        {
            pendingQueues.put(timeLineName,new LinkedList<TimedTask>());
        }
        pendingQueues.get(timeLineName).add(task);
    }

    public void reset() {
        ticker.stop();
        ticker.reset();
        // pendingQueues is not cleared, so tasks that were added but not yet merged still join on
        // the next tick after a reset.
        if(updating)
        {
            resetRequested = true;
        }
        else {
            lastTime = 0;
            timelines.clear();
        }
        listener.onReset();
    }

    public void pause()
    {
        ticker.stop();
        listener.onPause();
    }
}
