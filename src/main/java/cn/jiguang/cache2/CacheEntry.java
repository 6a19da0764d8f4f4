package cn.jiguang.cache2;

public final class CacheEntry {
    public final String key;
    public final long value;

    public CacheEntry(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
