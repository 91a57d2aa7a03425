/*
 * Gives every AdEvents.Callback method an empty body, so a subclass overrides only the events it
 * reacts to; AdRequester builds on it and leaves the callbacks it does not need as no-ops.
 */
package ad.loader2;

import app.core.ad.AdEvents;

public abstract class AdCallbackAdapter implements AdEvents.Callback {

    @Override
    public void onAdInfo(AdEvents.AdInfo adInfo) {
    }

    @Override
    public void onAdShowed(Object o) {
    }

    @Override
    public void onAdInfoLoaded(boolean haveV1Ad, AdEvents.AdInfo adInfo) {
    }

    @Override
    public void onAdFailed(int i) {
    }

    @Override
    public void onAdClicked(Object o) {
    }

    @Override
    public void onAdClosed(Object o) {
    }

    @Override
    public void onVideoPlayFinish(Object o) {
    }
}
