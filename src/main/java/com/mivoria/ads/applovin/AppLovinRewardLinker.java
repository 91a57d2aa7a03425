/*
 * Relays MAX rewarded-ad callbacks to its own AdCallbackHolder notifications and repeats each one
 * for every linker in childLinkers. This way several loads of one ad unit share a single SDK
 * listener. AppLovinRewardedOutOpt stores it in AdControllerManager's config map under the unit
 * id, and a load success or failure removes that entry so the next load registers a new linker.
 * The reward notification is sent on video completion.
 */
package com.mivoria.ads.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import com.mivoria.ad.applovin.AdControllerManager;
import com.mivoria.analytics.Analytics;

import ads.mediation.base.AdCallbackHolder;
import app.core2.FlowLog;

import java.util.ArrayList;

public class AppLovinRewardLinker extends AdCallbackHolder implements MaxRewardedAdListener {
	/**
	 * Filled by AppLovinRewardedOutOpt when a load for the same unit id finds this linker already
	 * stored. Nothing here removes entries, so children also get later show, click, close and
	 * reward events.
	 */
	public ArrayList<AdCallbackHolder> childLinkers = new ArrayList<>();

	public AppLovinRewardLinker() {
		super("ApplovinRewardLinker");
	}

	@Override
	public void onAdLoaded(MaxAd maxAd) {
		FlowLog.debug("ApplovinRewardLinker", "onAdLoaded: ");
		notifyLoaded(false);
		for (AdCallbackHolder childLinker : childLinkers) {
			childLinker.notifyLoaded(false);
		}
		// The map entry is removed by the loaded ad's unit id; the failure path uses the adUnitId
		// argument instead.
		AdControllerManager.INSTANCE.getAdConfigs().remove(maxAd.getAdUnitId());
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		int errorCode = error.getCode();
		String errorMsg = error.getMessage();
		String name = error.getWaterfall() != null ? error.getWaterfall().getName() : null;

		FlowLog.debug("ApplovinRewardLinker", String.format("onAdLoadFailed: errorCode[%s] errorMsg[%s] waterFallName[%s]", errorCode, errorMsg, name));
		//广告请求失败上报
		Analytics.INSTANCE.reportAdLoadFailed(errorCode, errorMsg, name);
		notifyFailed(errorCode);
		for (AdCallbackHolder childLinker : childLinkers) {
			childLinker.notifyFailed(errorCode);
		}
		AdControllerManager.INSTANCE.getAdConfigs().remove(adUnitId);
	}

	@Override
	public void onAdDisplayed(MaxAd maxAd) {
		FlowLog.debug("ApplovinRewardLinker", "onAdDisplayed: ");
		notifyShown();
		for (AdCallbackHolder childLinker : childLinkers) {
			childLinker.notifyShown();
		}
	}

	@Override
	public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
		// Only logs; neither this holder nor its children are notified.
		FlowLog.debug("ApplovinRewardLinker", "onAdDisplayFailed: errorCode = " + maxError.getCode());
	}

	@Override
	public void onAdHidden(MaxAd maxAd) {
		FlowLog.debug("ApplovinRewardLinker", "onAdHidden: ");
		notifyClosed();
		for (AdCallbackHolder childLinker : childLinkers) {
			childLinker.notifyClosed();
		}
	}

	@Override
	public void onAdClicked(MaxAd maxAd) {
		FlowLog.debug("ApplovinRewardLinker", "onAdClicked: ");
		notifyClicked();
		for (AdCallbackHolder childLinker : childLinkers) {
			childLinker.notifyClicked();
		}
	}

	@Override
	public void onRewardedVideoStarted(MaxAd maxAd) {
		FlowLog.debug("ApplovinRewardLinker", "onRewardedVideoStarted: ");
	}

	@Override
	public void onRewardedVideoCompleted(MaxAd maxAd) {
		FlowLog.debug("ApplovinRewardLinker", "onRewardedVideoCompleted: ");
		// This is the only place that triggers notifyRewarded.
		notifyRewarded();
		for (AdCallbackHolder childLinker : childLinkers) {
			childLinker.notifyRewarded();
		}
	}

	@Override
	public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
		// Only logs; the reward itself is signalled from onRewardedVideoCompleted.
		FlowLog.debug("ApplovinRewardLinker", "onUserRewarded: ");
	}
}
