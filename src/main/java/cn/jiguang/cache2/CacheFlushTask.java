/*
 * Wraps one DataCache.flush(context) call as a Runnable, holding both references so the flush can
 * run later on another thread.
 */
package cn.jiguang.cache2;

import android.content.Context;

public final class CacheFlushTask implements Runnable {
	final DataCache dataCache;
	final Context context;

	public CacheFlushTask(DataCache dataCache, Context context) {
		this.dataCache = dataCache;
		this.context = context;
	}

	@Override
	public final void run() {
		this.dataCache.flush(this.context);
	}
}
