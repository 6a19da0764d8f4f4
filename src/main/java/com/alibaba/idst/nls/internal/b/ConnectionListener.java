package com.alibaba.idst.nls.internal.b;

// Receives what the server sends: result frames and synthesis audio chunks (null frame on close, with its code).
public interface ConnectionListener {
    void onResultFrame(com.alibaba.idst.nls.SpeechListener.ResultFrame frame, int code, String message);

    void onAudioChunk(com.alibaba.idst.nls.SpeechListener.AudioChunk chunk, int code, String message);
}
