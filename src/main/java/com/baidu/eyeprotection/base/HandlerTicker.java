/*
 * Tick source that fires every 30 ms on the main looper. start posts TickRunnable. While running,
 * TickRunnable posts NotifyRunnable, which raises tickCount and calls the listener, and then
 * reschedules itself. stop removes the pending tick, and reset also sets the count back to zero.
 * Only one listener is held: addListener replaces it, and passing null stops ticking.
 */
package com.baidu.eyeprotection.base;

import android.os.Handler;
import android.os.Looper;

import com.baidu.eyeprotection.base.timing.TickListener;
import com.baidu.eyeprotection.base.timing.Ticker;

class HandlerTicker implements Ticker {    
    
    @Override
    public void start() {
        if(!running) {
            running = true;
            // The running guard stops a second start from posting a second loop, which would
            // double the tick rate.
            handler.postDelayed(tickRunnable, 30); 
        }
    }
    
    @Override
    public void addListener(TickListener listener) {
        this.listener = listener;
        if(this.listener == null) stop();
    }
    
    @Override
    public void stop() {
        running = false;
        // A queued tick would otherwise run on beside the loop of the next start.
        handler.removeCallbacks(tickRunnable);
    }
    
    @Override
    public void reset() {
        stop();
        tickCount = 0;
    }
    
    @Override
    public long getTickRate() {
        // Must match the 30 ms delay used when posting ticks.
        return 30;
    }
    
    boolean running = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    long tickCount = 0;
    TickListener listener;
    private Runnable tickRunnable = new TickRunnable();
    /**
     * Shares the package-private fields running, listener and tickCount with this ticker.
     */
    private Runnable notifyRunnable = new NotifyRunnable(this);
    
    private class TickRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if(running) {
                    handler.post(notifyRunnable);
                    // Each tick is rescheduled after it runs, so ticks are 30 ms apart plus
                    // handler delay and never catch up when late.
                    handler.postDelayed(tickRunnable, 30); 
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
