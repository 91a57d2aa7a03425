/*
 * Base for providers whose loaded ads expire one hour after load, judged by the wall clock and the
 * load time recorded in AdLoadInfo.
 */
package ads.mediation.base;

import ad.loader.CacheKey;
import ad.loader2.AdLoadInfo;

public abstract class TimedAdProvider extends BaseAdProvider {
    public TimedAdProvider(String name, CacheKey... adTypes) {
        super(name, adTypes);
    }

    /**
     * 加载后一小时内有效
     */
    @Override
    public boolean isValid(AdLoadInfo info) {
        // For example, an ad loaded 3,599,999 ms ago is still valid, while one loaded 3,600,000 ms
        // ago is not.
        return System.currentTimeMillis() - info.loadedAtMillis < 1000L * 3600;
    }

}
