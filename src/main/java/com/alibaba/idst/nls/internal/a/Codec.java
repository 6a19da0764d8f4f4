package com.alibaba.idst.nls.internal.a;

// The codec and the handles of its encoder and decoder.
public final class Codec {
    public OpusCodec opus = new OpusCodec();
    public long encoderHandle;
    public long decoderHandle;
}
