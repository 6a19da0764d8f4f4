package com.alibaba.idst.nls.internal.e;

// Log calls of the speech client; their messages were stripped at the call sites, so there is nothing to write.
public final class c {
    public static void ظ() {
    }

    public static void ҧ() {
    }

    public static void ŷ() {
    }
}
