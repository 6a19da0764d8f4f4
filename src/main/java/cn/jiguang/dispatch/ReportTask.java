package cn.jiguang.dispatch;

import android.content.Context;

import org.json.JSONArray;

final class ReportTask implements Runnable {
    private final Context context;
    private final JSONArray entries;
    private final String type;

    ReportTask(Context context, JSONArray entries, String type) {
        this.context = context;
        this.entries = entries;
        this.type = type;
    }

    @Override
    public void run() {
        ReportCache.flushReports(context, entries, type);
    }
}
