package com.alibaba.idst.nls.internal;

// Holds the codec of a client.
public final class d_2 {
    public com.alibaba.idst.nls.internal.a.a ҧ = new com.alibaba.idst.nls.internal.a.a();
}
