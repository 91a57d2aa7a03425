/*
 * Requester that sends a show report whenever an ad is shown and bases its one-argument expiry
 * check on a fixed one-hour age, compared with the loaded ad's wall-clock time. isExpired()
 * destroys an expired requester, while checkWasted(false) only resets it to idle.
 */
package ad.loader2;

import android.content.Context;

import app.core.ad.AdConfig;
import app.core2.FlowLog;
import ads.mediation.base.BaseAdProvider;

import java.util.concurrent.TimeUnit;

/**
 * 有失效机制的广告请求器，内部使用的是1小时过期机制
 */
public class ExpiringAdRequester extends AdRequester {
    private static final long EXPIRE_MILLIS = TimeUnit.HOURS.toMillis(1);

    public ExpiringAdRequester(String banner, Context context, AdConfig adPlacement, int adId, BaseAdProvider... adOpts) {
        super(banner, context, adPlacement, adId, adOpts);
    }

    @Override
    public void onAdShowed(Object o) {
        super.onAdShowed(o);
        uploadAdShow();
    }

    @Override
    public void dispatchFailed(int errorCode) {
        super.dispatchFailed(errorCode);
    }

    @Override
    public boolean isExpired() {
        return checkWasted(true);
    }

    /**
     * 判断当前广告缓存是否已经过期
     *
     * @return 如果判定广告已经过期就返回true，否则返回false
     */
    @Override
    public boolean checkWasted(boolean humanlyWasted) {
        if (isWasted()) {
            if (humanlyWasted) {
                FlowLog.debug(requestTag, "checkWasted: 已加载的广告超时，立即销毁");
                destroy();
            } else {
                FlowLog.debug(requestTag, "checkWasted: 已加载的广告超时，暂时不销毁");
                reset();
            }
            return true;
        }
        return false;
    }

    public boolean isWasted() {
        AdLoadInfo loadedAd = getLoadedAd();
        long loadedTime = loadedAd != null ? loadedAd.loadedAtMillis : -1;
        // A missing ad gives -1 and is never wasted. Example: loaded at 1,000,000 and now
        // 4,600,001 gives 3,600,001 > 3,600,000, so it is wasted; an ad exactly one hour old is
        // not.
        return loadedTime >= 0 && System.currentTimeMillis() - loadedTime > EXPIRE_MILLIS;
    }

    private boolean destroyOnClose;

    @Override
    public void onAdClosed(Object o) {
        // When destroyOnClose is set, the close is first handled as a video-finish event.
        if (destroyOnClose) {
            onVideoPlayFinish(o);
        }
        super.onAdClosed(o);
    }
}
