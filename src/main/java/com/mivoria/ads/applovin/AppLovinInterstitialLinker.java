/*
 * Relays MAX interstitial callbacks into AdCallbackHolder notifications and logs the ad object
 * with each event. Load failures are also reported to analytics with the waterfall name. Display
 * failures are only logged. The holder name comes from the caller.
 */
package com.mivoria.ads.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import com.mivoria.analytics.Analytics;

import ads.mediation.base.AdCallbackHolder;
import app.core2.FlowLog;

public class AppLovinInterstitialLinker extends AdCallbackHolder implements MaxAdListener {

	/**
	 * AppLovinInterstitialOutOpt passes the requester's requestTag as the name.
	 */
	public AppLovinInterstitialLinker(String simpleName) {
		super(simpleName);
	}

	@Override
	public void onAdLoaded(MaxAd maxAd) {
		FlowLog.debug("ApplovinInterstitialLinker", "onAdLoaded: ", maxAd);
		notifyLoaded(false);
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		int errorCode = error.getCode();
		String errorMsg = error.getMessage();
		// A failure without waterfall info gives a null name, which is still logged and reported.
		String name = error.getWaterfall() != null ? error.getWaterfall().getName() : null;

		FlowLog.debug("ApplovinInterstitialLinker", String.format("onAdLoadFailed: errorCode[%s] errorMsg[%s] waterFallName[%s]", errorCode, errorMsg, name));
		//广告请求失败上报
		Analytics.INSTANCE.reportAdLoadFailed(errorCode, errorMsg, name);
		notifyFailed(errorCode);
	}

	@Override
	public void onAdDisplayed(MaxAd maxAd) {
		FlowLog.debug("ApplovinInterstitialLinker", "onAdDisplayed: ", maxAd);
		notifyShown();
	}

	@Override
	public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
		// No notify call is made here, so the bound callback receives nothing for a display
		// failure.
		FlowLog.debug("ApplovinInterstitialLinker", "onAdDisplayFailed: ", maxAd, " code:", maxError.getCode());
	}

	@Override
	public void onAdClicked(MaxAd maxAd) {
		FlowLog.debug("ApplovinInterstitialLinker", "onAdClicked: ", maxAd);
		notifyClicked();
	}

	@Override
	public void onAdHidden(MaxAd maxAd) {
		FlowLog.debug("ApplovinInterstitialLinker", "onAdHidden: ", maxAd);
		notifyClosed();
	}
}
