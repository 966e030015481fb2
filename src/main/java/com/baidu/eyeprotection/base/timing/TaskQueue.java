/*
 * Holds one timeline's tasks in order and spends a step of time on them. advance asks nextTask for
 * the first runnable head, lets it elapse part of the remaining milliseconds, and repeats until
 * the step is used up. nextTask drops expired heads after onExpire and starts pending heads before
 * handing them out. When the deque runs dry during a step, the exhausted flag is set and stays
 * set.
 */
package com.baidu.eyeprotection.base.timing;

import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.NoSuchElementException;

class TaskQueue  {
    private Deque<TimedTask> tasks = new LinkedList<TimedTask>();
    private boolean exhausted = false;

    private static class NoTaskException extends Exception {


    }

    /**
     * Recurses on the same head after onPending and onStart, so a task must stop reporting pending
     * once started or this does not return. An expired head is removed before the next one is
     * examined.
     */
    private TimedTask nextTask() throws NoTaskException {
        TimedTask task = null;
        try {
            task = tasks.element();
        } catch (NoSuchElementException e) {
            throw new NoTaskException();
        }
        if (task.isExpired()) {
            task.onExpire();
            tasks.poll();
            return nextTask();
        } else if (task.isPending()) {
            task.onPending();
            task.onStart();
            return nextTask();
        } else {
            return task;
        }
    }

    /**
     * Example: with a 1000 ms step, a head that elapses 400 ms leaves 600 ms, which the next
     * runnable head gets in the same call. A step of 0 skips the loop, so an empty queue is marked
     * exhausted only on a positive step.
     */
    void advance(long nowMillSeconds,long stepMillSeconds) {
        long remainMills = stepMillSeconds;
        try {
            while (remainMills > 0) {
                TimedTask currentTask = nextTask();
                long actualElapse = currentTask.elapse(remainMills, nowMillSeconds);
                remainMills -= actualElapse;
            }
        } catch (NoTaskException e) {
            exhausted = true;
        }
    }

    void addAll(Collection<TimedTask> tasks) {
        this.tasks.addAll(tasks);
    }

    boolean isExhausted() {
        return exhausted;
    }
}
