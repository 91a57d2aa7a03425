/*
 * Requester for reward video ads that need an Activity to display. show2 starts playback through
 * an ActivityAdProvider and records in the load info's extras that the ad has been shown.
 * isOnceShow reads that mark, and canShow asks the provider whether the loaded ad is still valid.
 */
package ad.loader2;

import android.app.Activity;
import android.content.Context;

import ads.mediation.base.ActivityAdProvider;
import ads.mediation.base.BaseAdProvider;
import app.core.ad.AdConfig;
import app.core2.FlowLog;

public class RewardAd extends AdRequester {
    public RewardAd(String requestTag, Context context, AdConfig conf, int retryCount, BaseAdProvider... providers) {
        super(requestTag, context, conf, retryCount, providers);
    }

    @Override
    public void onAdShowed(Object adObject) {
        super.onAdShowed(adObject);
        uploadAdShow();
    }

    /**
     * 当前广告是否已展示
     */
    public boolean isOnceShow() {
        AdLoadInfo loadedAd = getLoadedAd();
        // Boolean.TRUE.equals yields false when the extra is missing or is not a Boolean, so no
        // null check is needed.
        return loadedAd != null && Boolean.TRUE.equals(loadedAd.getExtra("ad_label.once_show"));
    }

    /**
     * （激励视频）展示广告，当前广告若已展示过，则返回false
     */
    public boolean show2(Activity activity, Context context) {
        AdLoadInfo loadedAd = getLoadedAd();
        FlowLog.debug(requestTag, "show(), loadAd = " + loadedAd);
        if (loadedAd != null) {
            // The mark is read before it is written, so the return value reflects the state before
            // this call.
            Object onceShow = loadedAd.getExtra("ad_label.once_show");

            FlowLog.debug(requestTag, "show: 调用激励视频展示, onceShow = ", onceShow);
            ((ActivityAdProvider) loadedAd.option).show(this, activity, context, loadedAd.adObject);
            // The mark is set after the provider call returns, so an exception from show leaves
            // the ad unmarked.
            loadedAd.putExtra("ad_label.once_show", true);

            // 已经展示过时返回false
            return onceShow == null;
        }
        return false;
    }

    /**
     * 当前广告是否还可以展示
     */
    public boolean canShow() {
        AdLoadInfo loadedAd = getLoadedAd();
        // Validity is decided by the provider that loaded the ad, given the whole load info.
        return loadedAd != null && loadedAd.option.isValid(loadedAd);
    }
}
