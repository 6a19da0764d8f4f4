/*
 * Wraps one DataCache.save(context) call as a Runnable, holding both references so the save can
 * run later on another thread.
 */
package cn.jiguang.cache2;

import android.content.Context;

public final class CacheSaveTask implements Runnable {
	final DataCache dataCache;
	final Context context;

	public CacheSaveTask(DataCache dataCache, Context context) {
		this.dataCache = dataCache;
		this.context = context;
	}

	@Override
	public final void run() {
		this.dataCache.save(this.context);
	}
}
