/*
 * Relays MAX banner view callbacks into the AdCallbackHolder notifications for loaded, failed,
 * shown, clicked and closed. Load failures are also reported to analytics with the waterfall name.
 * Display failures, expand and collapse only log or do nothing. The shared INSTANCE exists, but
 * AppLovinBannerOutOpt creates a new linker for each load.
 */
package com.mivoria.ads.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.facebook.ads.AudienceNetworkActivity;

import com.mivoria.analytics.Analytics;

import app.core.ApplicationHolder;
import ads.mediation.base.AdCallbackHolder;
import ad.core.util.ApplicationUtil;
import app.core2.FlowLog;

public class AppLovinBannerLinker extends AdCallbackHolder implements MaxAdViewAdListener {

	public static final AppLovinBannerLinker INSTANCE = new AppLovinBannerLinker();

	public AppLovinBannerLinker() {
		super("AppLovinBannerLinker");
		try {
			// Any Throwable from getting the application or registering the close watch is printed
			// and swallowed, so construction always completes.
			watchActivityClose("AppLovinBannerLinker", ApplicationUtil.getApplication(ApplicationHolder.getInstance().getAppContext()), AudienceNetworkActivity.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAdLoaded(MaxAd maxAd) {
		FlowLog.debug("AppLovinBannerLinker", "onAdLoaded: ");
		// Passes false for a load reported by the SDK. AppLovinRewardedOutOpt passes true only
		// when the SDK already held a ready ad.
		notifyLoaded(false);
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		int errorCode = error.getCode();
		String errorMsg = error.getMessage();
		// A failure without waterfall info gives a null name, which is still logged and reported.
		String name = error.getWaterfall() != null ? error.getWaterfall().getName() : null;

		FlowLog.debug("AppLovinBannerLinker", String.format("onAdLoadFailed: errorCode[%s] errorMsg[%s] waterFallName[%s]", errorCode, errorMsg, name));
		//广告请求失败上报
		Analytics.INSTANCE.reportAdLoadFailed(errorCode, errorMsg, name);

		notifyFailed(errorCode);
	}

	@Override
	public void onAdDisplayed(MaxAd maxAd) {
		FlowLog.debug("AppLovinBannerLinker", "onAdDisplayed: ");
		notifyShown();
	}

	@Override
	public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
		// Only logs; the holder gets no failure notification, so its callback hears nothing for
		// this event.
		FlowLog.debug("AppLovinBannerLinker", "onAdDisplayFailed: errorCode = " + maxError.getCode());
	}

	@Override
	public void onAdClicked(MaxAd maxAd) {
		FlowLog.debug("AppLovinBannerLinker", "onAdClicked: ");
		notifyClicked();
	}

	@Override
	public void onAdHidden(MaxAd maxAd) {
		FlowLog.debug("AppLovinBannerLinker", "onAdHidden: ");
		notifyClosed();
	}

	@Override
	public void onAdExpanded(MaxAd maxAd) {

	}

	@Override
	public void onAdCollapsed(MaxAd maxAd) {

	}
}
