/*
 * Terminal state of a requester: on entry it notifies listeners and then clears all but the
 * persistent ones, and a later prepare() only reports failure -1 and returns false.
 */
package ad.loader2;

/**
 * 销毁状态
 */
public class AdDestroyedState extends AdState {
    @Override
    public void onStart(Object args) {
        super.onStart(args);
        requester.dispatchDestroyed();
        requester.clear();
    }

    @Override
    boolean prepare() {
        requester.dispatchFailed(-1);
        return super.prepare();
    }

    @Override
    String getStateName() {
        return "DESTROYED";
    }
}
