package com.alibaba.idst.nls.internal.d;

// Recorder callbacks: a 20 ms frame, recording stopped, a recorder state (3 = failed), recording started.
public interface RecorderListener {
    void onAudioFrame(short[] samples);

    void onRecordingStopped();

    void onRecorderState(int state);

    void onRecordingStarted();
}
