/*
 * Runs Runnables on one static pool with 6 core threads. It grows to 10 threads only after the
 * 20-slot queue fills, and the extra threads stop after 15 idle seconds. When all threads are busy
 * and the queue is full, the oldest queued task is dropped to make room. execute is static and
 * does not use the getInstance singleton.
 */
package com.mitebex.mitebex.net;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    static ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(20);
    private static volatile TaskExecutor instance = null;
    static AbstractExecutorService executor = new ThreadPoolExecutor(6,10,15, TimeUnit.SECONDS,taskQueue,new ThreadPoolExecutor.DiscardOldestPolicy());

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public static void execute(Runnable mAction) {
        // A null action is ignored, and an exception from submitting it is printed, not rethrown.
        if (mAction != null)
            try {
                executor.execute(mAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

}
