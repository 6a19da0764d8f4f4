package com.google.zxing.scanner.a;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Stands in for the zxing scanner module's camera manager. The camera is a device, so this only
 * keeps whether the driver is open and previewing: ظ() stops the preview, ţħ() closes the driver.
 * Fields ţħ, ŷ, ظ are camera settings copied from the ScannerView.
 */
public class d {
    public boolean ţħ;
    public boolean ŷ;
    public boolean ظ;
    private boolean open;
    private boolean previewing;

    public d(Context context, int cameraId) {
    }

    public void openDriver(SurfaceHolder holder) {
        open = true;
    }

    public void startPreview() {
        previewing = open;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void ظ() {
        previewing = false;
    }

    public void ţħ() {
        previewing = false;
        open = false;
    }
}
