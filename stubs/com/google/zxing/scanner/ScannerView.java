package com.google.zxing.scanner;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.scanner.a.d;

import java.util.Collection;

/**
 * Stands in for the zxing scanner module's ScannerView. The camera is a device, so this is a plain
 * view (a surface and a viewfinder) whose frames never come from a camera: a decoded Result is
 * handed in through {@link #deliver(Result)} and reaches the listener ĺ as a camera scan would.
 * Fields as ScanActivity uses them: ĺ listener, Ϸ/Ħ frame width/height, ī formats, ţħ viewfinder,
 * ظ camera manager (ľ its camera id; Τ, ȿ, Ѿ its settings), һ beep, ŵ capture handler, ҧ the
 * surface, ŷ whether the surface exists (always, as no camera surface is awaited here).
 */
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback {
    /** The beep played on a scan; none on this host. */
    public interface Beep {
        void ҧ();

        void close();
    }

    public b_2 ĺ;
    public int Ϸ;
    public int Ħ;
    public Collection<BarcodeFormat> ī;
    public final ViewfinderView ţħ;
    public d ظ;
    public int ľ;
    public boolean Τ;
    public boolean ȿ;
    public boolean Ѿ;
    public Beep һ;
    public c_2 ŵ;
    public final SurfaceView ҧ;
    public boolean ŷ = true;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ҧ = new SurfaceView(context);
        ţħ = new ViewfinderView(context);
        addView(ҧ, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(ţħ, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the camera manager on the surface and starts the capture handler (scanning). */
    public void ҧ(SurfaceHolder holder) {
        if (ظ == null) {
            return;
        }
        ظ.openDriver(holder);
        if (ŵ == null) {
            ŵ = new c_2(this, ظ);
        }
    }

    /**
     * Hands in a decoded Result as the decode thread would after a camera frame: while scanning,
     * a result of a format in ī goes to the listener (on the main looper); another format counts
     * as a failed decode. Returns whether the result was accepted.
     */
    public boolean deliver(Result result) {
        c_2 handler = ŵ;
        if (handler == null || handler.ţħ != c_2.a.PREVIEW || !handler.ŷ.isPreviewing()) {
            return false;
        }
        boolean wanted = ī == null || ī.contains(result.getBarcodeFormat());
        Message.obtain(handler, wanted ? 1 : 2, result).sendToTarget();
        return wanted;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!ŷ) {
            ŷ = true;
            ҧ(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ŷ = false;
    }
}
