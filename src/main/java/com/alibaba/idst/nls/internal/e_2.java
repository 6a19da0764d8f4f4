package com.alibaba.idst.nls.internal;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

// The microphone of a client: records 16 kHz mono in 20 ms frames from creation until stopped
// (ظ cleared or ŷ false), then tells the callback it stopped.
public final class e_2 implements Runnable {
    public AudioRecord ظ;
    public boolean ŷ;
    private final com.alibaba.idst.nls.internal.d.a callback;

    public e_2(com.alibaba.idst.nls.internal.d.a callback) {
        this.callback = callback;
        this.ŷ = true;
        Thread thread = new Thread(this, "nls-recorder");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(6400, AudioRecord.getMinBufferSize(16000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            this.callback.onRecorderState(3);
            return;
        }
        synchronized (this) {
            if (this.ŷ) {
                this.ظ = record;
            }
        }
        record.startRecording();
        this.callback.onRecordingStarted();
        short[] frame = new short[320];
        while (true) {
            synchronized (this) {
                if (!this.ŷ || this.ظ == null) {
                    break;
                }
            }
            if (record.read(frame, 0, 320) == 320) {
                this.callback.onAudioFrame(frame.clone());
            }
        }
        record.stop();
        record.release();
        this.callback.onRecordingStopped();
    }

    // Stops recording.
    public synchronized void ҧ() {
        this.ظ = null;
        this.ŷ = false;
    }
}
