package cn.jiguang.cache;

public final class TagEntry {
    public final String tag;

    public TagEntry(String tag) { this.tag = tag; }

    @Override
    public String toString() { return tag; }
}
