package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.a.a;

/**
 * Stands in for Ultra-Pull-To-Refresh's PtrUIHandler (load-more fork), under the names the app
 * uses: ҧ(frame) reset, ţħ(frame) refresh prepare, ŷ(frame) refresh begin, ҧ(frame, isHeader)
 * refresh complete, ҧ(frame, isUnderTouch, status, indicator) position change.
 */
public interface e {
    void ҧ(PtrFrameLayout frame);

    void ţħ(PtrFrameLayout frame);

    void ŷ(PtrFrameLayout frame);

    void ҧ(PtrFrameLayout frame, boolean isHeader);

    void ҧ(PtrFrameLayout frame, boolean isUnderTouch, byte status, a indicator);
}
