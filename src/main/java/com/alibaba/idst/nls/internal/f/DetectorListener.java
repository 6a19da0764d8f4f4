package com.alibaba.idst.nls.internal.f;

// Voice detector callbacks: an encoded frame to send, no speech yet, end of speech (or length limit).
public interface DetectorListener {
    void onEncodedFrame(byte[] data, int length);

    void onNoSpeech();

    void onSpeechEnd();
}
