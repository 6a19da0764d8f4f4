package com.alibaba.idst.nls.internal;

// Holds the codec of a client.
public final class CodecHolder {
    public com.alibaba.idst.nls.internal.a.Codec codec = new com.alibaba.idst.nls.internal.a.Codec();
}
