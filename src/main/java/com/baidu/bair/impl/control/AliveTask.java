/*
 * Runnable scheduled by BairManager that uses a timestamp stored in ConfigManager under Bair_Alive
 * to decide whether to call sendAlive.
 */
package com.baidu.bair.impl.control;

import com.baidu.bair.impl.svc.config.ConfigManager;

// Sends the alive report on the first run and then at most once a day.
class AliveTask implements Runnable {

    final BairManager manager;

    AliveTask(BairManager owner) {
        manager = owner;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long lastAlive = ConfigManager.getInstance().
            getLong("Bair_Alive", now);
        boolean go = false;
        // Because now is passed as the default, equality means nothing was stored yet, and this is
        // treated as the first run.
        if (lastAlive == now) {
            go = true;
        } else {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms; for example, with a last send at 1,000,000, a
            // run at 87,400,001 sends again.
            if (now > (lastAlive + 24 * 60L * 60 * 1000)) {
                go = true;
            }
        }
        if (go) {
            manager.sendAlive();
            // The timestamp is written only after sendAlive, so the next one-day window is
            // measured from this send.
            ConfigManager.getInstance().
                putLong("Bair_Alive", now);
        }
    }

}
