package in.srain.cube.views.ptr.a;

/**
 * Stands in for Ultra-Pull-To-Refresh's PtrTensionIndicator: the further the pull, the harder it
 * gets (resistance grows by one for every 200 pixels pulled).
 */
public class b extends a {
    @Override
    public void onMove(float dy) {
        resistance = 1.7f + ŵ / 200f;
        super.onMove(dy);
    }
}
