/*
 * Holds a finished load. Entering it requires the AdLoadInfo as the argument, records it with its
 * provider and notifies listeners; reset() returns to idle, and onStop releases the ad object
 * through the same provider and drops the reference.
 */
package ad.loader2;

public class AdLoadedState extends AdState {

    private AdLoadInfo loadedInfo;

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        if (args == null) {
            throw new IllegalStateException();
        }
        loadedInfo = (AdLoadInfo) args;
        loadedInfo.option.onAdRecord(requester, loadedInfo);
        requester.dispatchLoaded(loadedInfo);
    }

    @Override
    public AdLoadInfo getLoadedAd() {
        return loadedInfo;
    }

    @Override
    boolean reset() {
        navigateTo(AdIdleState.class);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        loadedInfo.option.onAdReleased(requester, loadedInfo.adObject);
        loadedInfo = null;
    }

    @Override
    String getStateName() {
        return "LOADED";
    }
}
