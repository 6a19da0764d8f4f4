package com.google.zxing.scanner;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Part of the zxing scanner module stand-in: the decode thread. Decoded results are handed in
 * through ScannerView.deliver, so its handler (ҧ()) only answers message 6 by quitting.
 */
public class DecodeThread extends HandlerThread {
    private Handler handler;

    DecodeThread() {
        super("decode");
    }

    public synchronized Handler ҧ() {
        if (handler == null) {
            handler = new Handler(getLooper(), msg -> {
                if (msg.what == 6) {
                    quit();
                }
                return true;
            });
        }
        return handler;
    }
}
