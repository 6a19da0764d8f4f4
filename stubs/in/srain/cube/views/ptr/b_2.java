package in.srain.cube.views.ptr;

/**
 * Stands in for Ultra-Pull-To-Refresh's PtrDefaultHandler2 (load-more fork), under the names the
 * app uses: ţħ() begins a refresh (pull down), ҧ() begins a load-more (pull up at the list's end).
 */
public abstract class b_2 {
    public abstract void ţħ();

    public abstract void ҧ();
}
