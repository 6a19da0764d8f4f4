/*
 * Builds a pool of poolSize (10) threads on the first getSharedPool call and returns that same
 * pool afterwards; the public field is null until then.
 */
package com.mitebex.mitebex.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public final class ExecutorHolder {

    private static int poolSize = 10;
    public static ExecutorService sharedPool;

    public static ExecutorService getSharedPool() {
        if(sharedPool == null){
            sharedPool = Executors.newFixedThreadPool(poolSize);
        }
        return sharedPool;
    }
}
