package in.srain.cube.views.ptr.a;

/**
 * Stands in for Ultra-Pull-To-Refresh's PtrIndicator: ŵ is the current pull distance in pixels;
 * a finger move of dy pixels pulls dy / resistance.
 */
public class a {
    public int ŵ;
    protected float resistance = 1.7f;

    public void onMove(float dy) {
        ŵ = Math.max(0, ŵ + Math.round(dy / resistance));
    }
}
