/*
 * Turns AppLovin MAX rewarded-ad callbacks into the callback holder's notify calls. Load success,
 * load failure with its error code, display, click, hide and video completion are forwarded to the
 * bound AdLoadListener. Display failure, video start and the user-reward callback are only logged.
 * The reward reaches the outer listener as onVideoPlayFinish when the video completes.
 */
package ads.mediation.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.mediation.base.AdCallbackHolder;
import app.core2.FlowLog;

public class ApplovinRewardListener extends AdCallbackHolder implements MaxRewardedAdListener {

    public ApplovinRewardListener() {
        // The tag is fixed, so every rewarded load logs under the same name whatever requester
        // started it.
        super("ApplovinRewardLinker");
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdLoaded: ");
        notifyLoaded(false);
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        FlowLog.error(tag, "onAdLoadFailed: adUnit=", s, ", code=", maxError.getCode(), ", msg=", maxError.getMessage(), ", adError=", maxError.getAdLoadFailureInfo());
        // The MAX error code goes to onAdFailed only if no load or failure has been reported since
        // the last bind.
        notifyFailed(maxError.getCode());
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdDisplayed: ");
        notifyShown();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        FlowLog.error(tag, "onAdDisplayFailed: ", maxError.getMessage());
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdClicked: ");
        notifyClicked();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        FlowLog.debug(tag, "onAdHidden: ");
        notifyClosed();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        FlowLog.debug(tag, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        FlowLog.debug(tag, "onRewardedVideoCompleted: ");
        // The reward signal is sent when the video completes, not in onUserRewarded below.
        notifyRewarded();
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // Only logs; the reward was already sent to the outer listener on video completion.
        FlowLog.debug(tag, "onUserRewarded: ");
    }
}
