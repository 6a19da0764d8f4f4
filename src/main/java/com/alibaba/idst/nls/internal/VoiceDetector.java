package com.alibaba.idst.nls.internal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

// Voice detection, encoding and buffer state of a client; the client's frame analysis fills it in.
public final class VoiceDetector {
    // Loud frames that make speech (pre-roll replay, end allowed early).
    public static int speechFrames = 20;
    // Elapsed ms after which near-silence is a no-speech timeout.
    public static int noSpeechTimeout = 3000;
    // Longest session in ms (doubled when b is set).
    public static int maxDuration = 60000;
    // Quiet frames that end speech.
    public static int endSilenceFrames = 40;
    // Elapsed ms before an end may be declared without enough loud frames.
    public static int minDuration = 3000;

    public final com.alibaba.idst.nls.internal.f.DetectorListener listener;
    public CodecHolder codecHolder = new CodecHolder();
    public int frameCount;
    public int a;
    // Amplitude above which a sample is loud, and loud samples that make a frame loud.
    public int ɪ = 1000;
    public int ĺ = 40;
    public int level;
    public double Τ;
    public int Ϸ;
    public int Ħ;
    public int ɼ;
    public int ļ;
    public int ɲ;
    public boolean ʽ;
    public byte[] Ѿ = new byte[256];
    public ByteArrayOutputStream ȵ = new ByteArrayOutputStream();
    public long ߺ;
    public boolean С;
    public boolean Īа = true;
    public List<byte[]> 缧 = new ArrayList<>();
    public boolean ݼ;
    public boolean b;
    public boolean ɽ = true;

    public VoiceDetector(com.alibaba.idst.nls.internal.f.DetectorListener callback) {
        this.listener = callback;
    }

    // PCM samples as little-endian bytes.
    public static byte[] toBytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    // Calibration on a speech frame: the loud threshold moves toward an eighth of its peak.
    public void ţħ(short level) {
        this.ɪ = (this.ɪ + level) / 2;
    }

    // Calibration on a quiet frame: the loud threshold stays above twice the noise peak.
    public void ҧ(short peak) {
        if (peak * 2 > this.ɪ) {
            this.ɪ = Math.min(peak * 2, 16000);
        }
    }
}
