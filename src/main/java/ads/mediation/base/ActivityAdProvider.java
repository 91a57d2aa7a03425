/*
 * Base for providers whose ads are shown over an Activity through show, adding that one abstract
 * method to BaseAdProvider.
 */
package ads.mediation.base;

import android.app.Activity;
import android.content.Context;

import ad.loader.CacheKey;
import ad.loader2.AdRequester;

public abstract class ActivityAdProvider extends BaseAdProvider {

    public ActivityAdProvider(String name, CacheKey... adTypes) {
        super(name, adTypes);
    }

    public abstract void show(AdRequester requester, Activity activity, Context containerContexts, Object object);
}
