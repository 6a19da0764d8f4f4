package com.alibaba.idst.nls.internal.a;

// The codec and the handles of its encoder and decoder.
public final class a {
    public OpusCodec ҧ = new OpusCodec();
    public long ţħ;
    public long ŷ;
}
