package cn.jiguang.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last time each (sdk type, event) happened. */
public final class StatsRecorder {
    public static final Map<String, Long> records = new ConcurrentHashMap<>();

    public static void record(String type, String event, long time) {
        records.put(type + "/" + event, time);
    }
}
