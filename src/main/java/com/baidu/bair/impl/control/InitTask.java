/*
 * Runnable that calls BairManager.init; acquire schedules it on first use.
 */
package com.baidu.bair.impl.control;

class InitTask implements Runnable {

    final BairManager manager;

    InitTask(BairManager owner) {
        manager = owner;
    }

    @Override
    public void run() {
        manager.init();
    }

}
