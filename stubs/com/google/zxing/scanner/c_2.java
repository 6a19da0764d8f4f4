package com.google.zxing.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.scanner.a.d;

/**
 * Stands in for the zxing scanner module's capture handler, on the main thread: message 1 carries
 * a decoded Result to the view's listener, 2 (failed) keeps previewing, 0 restarts scanning after
 * a result. Field ţħ is the state (a.ŷ = done), ŷ the camera manager, ҧ the decode thread.
 */
public class c_2 extends Handler {
    public enum a { PREVIEW, SUCCESS, ŷ }

    public a ţħ;
    public final d ŷ;
    public final DecodeThread ҧ;
    private final ScannerView view;

    c_2(ScannerView view, d camera) {
        super(Looper.getMainLooper());
        this.view = view;
        this.ŷ = camera;
        this.ҧ = new DecodeThread();
        ҧ.start();
        camera.startPreview();
        ţħ = a.PREVIEW;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ţħ == a.ŷ) {
            return;
        }
        switch (msg.what) {
            case 0:
            case 2:
                ţħ = a.PREVIEW;
                break;
            case 1:
                ţħ = a.SUCCESS;
                if (view.ĺ != null) {
                    view.ĺ.ҧ((Result) msg.obj);
                }
                break;
        }
    }
}
