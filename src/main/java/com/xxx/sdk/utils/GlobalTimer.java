/*
 * Keyed countdowns on the main looper. delayRun replaces any task with the same key and posts the
 * new one at once. Each run, under the timer's lock, reports the seconds left, decrements and
 * reposts itself a second later. At zero it removes itself and calls run outside the lock. A task
 * whose key was removed or reused stops at its next run.
 */
package com.xxx.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Count-downs by key on the main thread: each second the task's runnable hears the seconds left,
 * and at zero it runs.
 */
public class GlobalTimer {

    private static GlobalTimer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, TDelayTask> tasks = new HashMap<String, TDelayTask>();

    public static GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }

    public synchronized void delayRun(String key, int secs, TTimerRunnable runnable) {
        // Cancels a pending task with the same key, so at most one countdown per key is live.
        remove(key);
        TDelayTask task = new TDelayTask(key, secs, runnable);
        tasks.put(key, task);
        handler.post(task);
    }

    public synchronized void remove(String key) {
        TDelayTask task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public synchronized void destroy() {
        for (TDelayTask task : tasks.values()) {
            handler.removeCallbacks(task);
        }
        tasks.clear();
    }

    public interface TTimerRunnable extends Runnable {

        void onLeftTimeChanged(TDelayTask task);
    }

    public class TDelayTask implements Runnable {

        public final String key;
        public final AtomicInteger leftSecs;
        private final TTimerRunnable runnable;

        TDelayTask(String key, int secs, TTimerRunnable runnable) {
            this.key = key;
            this.leftSecs = new AtomicInteger(secs);
            this.runnable = runnable;
        }

        @Override
        public void run() {
            synchronized (GlobalTimer.this) {
                // Guards against a stale post: if the key was removed or replaced, this task does
                // nothing.
                if (tasks.get(key) != this) {
                    return;
                }
                // Example: secs 3 reports 3, 2 and 1 a second apart, then runs about three seconds
                // after delayRun; secs 0 runs on the first post with no report.
                if (leftSecs.get() <= 0) {
                    tasks.remove(key);
                } else {
                    runnable.onLeftTimeChanged(this);
                    leftSecs.decrementAndGet();
                    handler.postDelayed(this, 1000);
                    return;
                }
            }
            runnable.run();
        }
    }
}
