/*
 * Final-field record of one successful load, built by AdLoadingState and handed to the loaded
 * state and to listeners. It holds the requester, the ad object, the provider that matched it, the
 * wall-clock load time used by expiry checks and the load duration. It also forwards show and
 * click reports to AdManager and carries an optional mutable map of extra values.
 */
package ad.loader2;

import app.core.ad.AdEvents;
import app.core.ad.AdManager;
import app.core2.ArrayUtils;
import app.core2.FlowLog;
import ads.mediation.base.BaseAdProvider;

import java.util.HashMap;
import java.util.Map;

public class AdLoadInfo {
    public final AdRequester requester;
    /**
     * 加载到的广告对象，可能为null
     */
    public final Object adObject;
    public final BaseAdProvider option;
    /**
     * Wall-clock time from System.currentTimeMillis(), which the requesters' expiry checks
     * subtract from the current time.
     */
    public final long loadedAtMillis;
    public final AdEvents.AdInfo adInfo;
    /**
     * Measured with SystemClock.elapsedRealtime(), so wall-clock changes do not skew it.
     */
    public final long loadDurationMillis;
    /**
     * AdLoadingState passes null here.
     */
    public final AdLoadInfo previous;

    public AdLoadInfo(AdRequester requester, Object adObject, BaseAdProvider option, AdEvents.AdInfo adInfo, long loadedAtMillis, long loadDurationMillis, AdLoadInfo previous) {
        this.requester = requester;
        this.adObject = adObject;
        this.option = option;
        this.adInfo = adInfo;
        this.loadedAtMillis = loadedAtMillis;
        this.loadDurationMillis = loadDurationMillis;
        this.previous = previous;
    }

    public void reportShow() {
        // Any Throwable from reporting is logged and swallowed, so a reporting failure does not
        // reach the caller.
        try {
            AdManager.getInstance().reportShow(requester.getContext(), adInfo);
            FlowLog.debug(requester.requestTag, "uploadAdShow: 上传广告展示");
        } catch (Throwable t) {
            FlowLog.debug(requester.requestTag, "uploadAdShow: 上传广告展示发生异常", t);
        }
    }

    public void reportClick() {
        try {
            AdManager.getInstance().reportClick(requester.getContext(), adInfo);
            FlowLog.debug(requester.requestTag, "uploadAdClicked: 上传广告点击");
        } catch (Throwable t) {
            FlowLog.debug(requester.requestTag, "onAdClicked: 上传广告点击发生异常", t);
        }
    }


    private Map<String, Object> extraDatas;

    /**
     * The map is created on first use; putting an existing key replaces its value, and returning
     * this allows chained calls.
     */
    public AdLoadInfo putExtra(String key, Object value) {
        if (extraDatas == null) {
            extraDatas = new HashMap<>();
        }
        extraDatas.put(key, value);
        return this;
    }

    public Object getExtra(String key) {
        return ArrayUtils.get(extraDatas, key);
    }
}
