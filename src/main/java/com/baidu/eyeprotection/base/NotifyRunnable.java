/*
 * Main-thread half of a HandlerTicker tick. While running, it pre-increments tickCount, so the
 * first tick after reset reports 1.
 */
package com.baidu.eyeprotection.base;

class NotifyRunnable implements Runnable {
    NotifyRunnable(HandlerTicker ticker) {
        this.ticker = ticker;
    }
    
    @Override
    public void run() {
        if(ticker.running){
            ticker.listener.onTick(++ticker.tickCount);
        }
    }

    final HandlerTicker ticker;
}
