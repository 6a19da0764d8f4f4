/*
 * The constructor starts the recording thread at once, so callbacks arrive on that daemon thread
 * and never on the caller's. The callback sees onRecordingStarted, then zero or more onAudioFrame
 * calls, then onRecordingStopped, or only onRecorderState(3) when the device cannot be opened.
 * stop() may come from any thread and is read under the same lock as the loop.
 */
package com.alibaba.idst.nls.internal;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

// The microphone of a client: records 16 kHz mono in 20 ms frames from creation until stopped
// (activeRecord cleared or running false), then tells the callback it stopped.
public final class Recorder implements Runnable {
    public AudioRecord activeRecord;
    public boolean running;
    private final com.alibaba.idst.nls.internal.d.RecorderListener callback;

    public Recorder(com.alibaba.idst.nls.internal.d.RecorderListener callback) {
        this.callback = callback;
        this.running = true;
        Thread thread = new Thread(this, "nls-recorder");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        // The buffer is at least 6400 bytes, which is 3200 16-bit samples or 200 ms of audio at
        // 16000 Hz.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(6400, AudioRecord.getMinBufferSize(16000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            this.callback.onRecorderState(3);
            return;
        }
        // The record is published only if stop() has not already run, so an early stop leaves
        // activeRecord null and the loop below exits at once.
        synchronized (this) {
            if (this.running) {
                this.activeRecord = record;
            }
        }
        record.startRecording();
        this.callback.onRecordingStarted();
        short[] frame = new short[320];
        while (true) {
            synchronized (this) {
                if (!this.running || this.activeRecord == null) {
                    break;
                }
            }
            if (record.read(frame, 0, 320) == 320) {
                // Each frame is cloned because the array is reused by the next read, and short
                // reads are dropped.
                this.callback.onAudioFrame(frame.clone());
            }
        }
        record.stop();
        record.release();
        this.callback.onRecordingStopped();
    }

    // Stops recording.
    public synchronized void stop() {
        this.activeRecord = null;
        this.running = false;
    }
}
