package com.alibaba.idst.nls.internal.a;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

// The audio codec: Opus at 16 kHz mono (Concentus), its coders kept under handles.
public final class OpusCodec {
    private static final AtomicLong handles = new AtomicLong();
    private final Map<Long, Object> coders = new ConcurrentHashMap<>();

    public long createEncoder() {
        try {
            OpusEncoder encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(16000);
            long handle = handles.incrementAndGet();
            coders.put(handle, encoder);
            return handle;
        } catch (OpusException e) {
            return 0L;
        }
    }

    // Encodes the samples from offset on into out; gives the byte count, negative on error.
    public int encode(long handle, short[] pcm, int offset, byte[] out) {
        try {
            return ((OpusEncoder) coders.get(handle)).encode(pcm, offset, pcm.length - offset, out, 0, out.length);
        } catch (OpusException e) {
            return -1;
        }
    }

    public void destroyEncoder(long handle) {
        coders.remove(handle);
    }

    public void destroyDecoder(long handle) {
        coders.remove(handle);
    }
}
