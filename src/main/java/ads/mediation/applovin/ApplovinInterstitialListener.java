/*
 * Turns AppLovin MAX interstitial callbacks into the callback holder's notify calls, so the
 * AdLoadListener bound through bind hears about load, display, hide and click. Load and display
 * failures are only logged. Each callback reaches the outer listener only through the holder's
 * current binding, so bind must run before the SDK starts calling back.
 */
package ads.mediation.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads.mediation.base.AdCallbackHolder;
import app.core2.FlowLog;

public class ApplovinInterstitialListener extends AdCallbackHolder implements MaxAdListener {

    public ApplovinInterstitialListener(String tag) {
        super(tag);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdLoaded: ", maxAd);
        // Passing false marks this as a load reported by the SDK callback; the holder forwards
        // only the first load or failure after each bind.
        notifyLoaded(false);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdDisplayed: ", maxAd);
        notifyShown();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdHidden: ", maxAd);
        notifyClosed();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdClicked: ", maxAd);
        notifyClicked();
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        // Logs the ad unit, error code, message and load failure info but sends nothing to the
        // bound listener.
        FlowLog.error(tag, "onAdLoadFailed: adUnit=", s, ", code=", maxError.getCode(), ", msg=", maxError.getMessage(), ", adError=", maxError.getAdLoadFailureInfo());
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        FlowLog.error(tag, "onAdDisplayFailed: ", maxError.getMessage());
    }
}
